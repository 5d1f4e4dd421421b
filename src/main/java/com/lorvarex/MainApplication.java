/*
 * Builds the app's React Native host, whose only package is a CustomPackage, and stores the
 * application context statically on create so code without a Context can use it.
 */
package com.lorvarex;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.lorvarex.rn.CustomPackage;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {
    private static Context appContext;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public List<ReactPackage> getPackages() {
            // An immutable list: callers cannot add packages.
            return List.of(new CustomPackage());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
