// Stand-in for Firebase Messaging's pending intent work (internal): the intent and the task that
// completes when it has been handled.
package app.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public class IntentTimeout {
    public final Intent intent;
    public final TaskCompletionSource<Void> task = new TaskCompletionSource<>();

    public IntentTimeout(Intent intent) {
        this.intent = intent;
    }
}
