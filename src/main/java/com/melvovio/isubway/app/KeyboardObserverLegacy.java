/*
 * Forwards the measured soft-keyboard height into StateViewModel over the lifecycle of its owner.
 * The height provider is built on create and dismissed on destroy, but this object is its observer
 * only between resume and pause, so heights measured while paused are not delivered. Create must
 * run before resume, since attaching, detaching and closing all dereference the provider.
 */
package com.melvovio.isubway.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import keyboard.KeyboardHeightListener;
import keyboard.KeyboardHeightProvider;
import app.viewmodel.StateViewModel;
import logging.AppLog;

public class KeyboardObserverLegacy implements DefaultLifecycleObserver,
        KeyboardHeightListener {


    public final Activity activity;
    /**
     * Bound to the looper of the thread that constructs the observer; resume posts the attach
     * through it.
     */
    public final Handler handler;
    public final StateViewModel viewModel;
    public KeyboardHeightProvider keyboardProvider;

    public KeyboardObserverLegacy(Activity activity,
                           StateViewModel viewModel) {
        this.activity = activity;
        this.handler = new Handler(Looper.myLooper());
        this.viewModel = viewModel;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        String msg = "onKeyboardHeightChanged in pixels: " + height + " "
                + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
        if (AppLog.enabled) {
            Log.i("KeyboardObserverLegacy", msg);
        }
        // The pixel height is the keyboard height the home screen and the search lists read. The
        // orientation only affects the log text.
        viewModel.getKeyboardHeight().setValue(height);
    }


    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "startUp");
        initKeyboardProvider();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "closeKeyboardProvider");
        closeKeyboardProvider();

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "removeKeyboardObserver");
        removeKeyboardObserver();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        AppLog.log("KeyboardObserverLegacy", "setKeyboardObserver");
        // Posted rather than run directly, so the attach happens only after the current resume
        // dispatch has finished.
        handler.post(this::setKeyboardObserver);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // Only logs; the provider is created in onCreate.
        AppLog.log("KeyboardObserverLegacy", "initKeyboardProvider");
    }

    private void closeKeyboardProvider() {
        // The observer is cleared before dismissing, so no later height callback reaches this
        // object.
        keyboardProvider.observer = null;
        keyboardProvider.dismiss();
    }

    private void initKeyboardProvider() {
        this.keyboardProvider = new KeyboardHeightProvider(activity);
    }

    private void removeKeyboardObserver() {
        keyboardProvider.observer = null;
    }

    private void setKeyboardObserver() {
        keyboardProvider.observer = this;
    }
}
