package operation;

import java.util.List;

/**
 * A file operation over a list (delete, rename); its result listener hears the files that
 * succeeded and their count.
 */
public abstract class ListOperation {

    public abstract static class ResultListener {
        public abstract void onResult(List succeeded, int count);
    }
}
