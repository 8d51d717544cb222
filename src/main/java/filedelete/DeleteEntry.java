package filedelete;

/**
 * One thing a delete task works on, with the data its caller gave for it.
 */
public class DeleteEntry {
    private final Object data;

    public DeleteEntry(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
