/*
 * A plain View subclass with the two standard constructors, so it can be built in code or inflated
 * from XML. It adds no drawing of its own.
 */
package com.melvovio.isubway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The home screen's cutout frame around the advert area (looked up only). */
public class RoundedCutoutView extends View {
    public RoundedCutoutView(Context context) {
        super(context);
    }

    public RoundedCutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
