// Stand-in for the minified type W3.M (an entry OtaUpdater.put files under N_2.c).
package W3;

public class M {
}
