// Stand-in for React Native (com.facebook.react), whose runtime needs its native JS engine and cannot start on the JVM.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
