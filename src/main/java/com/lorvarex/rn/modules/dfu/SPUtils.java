/*
 * Stores and reads OTA key strings in a private SharedPreferences file; DFUpgrader reads them with
 * the firmware filename as key.
 */
package com.lorvarex.rn.modules.dfu;

import android.content.Context;

public class SPUtils {
    private static final String SP_NAME = "ota_key";

    public static void putOtaKey(Context mContext, String key, String ota) {
        mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, ota)
                .apply();
    }

    public static String getOtaKey(Context mContext, String key) {
        // A null or empty key returns null without opening preferences; a key with no stored entry
        // also yields null.
        if (key == null || key.isEmpty()) {
            return null;
        }

        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
