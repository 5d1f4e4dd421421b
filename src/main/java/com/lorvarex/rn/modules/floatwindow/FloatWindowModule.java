/*
 * Sends the app to the background and shows a floating control panel for brightness, colour
 * temperature, power and shuttle, plus a tips panel that can be turned off, both as overlay
 * windows. show builds the panel with a layout callback that wires each control, and control
 * actions are sent as CustomEvent objects through EventBus under the custom_events name. The
 * fields doChangeBrr and doChangeCct throttle the slider listeners, and cameraCallback survives
 * between show calls so only one camera listener stays registered.
 */
package com.lorvarex.rn.modules.floatwindow;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorvarex.MainActivity;
import com.lorvarex.R;
import com.lorvarex.components.VerticalSlider;
import com.lorvarex.rn.EventBus;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class FloatWindowModule extends ReactContextBaseJavaModule {
    private static final String NAME = "FloatWindowModule";
    private static final String SHUTTLE_WINDOW_NAME = "SHUTTLE_WINDOW_NAME";
    private static final String TIPS_WINDOW_NAME = "Tips_WINDOW_NAME";
    private static final String TIPS_FILE_NAME = "Tips_FILE_NAME";

    private static final String CUSTOM_EVENT = "custom_events";

    /**
     * Each flag is true while its slider may schedule a send; it is cleared when a send is
     * scheduled and set again when that delayed send runs.
     */
    private Boolean doChangeBrr = true;
    private Boolean doChangeCct = true;
    /**
     * Kept so the next show call can unregister the previous callback before registering a new
     * one.
     */
    private CameraManager.AvailabilityCallback cameraCallback;

    @ReactMethod
    public void show(Integer mode, Integer brr, Integer cct, Promise promise) {
        try {
            var currentActivity = MainActivity.getMainActivity();
            if (currentActivity == null) {
                Log.d("FloatWindowModule", "current activity is null.");
                promise.reject("500", "current activity is null.");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.d("FloatWindowModule", "init camera manager.");

                    var cameraManager = (CameraManager) currentActivity.getSystemService(Context.CAMERA_SERVICE);
                    // Without this unregister each show call would add another listener to the
                    // camera service.
                    if (cameraCallback != null) {
                        cameraManager.unregisterAvailabilityCallback(cameraCallback);
                    }
                    cameraCallback = new CameraManager.AvailabilityCallback() {
                        @Override
                        public void onCameraAvailable(String cameraId) {
                            super.onCameraAvailable(cameraId);
                            Log.d("FloatWindowModule", "onCameraAvailable: " + cameraId);

                        }

                        @Override
                        public void onCameraUnavailable(String cameraId) {
                            super.onCameraUnavailable(cameraId);
                            Log.d("FloatWindowModule", "onCameraUnavailable: " + cameraId);
                        }
                    };
                    cameraManager.registerAvailabilityCallback(cameraCallback, null);
                }

                // With false, moveTaskToBack only moves the task if this activity is its root; the
                // overlays are then created on top of whatever is showing.
                currentActivity.moveTaskToBack(false);
                showShuttleWindow(mode, brr, cct, currentActivity);
                showTips(currentActivity);
                promise.resolve("ok");
            }
        } catch (Exception e) {
            Log.d("FloatWindowModule", Objects.toString(e.getMessage()));
            promise.reject("500", e.getMessage());
        }
    }

    private void showShuttleWindow(Integer mode, Integer brightness, Integer cct, MainActivity mainActivity) {
        // ALL_TIME keeps the panel showing both inside and outside the app; the layout callback
        // runs once the view is inflated, which is where every control gets its listener.
        EasyFloat.with(mainActivity)
                .setLayout(R.layout.activity_float_window, view -> setShuttleActivity(mainActivity, view, mode, brightness, cct))
                .setTag(SHUTTLE_WINDOW_NAME)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setGravity(Gravity.TOP | Gravity.LEFT)
                .show();
    }

    private void showBondBluetoothTooltip(MainActivity mainActivity) {
        Toast.makeText(mainActivity.getApplicationContext(), R.string.boud_first_tooltip, Toast.LENGTH_LONG).show();
    }

    private void showShuttleTips(MainActivity mainActivity) {
        Toast.makeText(mainActivity.getApplicationContext(), R.string.shuttle_tooltip, Toast.LENGTH_LONG).show();
    }

    private void showTips(MainActivity mainActivity) {
        // The marker file in the app's files directory is the only persisted state here: once it
        // exists, show never displays the tips panel again.
        var file = new File(mainActivity.getApplicationContext().getFilesDir(), TIPS_FILE_NAME);
        if (!file.exists()) {
            EasyFloat.with(mainActivity)
                    .setLayout(R.layout.activity_ble_tips, view -> setTipsActivity(mainActivity, view))
                    .setTag(TIPS_WINDOW_NAME)
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)

                    .show();
        }
    }

    private void setTipsActivity(MainActivity mainActivity, View view) {
        var btnClose = view.findViewById(R.id.btn_close);
        var checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        btnClose.setOnClickListener((v) -> {
            // Closing with the checkbox unticked only dismisses the panel, so it returns on the
            // next show call.
            var checked = checkbox.isChecked();

            // a marker file stops the tips from showing again
            if (checked) {
                var file = new File(mainActivity.getApplicationContext().getFilesDir(), TIPS_FILE_NAME);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            EasyFloat.dismiss(TIPS_WINDOW_NAME);
        });
    }

    /**
     * Wires the inflated panel; mode decides whether the shuttle button is visible, and the
     * brightness and cct arguments set the two sliders' starting positions.
     */
    private void setShuttleActivity(MainActivity mainActivity, View view, Integer mode, Integer brightness, Integer cct) {
        configBtnClose(mainActivity, view);
        configShuttle(view, mode);
        configToggleButton(view);
        configSliderBrr(view, brightness);
        configSliderCct(view, cct);
        configPowerButton(view);
        configController(view, mode);
    }

    private void configBtnClose(MainActivity mainActivity, View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            try {
                // Dismisses the panel and relaunches the main activity with the intent it was
                // started with; any exception from either step is only logged.
                EasyFloat.dismiss(SHUTTLE_WINDOW_NAME);
                mainActivity.getApplicationContext().startActivity(mainActivity.getIntent());
            } catch (Exception e) {
                Log.d("FloatWindowModule", Objects.toString(e.getMessage()));
            }
        });
    }

    private void configPowerButton(View view) {
        view.findViewById(R.id.btn_power).setOnClickListener(v -> {
            EventBus.send(CUSTOM_EVENT, new CustomEvent("power_clicked", ""));
        });
    }

    private void configSliderCct(View view, Integer cct) {
        var slider = (VerticalSlider) view.findViewById(R.id.slider_cct);
        // cct is clamped to 3200..5600 before scaling, so 2800 starts the slider at 0 and 4400 at
        // (4400 - 3200) / 2400 = 0.5.
        if (cct < 3200) {
            cct = 3200;
        }
        cct = cct > 5600 ? 5600 : cct;
        // map the 3200..5600 range onto 0..1
        float percent = (cct - 3200.0f) / 2400.0f;

        slider.setProgress(percent);
        // The first change schedules a send 500 ms later and further changes are ignored until it
        // runs; the send reads the slider at that moment, so at most one event per 500 ms carries
        // the latest position.
        slider.setOnSliderProgressChangeListener((v) -> {
            if (doChangeCct) {
                doChangeCct = false;
                new Handler().postDelayed(() -> {
                    doChangeCct = true;
                    // The value sent is floor(progress * 100), a percentage of the range rather
                    // than kelvin, so 0.5 sends 50.0.
                    EventBus.send(CUSTOM_EVENT, new CustomEvent("cct_changed", Math.floor(slider.getProgress() * 100)));
                }, 500);
            }
        });
    }

    private void configSliderBrr(View view, Integer brightness) {
        var slider = (VerticalSlider) view.findViewById(R.id.slider_brr);
        // Brightness is clamped to 1..100 and divided by 100, so 0 starts the slider at 0.01 and
        // 250 at 1.0.
        if (brightness < 1) {
            brightness = 1;
        }
        brightness = brightness > 100 ? 100 : brightness;
        float percent = brightness / 100.0f;

        slider.setProgress(percent);
        // Same 500 ms throttle as the cct slider, with its own flag so the two sliders don't block
        // each other.
        slider.setOnSliderProgressChangeListener((v) -> {
            if (doChangeBrr) {
                doChangeBrr = false;
                new Handler().postDelayed(() -> {
                    doChangeBrr = true;
                    EventBus.send(CUSTOM_EVENT, new CustomEvent("brr_changed", Math.floor(slider.getProgress() * 100)));
                }, 500);
            }
        });
    }

    private void configToggleButton(View view) {
        // the open button toggles the controller layout
        var openBtn = view.findViewById(R.id.btn_open);
        openBtn.setOnClickListener(v -> toggleMenu(view));
    }

    private void configShuttle(View view, Integer mode) {
        var btnShuttle = view.findViewById(R.id.btn_shuttle);
        // The shuttle button is visible only for mode 3, but its click handler is attached in
        // every mode.
        if (mode != 3) {
            btnShuttle.setVisibility(View.GONE);
        }
        btnShuttle.setOnClickListener(v -> {
            EventBus.send(CUSTOM_EVENT, new CustomEvent("shuttle_clicked", ""));
        });
    }

    private void toggleMenu(View view) {
        var layout = view.findViewById(R.id.layout_controller);
        if (layout == null) {
            return;
        }
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE; VISIBLE becomes GONE
        // so the section takes no layout space.
        if (layout.getVisibility() != View.VISIBLE) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private void configController(View view, Integer mode) {
    }

    /**
     * Returns the tag under which the shuttle panel is registered, the same one configBtnClose
     * passes to EasyFloat.dismiss.
     */
    public static String getWindowName() {
        return SHUTTLE_WINDOW_NAME;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
