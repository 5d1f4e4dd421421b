/*
 * Drives the app under Robolectric without a JS runtime: launch takes MainActivity through its
 * lifecycle, modules gathers every native module the host's packages create, and each call goes to
 * a click, a drag or a reflective module call, draining the main looper after each. Then another
 * half second of looper time passes and it prints the latest toast, the cache files, whether the
 * activity is finishing and whether the process was killed. The other tests reuse these helpers.
 */
package com.lorvarex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays React Native's part. Launches MainActivity, builds the native modules from the app's
 * ReactNativeHost, then makes the calls of -Dcall, separated by ';': "Module.method word...", or
 * "click id" and "drag id fraction" on the views of the open windows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** What JS gets back from a module: printed, and kept for the tests. */
    static class Answer implements Promise {
        String value;

        public void resolve(Object value) {
            this.value = String.valueOf(value);
            System.out.println("promise resolved: " + value);
        }

        public void reject(String code, String message) {
            value = code;
            System.out.println("promise rejected: " + code + " " + message);
        }
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        var activity = launch();
        var modules = modules(new ReactApplicationContext(activity));
        // With no -Dcall the single empty call falls through to invoke, which prints "no such
        // module method".
        for (var call : System.getProperty("call", "").split(";")) {
            var words = call.trim().split("\\s+");
            if (words[0].equals("click")) {
                find(words[1]).performClick();
            } else if (words[0].equals("drag")) {
                drag(find(words[1]), Float.parseFloat(words[2]));
            } else {
                invoke(modules, words);
            }
            // Lets work a call posted to the main thread run before the next call looks for views.
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + ", cache: " + List.of(activity.getCacheDir().list())
                + ", activity finishing: " + activity.isFinishing()
                + ", process killed: " + ShadowProcess.wasKilled(Process.myPid()));
    }

    static MainActivity launch() {
        var intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create through resume and visible, so getMainActivity() is set on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static List<NativeModule> modules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        var app = (MainApplication) RuntimeEnvironment.getApplication();
        // Keeps package order, then each package's own module order; AppTest pins it and
        // FloatWindowTest takes index 3.
        app.getReactNativeHost().getPackages().forEach(p -> modules.addAll(p.createNativeModules(context)));
        return modules;
    }

    static void invoke(List<NativeModule> modules, String[] words) throws Exception {
        // A word with no dot throws ArrayIndexOutOfBoundsException once a module name matches.
        var name = words[0].split("\\.");
        for (var module : modules) {
            for (Method method : module.getClass().getMethods()) {
                // Matches by the module's JS name and the method name; only @ReactMethod methods
                // count, and the first overload found wins.
                if (module.getName().equals(name[0]) && method.getName().equals(name[1]) && method.isAnnotationPresent(ReactMethod.class)) {
                    var types = method.getParameterTypes();
                    var args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        // A Promise gets a fresh Answer and reads no word, Integer parses the next
                        // word, any other type gets it as a String; e.g. "ToastModule.show hello
                        // 1" calls show("hello", 1).
                        args[i] = types[i] == Promise.class ? new Answer() : types[i] == Integer.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
                    }
                    method.invoke(module, args);
                    return;
                }
            }
        }
        System.out.println("no such module method: " + words[0]);
    }

    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews();
    }

    /** The view of that id in the top-most window that has one. */
    static View find(String idName) {
        var app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        var windows = windows();
        // The last-added window counts as top-most: with btn_close in two windows, the later one's
        // is returned.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Touches the view at the given fraction of its height, counted from the bottom. */
    static void drag(View view, float fraction) {
        long now = SystemClock.uptimeMillis();
        // One ACTION_MOVE with no DOWN first, at y = height × (1 − fraction); height 200 and
        // fraction 0.25 give y 150, read back by VerticalSlider as 0.25.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, view.getHeight() * (1 - fraction), 0));
    }
}
