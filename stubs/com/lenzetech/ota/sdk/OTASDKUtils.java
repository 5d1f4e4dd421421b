// Stand-in for the lantern's Bluetooth OTA SDK (com.lenzetech.ota.sdk), a device's SDK: instead of sending
// the firmware to the lantern over Bluetooth, it reads the file and reports through the callback.
package com.lenzetech.ota.sdk;

import android.content.Context;

import com.lenzetech.ota.sdk.firware.UpdateFirewareCallBack;

import java.io.FileInputStream;
import java.io.IOException;

public class OTASDKUtils {
    private final UpdateFirewareCallBack callBack;

    public OTASDKUtils(Context context, UpdateFirewareCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOtaKey(String otaKey) {
    }

    public void updateFirware(String macAddress, String filePath) {
        try (var input = new FileInputStream(filePath)) {
            long total = input.getChannel().size();
            long sent = 0;
            var buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                sent += n;
                callBack.onProcess((float) sent / total);
            }
            callBack.onUpdateComplete();
        } catch (IOException e) {
            callBack.onError(-1);
        }
    }
}
