package loading;

/** Stand-in for a marker interface of the generated dependency code. */
public interface Resolver {
}
