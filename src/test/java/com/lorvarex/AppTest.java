/*
 * Checks the module wiring and the toast and exit modules through AppStart's helpers, over a
 * ReactApplicationContext built on the Robolectric application.
 */
package com.lorvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorvarex.rn.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    @Test
    public void hostPackagesGiveTheFourModulesAndHandTheContextToEventBus() {
        // Names in host order; the list must match exactly, so an added or reordered module fails
        // here.
        var names = AppStart.modules(context).stream().map(m -> m.getName()).toList();
        assertEquals(List.of("RNExitAppModule", "ToastModule", "DFUModule", "FloatWindowModule"), names);
        // Building the modules must leave this same context in EventBus's static field, compared
        // by identity.
        assertSame(context, EventBus.reactContext);
    }

    @Test
    public void toastShowsTheMessageFromJs() throws Exception {
        // The duration word "1" is parsed to Integer 1, which Toast takes as LENGTH_LONG.
        AppStart.invoke(AppStart.modules(context), new String[]{"ToastModule.show", "hello", "1"});
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void exitClosesTheApp() throws Exception {
        // Launching first fills MainActivity's static reference, so exitApp has an activity to
        // finish.
        var activity = AppStart.launch();
        AppStart.invoke(AppStart.modules(context), new String[]{"RNExitAppModule.exitApp"});
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
