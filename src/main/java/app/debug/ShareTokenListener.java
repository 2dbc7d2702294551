/*
 * Receives a token and opens the system share sheet with it as plain text; it can also show a
 * toast with a free-trial flag.
 */
package app.debug;

import android.content.Intent;
import android.widget.Toast;

import app.billing.TokenListener;

public final class ShareTokenListener implements TokenListener {
    public final DebugMenuFragment fragment;

    public ShareTokenListener(DebugMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTokenReceived(String str) {
        this.fragment.getClass();
        // A token "abc" is shared as the text "Token = abc" with the subject "Token".
        String str2 = "Token = " + str;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "Token");
        intent.putExtra("android.intent.extra.TEXT", str2);
        // createChooser always shows the picker titled "Share With", even when a default app is
        // set.
        this.fragment.startActivity(Intent.createChooser(intent, "Share With"));
    }

    public final void showFreeTrialToast(boolean z) {
        Toast.makeText(this.fragment.getActivity(), "can have free trial? [" + z + "]", 1).show();
    }
}
