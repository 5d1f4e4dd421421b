/*
 * Exposes a React Native method that runs a firmware upgrade for one device and settles the
 * JavaScript promise from the upgrader's integer result.
 */
package com.lorvarex.rn.modules.dfu;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DFUModule extends ReactContextBaseJavaModule {

    private static final String NAME = "DFUModule";

    @ReactMethod
    public void upgrade(String macAddress, String lantern, String version, Promise promise){
        try {
            Log.d("Firmware-upgrade", String.format("id: %s, category: %s, version: %s", macAddress, lantern, version));
            DFUpgrader dfUpgrader = new DFUpgrader();

            // Both strings are parsed as decimal ints, so non-numeric input throws and is rejected
            // with its message; only a negative result rejects, so 0 (nothing newer) and 1 both
            // resolve "ok".
            if (dfUpgrader.upgrade(macAddress, Integer.parseInt(lantern), Integer.parseInt(version)) < 0) {
                promise.reject("500", "upgrade failed");
            } else {
                promise.resolve("ok");
            }
        } catch (Exception e) {
            promise.reject("500", e.getMessage());
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
