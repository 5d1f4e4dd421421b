// Stand-in for React Native (com.facebook.react), whose runtime needs its native JS engine and cannot start on the JVM.
package com.facebook.react.modules.core;

import android.util.Log;

public class DeviceEventManagerModule {
    // logs each event as JS would receive it
    public static class RCTDeviceEventEmitter {
        public void emit(String eventName, Object data) {
            Log.d("RCTDeviceEventEmitter", eventName + " " + data);
        }
    }
}
