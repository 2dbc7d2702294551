package defaults;

/** Stand-in for the dependency-injection runtime's null check on a provided value. */
public final class DefaultData {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
