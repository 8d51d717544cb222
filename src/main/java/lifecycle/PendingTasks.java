package lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Named tasks kept until a screen is resumed, then run in the order they came. */
public class PendingTasks {

    /** A task with a name, so that a newer one can replace a pending one of the same name. */
    public abstract static class NamedTask implements Runnable {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final List<NamedTask> tasks = new ArrayList<>();

    public void add(NamedTask task, boolean replace) {
        if (replace) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).getName().equals(task.getName())) {
                    tasks.remove(i);
                }
            }
        }
        tasks.add(task);
    }

    public void runAll() {
        List<NamedTask> copy = new ArrayList<>(tasks);
        tasks.clear();
        for (NamedTask task : copy) {
            task.run();
        }
    }

    public void clear() {
        tasks.clear();
    }
}
