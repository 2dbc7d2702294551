// Stand-in for com.google.android.ump.UserMessagingPlatform (User Messaging Platform SDK). It
// reaches no consent server and shows no form.
//
// What a consent update answers is a setting: the system property "stub.ump.status" (0 unknown,
// 1 not required, 2 required, 3 obtained) makes the update succeed with that status, a form being
// available when it is 2; unset, the update fails as it would with no network. A shown form is
// answered at once with the defaults it shows: the status becomes obtained and the form is
// dismissed. reset() clears the status to unknown and forgets the consent on record: until a form
// has been shown again, an update that the setting answers 3 (obtained) answers 2 (required), as
// the consent server asks again.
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
                onSuccess.onConsentFormLoadSuccess((activity, listener) -> {
                    INFO.forgotten = false;
                    INFO.status = ConsentInformation.ConsentStatus.OBTAINED;
                    new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
                });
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
        boolean forgotten;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            final String setting = System.getProperty("stub.ump.status");
            // The parameters, the under-age tag included, are ignored, where the real update sends
            // them to the consent server.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (setting == null) {
                    onFailure.onConsentInfoUpdateFailure(new FormError(2, "No consent server (stand-in)"));
                } else {
                    status = Integer.parseInt(setting);
                    if (forgotten && status == ConsentStatus.OBTAINED) status = ConsentStatus.REQUIRED;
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
        public void reset() {
            status = ConsentStatus.UNKNOWN;
            forgotten = true;
        }
    }
}
