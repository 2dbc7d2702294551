package S0;

import android.view.View;

/** Stand-in for Material's back-callback delegate. */
public interface ViewCallback {
    void detach(View view);
}
