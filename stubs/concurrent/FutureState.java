package concurrent;

/** Stand-in for a private node type of Guava's AbstractFuture, named by CommonUtils' atomic helper. */
public class FutureState {
}
