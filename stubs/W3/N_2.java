// Stand-in for the minified type W3.N_2 (holds the key c that OtaUpdater.put files entries under).
package W3;

public final class N_2 {
    public static final Object c = new Object();
}
