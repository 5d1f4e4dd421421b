// Stand-in for React Native (com.facebook.react), whose runtime needs its native JS engine and cannot start on the JVM.
package com.facebook.react;

import android.app.Activity;

public abstract class ReactActivity extends Activity {
}
