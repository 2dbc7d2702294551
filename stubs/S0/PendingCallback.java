package S0;

import android.view.View;

/** Stand-in for Material's back orchestrator: its back-callback delegate and the view it serves. */
public final class PendingCallback {
    public ViewCallback delegate;
    public View target;
}
