/*
 * Holds three theme attribute resource ids in one shared array; any index into it stays valid only
 * while this order is kept.
 */
package app.journey;

import com.melvovio.isubway.R;

public abstract class ThemeAttrs {

    public static final int[] ATTRS = new int[] {
                                            R.attr.attr_7f0400f4,
                                            R.attr.attr_7f04018c,
                                            R.attr.attr_7f0405c8
                                       };

}
