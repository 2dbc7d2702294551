/*
 * Builds the screen in code as a padded vertical column: an optional custom layout, a bold title,
 * the body, an optional second custom layout, a weighted web view for URL messages that have a
 * document, and a row of two equal-width buttons. The message bundle is kept so targetUrl can
 * choose the link later. onCreate puts the activity in the billing instance's source slot, and
 * onDestroy clears the slot only while it still holds this activity.
 */
package com.melvovio.notifications

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.billing2.NotificationListener
import app.billing2.SubscriptionManager
import com.melvovio.isubway.R
import logging.AppLog

/**
 * The screen a tapped push notification opens (SubscriptionManager.handleNotificationIntent builds
 * its intent): the message's title and body under "intentRemoteMessage", the document of a URL
 * message in a web view, and two buttons. The positive one opens the message's target (the
 * document URL for type URL, the deep link for DEEPLINK, mx_deeplink_url otherwise), the negative
 * one closes the screen. Non-zero custom_image_layout / custom_text_layout are layouts shown above
 * the title and below the body. While shown it is the notification handler's listener, and a newer
 * notification closes it.
 */
class InternalNotificationActivity : Activity(), NotificationListener {

    /**
     * Null until onCreate, and targetUrl returns null then.
     */
    var message: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SubscriptionManager.getBillingInstance().source = this
        // A missing extra becomes an empty Bundle. Every getString then gives null, so the texts
        // stay empty and the buttons use their string-resource labels.
        val message = intent.getBundleExtra("intentRemoteMessage") ?: Bundle()
        this.message = message
        AppLog.debug("f", "notification screen [" + message.getString("mxd_msg_id") + "]")

        // 16 dp in pixels, for example 48 at density 3. Half of it pads the body above and below.
        val pad = dp(16)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)

        // An id of 0 adds nothing, because addCustomLayout returns early.
        addCustomLayout(root, intent.getIntExtra("custom_image_layout", 0))
        val title = TextView(this)
        title.text = message.getString("mxd_title")
        title.setTypeface(title.typeface, Typeface.BOLD)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        root.addView(title)
        val body = TextView(this)
        body.text = message.getString("mxd_body")
        body.setPadding(0, pad / 2, 0, pad / 2)
        root.addView(body)
        addCustomLayout(root, intent.getIntExtra("custom_text_layout", 0))

        val docUrl = message.getString("mxd_doc_url")
        // A null type compares false, so a message without mxd_type never gets a web view. The
        // type must be exactly "URL".
        if ("URL" == message.getString("mxd_type") && !docUrl.isNullOrEmpty()) {
            val webView = WebView(this)
            // Height 0 with weight 1 makes the web view fill the space left between the body and
            // the buttons.
            root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            webView.loadUrl(docUrl)
        }

        val buttons = LinearLayout(this)
        buttons.orientation = LinearLayout.HORIZONTAL
        val negative = Button(this)
        negative.text = message.getString("mx_negative_button") ?: getString(R.string.notification_close)
        negative.setOnClickListener { finish() }
        val positive = Button(this)
        positive.text = message.getString("mx_positive_button") ?: getString(R.string.notification_open)
        positive.setOnClickListener { openTarget() }
        // Width 0 with weight 1 on both buttons splits the row evenly.
        buttons.addView(negative, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(positive, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        setContentView(root)
    }

    /** The message's target: document URL, deep link or fallback link, as its type says. */
    fun targetUrl(): String? {
        val message = message ?: return null
        // A null type falls through to else, so a message without mxd_type uses mx_deeplink_url.
        return when (message.getString("mxd_type")) {
            "URL" -> message.getString("mxd_doc_url")
            "DEEPLINK" -> message.getString("mxd_deeplink")
            else -> message.getString("mx_deeplink_url")
        }
    }

    fun openTarget() {
        val url = targetUrl()
        // A null or empty target skips the intent, and the screen just closes.
        if (!url.isNullOrEmpty()) {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starting only when some activity resolves the intent avoids
            // ActivityNotFoundException. The unresolved case is logged instead.
            if (view.resolveActivity(packageManager) != null) {
                startActivity(view)
            } else {
                AppLog.info("f", "no activity opens [$url]")
            }
        }
        // Runs on every path, so the positive button always closes the screen.
        finish()
    }

    fun addCustomLayout(root: LinearLayout, layout: Int) {
        if (layout == 0) return
        // Inflating against root without attaching applies the XML layout params as LinearLayout
        // params before addView.
        root.addView(LayoutInflater.from(this).inflate(layout, root, false))
    }

    /**
     * Truncates toward zero, for example 16 at density 2.625 gives 42.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    override fun onNewNotification() {
        // A newer notification replaces this screen.
        finish()
    }

    override fun onDestroy() {
        val handler = SubscriptionManager.getBillingInstance()
        // The identity check keeps a newer screen's registration from being wiped when an older
        // one is destroyed.
        if (handler.source === this) handler.source = null
        super.onDestroy()
    }
}
