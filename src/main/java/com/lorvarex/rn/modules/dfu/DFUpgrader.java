/*
 * Checks a firmware web page for a newer build, downloads it into the app cache and hands the file
 * to the OTA SDK to flash the device at the given address. upgrade runs the steps in order:
 * checkVersion fetches the page through getPageSource and parseHtml extracts the offered version
 * and link, downloadFile fetches the build through getInputStreamFrom, then the SDK gets its key
 * and is started. Failures in any step come back from upgrade as -1 rather than as exceptions.
 */
package com.lorvarex.rn.modules.dfu;

import android.util.Log;

import com.lorvarex.MainApplication;
import com.lenzetech.ota.sdk.OTASDKUtils;
import com.lenzetech.ota.sdk.firware.UpdateFirewareCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DFUpgrader {
    /**
     * Returns 0 when the page offers no higher version, -1 on a failed download or any exception,
     * and 1 as soon as the SDK update has been started; later errors or completion are only logged
     * by the callback.
     */
    public int upgrade(String macAddress, int lantern, int version) {
        try {
            LinkInfo linkInfo = checkVersion(lantern, version);
            if (linkInfo.getSoft() > version) {
                // The cache name keys on category and offered version, e.g. lantern 2 with soft 7
                // gives DFU_2_7.hex, so a file already fetched for that pair is reused.
                String filename = String.format("DFU_%s_%s.hex", lantern, linkInfo.getSoft());
                int result = downloadFile(linkInfo.getHref(), filename);
                // downloadFile returns 0 for an already cached file, which passes this check just
                // like a fresh download (1).
                if (result > -1) {
                    var updateCallback = new UpdateFirewareCallBack() {
                        @Override
                        public void onError(int error) {
                            Log.d("Firmware-upgrade", "update error:" + error);
                        }

                        @Override
                        public void onUpdateComplete() {
                            Log.d("Firmware-upgrade", "update complete");
                        }

                        @Override
                        public void onProcess(float v) {
                        }
                    };

                    var otaInstance = new OTASDKUtils(MainApplication.getAppContext(), updateCallback);
                    // The key is looked up by the same file name and is set on the SDK instance
                    // before updateFirware starts.
                    var otaKey = SPUtils.getOtaKey(MainApplication.getAppContext(), filename);
                    otaInstance.setOtaKey(otaKey);
                    otaInstance.updateFirware(macAddress, new File(MainApplication.getAppContext().getCacheDir(), filename).getPath());
                    return 1;
                } else {
                    Log.d("Firmware-upgrade", "download failed");
                    return -1;
                }
            } else {
                return 0;
            }

        } catch (Exception e) {
            Log.d("Firmware-upgrade", "upgrade failed", e);
            return -1;
        }
    }

    private LinkInfo checkVersion(int lantern, int version) {
        // The host comes from the firmware.host system property or a built-in default; lantern 2
        // and version 5 give <host>/blelt/fwupdate/ble_2_5.html.
        String url = String.format("%s/blelt/fwupdate/ble_%s_%s.html", System.getProperty("firmware.host", "http://firmware-host.example"), lantern, version);
        var pageSource = getPageSource(url);
        return parseHtml(pageSource);
    }

    private LinkInfo parseHtml(String html) {
        // Group 1 is the attribute name and group 2 the quoted value; matches are applied in page
        // order, so a later soft or href overwrites an earlier one, and a non-integer soft makes
        // parseInt throw into upgrade's catch.
        String str = "(soft|href)=\"(.[^\"]*?)\"";
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(str);
        java.util.regex.Matcher matcher = pattern.matcher(html);
        var info = new LinkInfo();

        while (matcher.find()) {
            if (matcher.group(1).equals("soft")) {
                info.setSoft(Integer.parseInt(matcher.group(2)));
            } else if (matcher.group(1).equals("href")) {
                info.setHref(matcher.group(2));
            }
        }

        return info;
    }

    private String getPageSource(String url) {
        StringBuffer sb = new StringBuffer();
        try (InputStreamReader isr = new InputStreamReader(new URL(url).openStream(), "UTF-8");
             BufferedReader br = new BufferedReader(isr)) {
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
                sb.append("\n");
            }
        } catch (IOException ce) {
            // Wrapping keeps checkVersion free of a throws clause; upgrade's catch of Exception
            // turns it into -1.
            throw new UncheckedIOException(ce);
        }

        return sb.toString();
    }

    private int downloadFile(String url, String filename) {
        File file = new File(MainApplication.getAppContext().getCacheDir(), filename);
        OutputStream output = null;
        InputStream input = null;
        if (!file.exists()) {
            try {
                file.createNewFile();
                output = new FileOutputStream(file);

                input = getInputStreamFrom(url);
                byte[] buffer = new byte[4096];
                int n = 0;
                while ((n = input.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
                output.flush();

                return 1;
            } catch (IOException e) {
                // Removing the partial file matters because an existing file is treated as
                // complete and never downloaded again.
                file.delete();
                return -1;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException ignored) {
                }

                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
            }
        } else {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignored) {
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            return 0;
        }
    }

    private InputStream getInputStreamFrom(String url) throws IOException {
        URL dlUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) dlUrl.openConnection();
        return connection.getInputStream();
    }
}
