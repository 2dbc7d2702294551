/*
 * Resolves a string resource in the view's own context and sets it as the view's text.
 */
package ratelimit;

import android.content.Context;
import android.widget.TextView;

/**
 * The home screen's text source for the sunset screen: a string resource by id, set on a view.
 */
public final class RateLimiter {

    public String textFor(Context context, int resId) {
        return context.getString(resId);
    }

    public void setTextRes(TextView view, int resId) {
        view.setText(textFor(view.getContext(), resId));
    }
}
