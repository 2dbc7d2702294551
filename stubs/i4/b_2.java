// Stand-in for the minified RxJava type i4.b_2 (a subscription / disposable handle).
package i4;

public interface b_2 {
}
