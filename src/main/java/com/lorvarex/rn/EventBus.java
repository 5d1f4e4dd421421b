/*
 * Forwards named events to JavaScript through the device event emitter, sending each payload as
 * its toString() text.
 */
package com.lorvarex.rn;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lorvarex.rn.modules.floatwindow.CustomEvent;

public class EventBus {
    public static ReactContext reactContext;


    public static void send(String eName, CustomEvent parameters){
        // Events sent before CustomPackage has stored a context are silently discarded.
        if (reactContext == null){
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eName, parameters.toString());
    }
}
