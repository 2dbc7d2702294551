/*
 * Builds a zip file name from the city and version fields and hands it to the bundle repository
 * for a direct install, with results going to a ConsentAndUpdateListener for the debug fragment.
 */
package app.debug;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.map.MapManager;
import logging.AppLog;
import app.galsatro.BundleRepository;

public final class BundleInstallClickListener implements View.OnClickListener {
    public final DebugMenuFragment fragment;
    public final EditText cityField;
    public final EditText versionField;

    public BundleInstallClickListener(DebugMenuFragment fragment, EditText cityField, EditText versionField) {
        this.fragment = fragment;
        this.cityField = cityField;
        this.versionField = versionField;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getClass();
        MapManager mapManager = MapManager.getInstance();
        FragmentActivity activity = this.fragment.getActivity();
        // City "abc" and version "5" give "abc-v5.zip"; unlike the download listener, no base URL
        // is added.
        String str = this.cityField.getText() + "-v" + this.versionField.getText().toString() + ".zip";
        ConsentAndUpdateListener listener = new ConsentAndUpdateListener(this.fragment);
        mapManager.getClass();
        AppLog.log("Y0.e", "installBundleDirectly: city [" + null + "]");
        AppLog.log("Y0.e", "installBundleDirectly: install version [" + str + "]");
        BundleRepository.getInstance().getClass();
        // The second argument is passed as null, the same null city written to the log above;
        // success or failure comes back through the listener's onComplete or onResult.
        BundleRepository.installBundle(activity, null, str, listener);
    }
}
