// Stand-in for React Native (com.facebook.react), whose runtime needs its native JS engine and cannot start on the JVM.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {
    public ReactContext(Context base) {
        super(base);
    }

    // the one JS module the project asks for: the emitter whose events JS receives
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(new DeviceEventManagerModule.RCTDeviceEventEmitter());
    }
}
