// Stand-in for the minified Firebase Messaging runnable g2.m_2 (kind 0: fetch the token into a task
// completion source, on FirebaseMessaging's executor).
package g2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public final class m_2 implements Runnable {
    private final FirebaseMessaging messaging;
    private final TaskCompletionSource source;
    private final int kind;

    public m_2(FirebaseMessaging messaging, TaskCompletionSource source, int kind) {
        this.messaging = messaging;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            source.setResult(Tasks.await(messaging.getToken()));
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
