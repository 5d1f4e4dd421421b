/*
 * Publishes the running activity through a static field, set on create and cleared on destroy, so
 * code without a reference, such as the exit module, gets it or null.
 */
package com.lorvarex;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
    private static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainActivity = null;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }
}
