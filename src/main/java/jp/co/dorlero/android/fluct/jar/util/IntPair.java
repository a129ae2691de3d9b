/*
 * Mutable pair of ints; both public fields can be reassigned after construction.
 */
package jp.co.dorlero.android.fluct.jar.util;

public final class IntPair {
    public int first;
    public int second;

    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }
}
