/*
 * Holds one int value, fixed when the object is constructed.
 */
package app.holder;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
