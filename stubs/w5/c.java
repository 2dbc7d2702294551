// Stand-in for a minified library type (w5.c: holds the value h that ClusterCallback kind 23 pairs with minutes).
package w5;

public final class c {
    public static final Object h = new Object();
}
