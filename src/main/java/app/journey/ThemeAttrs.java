package app.journey;

public abstract class ThemeAttrs {

    /**
     * Three attribute ids in a fixed order. Only the reference is final, so the entries themselves
     * can be overwritten.
     */
    public static final int[] ATTRS = new int[] {
                                            2130968820,
                                            2130968972,
                                            2130970056
                                       };

}
