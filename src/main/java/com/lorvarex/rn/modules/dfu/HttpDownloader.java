/*
 * Fetches a firmware version page from a fixed host, extracts its soft and href values and can
 * download a file into the app cache directory, following the same steps as DFUpgrader.
 */
package com.lorvarex.rn.modules.dfu;

import com.lorvarex.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
    public void checkVersion(String lantern, Integer version) {
        String url = String.format("http://firmware-host.example/blelt/fwupdate/ble_%s_%s.html", lantern, version);
        String pageSource = getPageSource(url);
        String str = "(soft|href)=\"(.[^\"]*?)\"";
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(str);
        java.util.regex.Matcher matcher = pattern.matcher(pageSource);

        Integer soft = null;
        String href = null;
        // Each match overwrites the previous value, so the last soft and href on the page win; a
        // non-numeric soft throws NumberFormatException to the caller.
        while (matcher.find()) {
            if (matcher.group(1).equals("soft"))
                soft = Integer.parseInt(matcher.group(2));
            else if (matcher.group(1).equals("href"))
                href = matcher.group(2);
        }

        if (soft != null && soft > version) {

        }
    }

    /**
     * An IOException is swallowed, so an unreachable page yields only the lines read before the
     * failure, possibly none, and parsing then finds no matches.
     */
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
        }
        
        return sb.toString();
    }

    /**
     * Returns 1 after writing the downloaded bytes and 0 with no network call when the cache file
     * already exists. It returns -1 on an IOException, after deleting the partial file so the next
     * call retries instead of reusing it.
     */
    public int downloadFile(String url, String filename) {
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
