/*
 * Holds two untyped values that are set only at construction. Callers cast the results of getFirst
 * and getSecond back to the types they stored.
 */
package valnonix.apps.vd.common;

public final class Pair {

    private Object first;
    private Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

}
