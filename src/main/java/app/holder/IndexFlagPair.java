/*
 * Pairs an int index with a boolean flag. Both are fixed through the static factory, since the
 * constructor is private and neither field has a setter.
 */
package app.holder;

public class IndexFlagPair {
    private int index;
    private boolean flag;

    private IndexFlagPair(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }

    public static IndexFlagPair of(int index, boolean flag) {
        return new IndexFlagPair(index, flag);
    }

    public int getIndex() {
        return index;
    }

    public boolean isFlag() {
        return flag;
    }
}
