// Stand-in for a minified library type (r4.b_2: an operator holding its downstream observer in c).
package r4;

public class b_2 {
    public Object c;
}
