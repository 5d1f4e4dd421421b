/*
 * Checks FloatWindowModule.show and the two overlay windows it opens, a controller with sliders
 * and buttons and a tips window with a checkbox, by finding their views through AppStart and
 * clicking or dragging them. Events sent to JS are read back from the log lines under the
 * RCTDeviceEventEmitter tag.
 */
package com.lorvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorvarex.components.VerticalSlider;
import com.lorvarex.rn.modules.floatwindow.FloatWindowModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private MainActivity activity;

    private String show(int mode, int brr, int cct) {
        var context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Index 3 relies on the module order that AppTest pins.
        var module = (FloatWindowModule) AppStart.modules(context).get(3);
        var answer = new AppStart.Answer();
        module.show(mode, brr, cct, answer);
        // Runs what show posted to the main thread, so the answer is settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer.value;
    }

    private static int gravity(String idName) {
        // Gravity is read from the WindowManager.LayoutParams on the root of the window that holds
        // the view.
        return ((WindowManager.LayoutParams) AppStart.find(idName).getRootView().getLayoutParams()).gravity;
    }

    private static float progress(String idName) throws Exception {
        var field = VerticalSlider.class.getDeclaredField("progress");
        field.setAccessible(true);
        return field.getFloat(AppStart.find(idName));
    }

    private static List<String> events() {
        return ShadowLog.getLogsForTag("RCTDeviceEventEmitter").stream().map(l -> l.msg).toList();
    }

    @Test
    public void showAddsTheControllerAndTipsWindows() throws Exception {
        activity = AppStart.launch();
        assertEquals("ok", show(3, 50, 4400));
        assertEquals(Gravity.TOP | Gravity.LEFT, gravity("slider_brr"));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity("checkbox"));
        assertEquals(0.5f, progress("slider_brr"), 1e-6);
        assertEquals(0.5f, progress("slider_cct"), 1e-6);
        assertEquals(View.VISIBLE, AppStart.find("btn_shuttle").getVisibility());
    }

    @Test
    public void otherModesHideTheShuttleAndSlidersAreKeptInRange() throws Exception {
        activity = AppStart.launch();
        show(1, 0, 9000);
        assertEquals(View.GONE, AppStart.find("btn_shuttle").getVisibility());
        // Points pinned by these tests: brr 50 gives 0.5 and brr 0 gives 0.01; cct 4400 gives 0.5
        // and cct 9000 gives 1.
        assertEquals(0.01f, progress("slider_brr"), 1e-6);
        assertEquals(1f, progress("slider_cct"), 1e-6);
    }

    @Test
    public void withoutARunningActivityShowIsRejected() {
        // Creating then destroying an activity leaves getMainActivity() null, so show must reject
        // and add no window.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals("500", show(3, 50, 4400));
        assertTrue(AppStart.windows().isEmpty());
    }

    @Test
    public void controlsSendTheirEventsToJs() {
        activity = AppStart.launch();
        show(3, 50, 4400);
        var controller = AppStart.find("layout_controller");
        // btn_open toggles the controller layout: visible now, gone after the second click.
        AppStart.find("btn_open").performClick();
        assertEquals(View.VISIBLE, controller.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.find("btn_power").performClick();
        AppStart.find("btn_shuttle").performClick();
        AppStart.drag(AppStart.find("slider_brr"), 0.25f);
        AppStart.drag(AppStart.find("slider_cct"), 0.75f);
        AppStart.drag(AppStart.find("slider_brr"), 0.5f);
        // Half a second of looper time lets delayed sends go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Three slider drags yield one brr event: only its latest value 50 is sent, before cct's
        // 75, and 25 never is; values are fraction × 100.
        assertEquals(List.of("custom_events {\"name\":\"power_clicked\",\"value\":\"\"}",
                "custom_events {\"name\":\"shuttle_clicked\",\"value\":\"\"}",
                "custom_events {\"name\":\"brr_changed\",\"value\":50}",
                "custom_events {\"name\":\"cct_changed\",\"value\":75}"), events());
        AppStart.find("btn_open").performClick();
        assertEquals(View.GONE, controller.getVisibility());
    }

    @Test
    public void closeRemovesTheWindowAndBringsTheAppBack() {
        activity = AppStart.launch();
        show(3, 50, 4400);
        // find would return the tips window's btn_close, shown later, so the controller's own is
        // reached through the slider's root view.
        AppStart.find("slider_brr").getRootView().findViewById(R.id.btn_close).performClick();
        assertNull(AppStart.find("slider_brr"));
        // Closing must also start an activity with the launch intent again.
        assertEquals(activity.getIntent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tipsClosedWithTheBoxTickedDoNotShowAgain() {
        activity = AppStart.launch();
        show(3, 50, 4400);
        // Unticked, closing only removes the tips window; the next show opens it again.
        AppStart.find("btn_close").performClick();
        assertNull(AppStart.find("checkbox"));
        show(3, 50, 4400);
        ((CheckBox) AppStart.find("checkbox")).setChecked(true);
        AppStart.find("btn_close").performClick();
        // Ticked, closing writes a Tips_FILE_NAME file in the files directory and later shows skip
        // the tips window.
        assertTrue(new File(activity.getFilesDir(), "Tips_FILE_NAME").exists());
        show(3, 50, 4400);
        assertNull(AppStart.find("checkbox"));
    }
}
