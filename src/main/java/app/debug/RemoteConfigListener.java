/*
 * Shows a toast and rebuilds the debug menu when remote config reports it is ready, but only while
 * the fragment's activity exists and is not destroyed.
 */
package app.debug;

import android.widget.Toast;

import remoteconfig.ConfigListener;

public final class RemoteConfigListener implements ConfigListener {
    public final DebugMenuFragment fragment;

    public RemoteConfigListener(DebugMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfigReady() {
        DebugMenuFragment debugMenuFragment = this.fragment;
        // Without this check the toast and the menu rebuild would run against a detached or
        // finished activity.
        if (debugMenuFragment.getActivity() != null && !debugMenuFragment.getActivity().isDestroyed()) {
            Toast.makeText(debugMenuFragment.getActivity(), "remote config updated", 1).show();
            debugMenuFragment.populateDebugMenu();
        }
    }
}
