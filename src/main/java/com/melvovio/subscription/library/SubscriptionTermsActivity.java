/*
 * Hosts the subscription terms screen and hands out its root content frame, android.R.id.content,
 * so other code can pad or inspect the whole layout.
 */
package com.melvovio.subscription.library;

import androidx.appcompat.app.AppCompatActivity;

/** The subscription terms screen (a web page); ContentWebViewClient opens its off-site links and closes it on a load error. */
public class SubscriptionTermsActivity extends AppCompatActivity {

    /** The screen's root view, which the insets listener pads below the status bar. */
    public android.view.View getBinding() {
        return findViewById(android.R.id.content);
    }
}
