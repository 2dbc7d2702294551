// Stand-in for the Firebase In-App Messaging display callbacks on a shown message (library internal).
package app.rx.bridge;

import app.trigger.DismissReason;
import app.trigger.ImpressionListener;

public interface InAppMessageView extends ImpressionListener {
    void onImpression();

    void dismiss(DismissReason reason);
}
