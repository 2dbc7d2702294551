package com.melvovio.subscription.library;

import androidx.appcompat.app.AppCompatActivity;

/** The subscription terms screen (a web page); ContentWebViewClient opens its off-site links and closes it on a load error. */
public class SubscriptionTermsActivity extends AppCompatActivity {
}
