/*
 * Gives JS an exitApp call that finishes the running activity, when there is one, with the
 * activities below it of the same affinity, then kills the app's own process.
 */
package com.lorvarex.rn.modules.exit;

import android.os.Process;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorvarex.MainActivity;

public class RNExitAppModule extends ReactContextBaseJavaModule {
    private static final String NAME = "RNExitAppModule";

    @ReactMethod
    public void exitApp() {
        var activity = MainActivity.getMainActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    @Override
    public String getName() {
        return NAME;
    }
}
