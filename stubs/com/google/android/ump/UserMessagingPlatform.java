// Stand-in for com.google.android.ump.UserMessagingPlatform (User Messaging Platform SDK). It
// reaches no consent server and shows no form.
//
// What a consent update answers is a setting: the system property "stub.ump.status" (0 unknown,
// 1 not required, 2 required, 3 obtained) makes the update succeed with that status, a form being
// available when it is 2; unset, the update fails as it would with no network. A shown form is
// dismissed at once with an error and changes nothing; reset() clears the status to unknown.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final Info INFO = new Info();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (INFO.isConsentFormAvailable()) {
                onSuccess.onConsentFormLoadSuccess((activity, listener) -> new Handler(Looper.getMainLooper()).post(
                        () -> listener.onConsentFormDismissed(new FormError(1, "No consent form (stand-in)"))));
            } else {
                onFailure.onConsentFormLoadFailure(new FormError(3, "No consent form available (stand-in)"));
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final class Info implements ConsentInformation {
        int status = ConsentStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            final String setting = System.getProperty("stub.ump.status");
            new Handler(Looper.getMainLooper()).post(() -> {
                if (setting == null) {
                    onFailure.onConsentInfoUpdateFailure(new FormError(2, "No consent server (stand-in)"));
                } else {
                    status = Integer.parseInt(setting);
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public int getConsentStatus() { return status; }

        @Override
        public boolean isConsentFormAvailable() { return status == ConsentStatus.REQUIRED; }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public void reset() { status = ConsentStatus.UNKNOWN; }
    }
}
