/*
 * Lets JS show a toast, passing the message and duration code straight to Toast.makeText over the
 * application context.
 */
package com.lorvarex.rn.modules.toast;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ToastModule extends ReactContextBaseJavaModule {
    private static final String NAME = "ToastModule";

    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // duration: 0 short, 1 long, as Toast's
    @ReactMethod
    public void show(String message, Integer duration) {
        // A null duration from JS throws NullPointerException when unboxed to int.
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
