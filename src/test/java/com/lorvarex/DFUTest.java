/*
 * Exercises DFUModule.upgrade against a local HTTP server that serves a version page for lantern 2
 * version 5 and the four-byte firmware it links to. The firmware.host property is set to that
 * server, and each call's promise comes back as text: "ok" on success, else the reject code.
 */
package com.lorvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvarex.rn.modules.dfu.DFUModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DFUTest {
    private static final byte[] FIRMWARE = {1, 2, 3, 4};
    private HttpServer server;
    /**
     * Firmware requests left to fail with 500 before the file is served; zero unless a test sets
     * it.
     */
    private int failures;

    /** Serves the version page of lantern 2 version 5 with the given soft, and the firmware it links to. */
    private void serve(String soft) throws Exception {
        // Port 0 takes a free port, read back to build the host URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        var host = "http://127.0.0.1:" + server.getAddress().getPort();
        var page = ("<a soft=\"" + soft + "\" href=\"" + host + "/fw.hex\">").getBytes();
        server.createContext("/blelt/fwupdate/ble_2_5.html", e -> {
            e.sendResponseHeaders(200, page.length);
            e.getResponseBody().write(page);
            e.close();
        });
        server.createContext("/fw.hex", e -> {
            // Post-decrement: failures 1 fails the first request and serves the second.
            if (failures-- > 0) {
                e.sendResponseHeaders(500, -1);
                e.close();
                return;
            }
            e.sendResponseHeaders(200, FIRMWARE.length);
            e.getResponseBody().write(FIRMWARE);
            e.close();
        });
        server.start();
        System.setProperty("firmware.host", host);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String upgrade(String lantern, String version) {
        var answer = new AppStart.Answer();
        // The answer is read as soon as upgrade returns, so the promise must be settled by then.
        new DFUModule().upgrade("AA:BB:CC:DD:EE:FF", lantern, version, answer);
        return answer.value;
    }

    @Test
    public void newerFirmwareIsDownloadedAndHandedToTheOtaSdk() throws Exception {
        serve("6");
        assertEquals("ok", upgrade("2", "5"));
        // The file is named after lantern and offered version, here DFU_2_6.hex in the cache.
        var file = new File(MainApplication.getAppContext().getCacheDir(), "DFU_2_6.hex");
        assertArrayEquals(FIRMWARE, Files.readAllBytes(file.toPath()));
        assertTrue(ShadowLog.getLogsForTag("Firmware-upgrade").stream().anyMatch(l -> l.msg.equals("update complete")));
    }

    @Test
    public void failedDownloadIsRejectedAndRetriedInFull() throws Exception {
        failures = 1;
        serve("6");
        // The 500 download rejects with code "500"; the second call downloads the whole file
        // again.
        assertEquals("500", upgrade("2", "5"));
        assertEquals("ok", upgrade("2", "5"));
        var file = new File(MainApplication.getAppContext().getCacheDir(), "DFU_2_6.hex");
        assertArrayEquals(FIRMWARE, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void firmwareThatIsNotNewerIsNotDownloaded() throws Exception {
        serve("5");
        assertEquals("ok", upgrade("2", "5"));
        // Offered 5 is not newer than 5, so nothing is fetched, yet the call resolves "ok".
        assertFalse(new File(MainApplication.getAppContext().getCacheDir(), "DFU_2_5.hex").exists());
    }

    @Test
    public void nonNumericVersionIsRejected() throws Exception {
        serve("6");
        assertEquals("500", upgrade("2", "v5"));
    }
}
