/*
 * Application entry point that sets up shared services at app start. It works out which process it
 * runs in and stops after the basic setup unless that process name equals the package name, so
 * other processes skip the maps, search, analytics and notification setup. The main process then
 * picks the backend environment and starts the Maps SDK with this class as its renderer callback.
 * It then configures the search singleton, logs an app-open event, saves deep-link and regional
 * values in SessionStore, and queues several startup tasks on RemoteConfig.
 */
package com.melvovio.isubway.app;

import com.melvovio.isubway.R;

import app.galsatro.AppUsage;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.applovin.impl.sdk.w_2;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import app.billing2.MessagingClient;
import remoteconfig.RemoteConfig;
import app.misc.AdConsentHelper;
import app.util.EventCounter;
import app.util2.BaseApplication;
import app.util2.DeviceUtils;
import comms.CommsHelper;
import comms.Environment;

import session.SessionStore;
import search.SearchManager;
import com.google.firebase.perf.FirebasePerformance;
import push.LaunchAdController;
import logging.AppLog;
import logging3.AppContainer;
import startup.AppInitializer;
import t.ComponentGraph;
import app.dispatch2.MainTaskRunner;

import java.lang.ref.WeakReference;

public class SubwayApplication extends BaseApplication implements OnMapsSdkInitializedCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.log("SubwayApplication","onCreate");
        AppContainer.instance.userAgent = DeviceUtils.buildUserAgent(getApplicationContext());
        RemoteConfig.defaultsResId = R.xml.remote_config_defaults;
        AppInitializer.initialize(this);

        // Crash reports are collected only when the user has opted in to analytics.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(AnalyticsManager.getInstance().isAnalyticsOptedIn(getApplicationContext()));

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String processName = "";
        // If the process list is missing or holds no entry with this pid, processName stays empty
        // and the package check below returns early.
        if (manager!=null && manager.getRunningAppProcesses()!=null) {
            for(ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()){
                if(processInfo.pid == pid){
                    processName = processInfo.processName;
                    AppLog.log("g","process = "+processInfo.processName);
                    break;
                }
                AppLog.log("g","process = "+processInfo.processName);
            }
            AppLog.log("g","current process = "+processName);
        }else{
            AppLog.warn("g","running processes is null");
        }
        AppLog.log("SubwayApplication","process is "+processName);
        // For example, a process whose name adds a ":suffix" to the package name fails this check
        // and returns here.
        if(!processName.equals(getPackageName())) {
            AppLog.warn("SubwayApplication","onCreate with process other than our main process, don't init everything");
            return;
        }
        try{
            SharedPreferences prefs = getSharedPreferences("stgstatus", MODE_PRIVATE);
            boolean sticky = prefs.getBoolean("sticky",false);
            // Only a stored true switches to staging; a missing key or a failed read leaves the
            // environment as it was.
            if(sticky) CommsHelper.environment = Environment.STG;

        }catch(Exception e){
            e.printStackTrace();
        }
        // The renderer choice is reported to onMapsSdkInitialized, which only logs it.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        AppLog.log("f", "startup");
        SearchManager searchManager =  SearchManager.getInstance();
        searchManager.contextRef = new WeakReference<>(this);
        searchManager.hint = getString(R.string.searchHint);
        searchManager.userAgent = DeviceUtils.buildUserAgent(this);
        RemoteConfig.getInstance().post(new MainTaskRunner(17));
        AppLog.log("SubwayApplication","startAnalytics");
        AnalyticsManager.getInstance().initFirebase(getApplicationContext());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME,getString(R.string.appName));
        // Logged after initFirebase, so the app-open event goes through analytics that have been
        // set up.
        AnalyticsManager.getInstance().logEvent(FirebaseAnalytics.Event.APP_OPEN,params);
        //-----------------------------------------------------------------
        // SHOW NOTIFICATION SETUP
        //-----------------------------------------------------------------
        LaunchAdController adController = LaunchAdController.getInstance();

        // The trace covers notification setup up to trace.stop(). The final MainTaskRunner post
        // runs after the trace stops.
        Trace trace = FirebasePerformance.startTrace("notificationInit");
        AppLog.log(LaunchAdController.TAG, "init");
        LaunchAdController.startLogging(this);
        String intent = getString(R.string.scheme)+"://"+getString(R.string.host);
        SessionStore.save(this, "intent", intent);
        SessionStore.save(this, "channel", getString(R.string.prefix));
        SessionStore.save(this, "scheme", getString(R.string.scheme));
        String reference = DeviceUtils.buildUserAgent(this);
        MessagingClient.getInstance().token = reference;


        SessionStore.save(this, "url", CommsHelper.INSTANCE.getRegionalUrl(this));
        SharedPreferences prefs = getSharedPreferences("longbow",MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the colour resource id, not the resolved colour value; apply writes it to disk
        // asynchronously.
        editor.putInt("colour",R.color.longbow_toronto);
        editor.apply();
        ComponentGraph.handler = new AdConsentHelper(18);
        RemoteConfig.getInstance().post(new w_2(28, adController, this));
        trace.stop();
        RemoteConfig.getInstance().post(new MainTaskRunner(29));
      }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                AppLog.log("SubwayApplication", "The latest version of the map renderer is used.");
                break;
            case LEGACY:
                AppLog.log("SubwayApplication", "The legacy version of the map renderer is used.");
                break;
        }
    }
}
