/*
 * Builds a bundle download URL from three text fields and asks the map manager to check it for an
 * update, with results going to a ConsentAndUpdateListener bound to the same debug fragment.
 */
package app.debug;

import android.view.View;
import android.widget.EditText;

import app.map.MapManager;
import logging.AppLog;

public final class BundleDownloadClickListener implements View.OnClickListener {
    public final DebugMenuFragment fragment;
    public final EditText cityField;
    public final EditText bundleField;
    public final EditText versionField;

    public BundleDownloadClickListener(DebugMenuFragment fragment, EditText cityField, EditText bundleField, EditText versionField) {
        this.fragment = fragment;
        this.cityField = cityField;
        this.bundleField = bundleField;
        this.versionField = versionField;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getClass();
        // With city "abc", bundle "main" and version "5" the path ends in "/abc/main/abc-v5.zip",
        // so the city appears twice: once as the folder and once as the file-name prefix.
        String str = "https://cdn.bundles.example/" + this.cityField.getText() + "/" + this.bundleField.getText() + "/" + this.cityField.getText() + "-v" + this.versionField.getText() + ".zip";
        AppLog.log("z", "checking url " + str);
        MapManager.getInstance().getClass();
        MapManager.checkForUpdate(this.fragment.getActivity(), str, new ConsentAndUpdateListener(this.fragment));
    }
}
