// Stand-in for the lantern's Bluetooth OTA SDK (com.lenzetech.ota.sdk), a device's SDK: what its firmware update reports.
package com.lenzetech.ota.sdk.firware;

public interface UpdateFirewareCallBack {
    void onError(int error);

    void onUpdateComplete();

    void onProcess(float progress);
}
