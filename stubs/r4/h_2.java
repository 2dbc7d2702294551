// Stand-in for a minified library type (r4.h_2: an operator holding its combining function in d).
package r4;

public class h_2 {
    public Object d;
}
