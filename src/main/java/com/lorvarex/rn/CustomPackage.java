/*
 * Registers the app's native modules with React Native and provides no custom view managers.
 */
package com.lorvarex.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lorvarex.rn.modules.dfu.DFUModule;
import com.lorvarex.rn.modules.exit.RNExitAppModule;
import com.lorvarex.rn.modules.floatwindow.FloatWindowModule;
import com.lorvarex.rn.modules.toast.ToastModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The context goes into EventBus's static field before any module is built, so
        // FloatWindowModule's slider and button events can reach JavaScript; until this line runs,
        // EventBus.send drops every event.
        EventBus.reactContext = reactContext;
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNExitAppModule());
        modules.add(new ToastModule(reactContext));
        modules.add(new DFUModule());
        modules.add(new FloatWindowModule());
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
