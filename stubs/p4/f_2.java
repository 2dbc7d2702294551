// Stand-in for the minified RxJava type p4.f_2 (an operator holding its error handler in c).
package p4;

public class f_2 {
    public Object c;
}
