package i2;

/** Stands for Firebase Performance's configuration resolver: b = the explicit performance-collection setting (null when none was set). */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    public Boolean b;

    public static b_2 a() {
        return INSTANCE;
    }
}
