// Replacement for EasyFloat (com.lzf.easyfloat), which no registry here serves: shows a layout as an overlay window.
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.ShowPattern;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    private static final Map<String, View> windows = new HashMap<>();

    public interface OnInvokeView {
        void invoke(View view);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity.getApplicationContext());
    }

    public static void dismiss(String tag) {
        var view = windows.remove(tag);
        if (view != null) {
            view.getContext().getSystemService(WindowManager.class).removeView(view);
            Log.d("EasyFloat", "dismiss " + tag);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        private String tag;
        private int gravity;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        // every window here is an overlay, so it shows at all times
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Adds the window at once, with no overlay permission check and no refusal of a tag
         * already showing, unlike EasyFloat, which checks the permission for patterns beyond the
         * current activity and rejects a repeated tag.
         */
        public void show() {
            var view = LayoutInflater.from(context).inflate(layoutId, null);
            invokeView.invoke(view);
            var params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = gravity;
            context.getSystemService(WindowManager.class).addView(view, params);
            windows.put(tag, view);
            Log.d("EasyFloat", "show " + tag);
        }
    }
}
