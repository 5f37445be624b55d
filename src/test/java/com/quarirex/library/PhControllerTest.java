/*
 * Checks PhController's public calls end to end against the io_control attribute files and the
 * stub property commands the surrounding script provides. Writes are verified by reading the
 * attribute text back, and reads are verified by planting text first. Asynchronous white light
 * reads are drained through Recorder, broadcasts are taken from Robolectric's record of sent
 * intents, and the clock is checked through ShadowSystem. The tests share that on-disk state, so
 * the tests that break a file or property restore it in finally blocks.
 */
package com.quarirex.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.shell.Recorder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

/** Runs inside stubs/io_control.sh, which provides the io_control attributes and setprop/getprop. */
@RunWith(RobolectricTestRunner.class)
public class PhControllerTest {
    /**
     * This is the same directory SysFileUtils writes to.
     */
    private static final String IO = "/sys/devices/platform/io_control/";

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Trimming here mirrors readFile, so "1\n" and "1" compare equal.
     */
    private static String attr(String name) throws IOException {
        return new String(Files.readAllBytes(new File(IO + name).toPath()), StandardCharsets.UTF_8).trim();
    }

    /**
     * The value is written exactly as given, so a test adds its own trailing newline when it wants
     * to imitate driver output.
     */
    private static void put(String name, String value) throws IOException {
        Files.write(new File(IO + name).toPath(), value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each white light read takes a context and a listener, so a method reference to it fits
     * BiConsumer.
     */
    private List<String> read(BiConsumer<Context, PhController.OnResultListener> whiteLightRead) throws InterruptedException {
        Recorder recorder = new Recorder();
        whiteLightRead.accept(context, recorder);
        return recorder.await();
    }

    /**
     * Returns only the most recent broadcast; earlier ones from the same test are ignored.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void debugModeGatesMessageOnlyErrorLines() throws Exception {
        // Debug mode is static state, so the test turns it off again before asserting and later
        // tests start quiet.
        PhController.isDebugMode(false);
        read(PhController::whiteLight_Control_Read_Status);
        // With debug off, even a successful read logs nothing under this tag; with it on, the
        // first entry is at ERROR level.
        assertTrue(ShadowLog.getLogsForTag("-periph-").isEmpty());
        PhController.isDebugMode(true);
        read(PhController::whiteLight_Control_Read_Status);
        PhController.isDebugMode(false);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("-periph-").get(0).type);
    }

    @Test
    public void relayAndLeds() throws Exception {
        PhController.relay_Control_Open();
        assertEquals("1", attr("relay_control"));
        PhController.relay_Control_Close();
        assertEquals("0", attr("relay_control"));

        Runnable[] leds = {PhController::red_Led_Open, PhController::green_Led_Open,
                PhController::orange_Led_Open, PhController::close_Led};
        // Each pair is red then green: red alone gives "10", green alone "01", orange lights both
        // as "11", and close clears both to "00".
        String[] redGreen = {"10", "01", "11", "00"};
        for (int i = 0; i < leds.length; i++) {
            leds[i].run();
            assertEquals(redGreen[i], attr("red_control") + attr("green_control"));
        }
    }

    @Test
    public void whiteLightOnOffIsStoredAndReadBack() throws Exception {
        PhController.whiteLight_Control_Open(context);
        assertEquals("1", attr("pwm2_control"));
        // The status read delivers the stored value through onGetValue before it reports success.
        assertEquals(Arrays.asList("value:1", "success:"), read(PhController::whiteLight_Control_Read_Status));
        PhController.whiteLight_Control_Close(context);
        assertEquals("0", attr("pwm2_control"));
        assertEquals(Arrays.asList("value:0", "success:"), read(PhController::whiteLight_Control_Read_Status));
    }

    @Test
    public void brightnessIsAppliedAndStoredOnlyFrom140To255() throws Exception {
        PhController.whiteLight_Control_Light(context, 200);
        assertEquals("200", attr("rgb_brightness_control"));
        assertEquals(Arrays.asList("value:200", "success:"), read(PhController::whiteLight_Control_Read_Progress));
        PhController.whiteLight_Control_Light(context, 100);
        assertEquals("100", attr("rgb_brightness_control"));
        // A value of 100 still reached the hardware, but the stored value stays 200 because only
        // values from 140 to 255 are kept.
        assertEquals(Arrays.asList("value:200", "success:"), read(PhController::whiteLight_Control_Read_Progress));
    }

    @Test
    public void whiteLightReadThatFailsGoesToOnFailure() throws Exception {
        List<BiConsumer<Context, PhController.OnResultListener>> reads = Arrays.asList(
                PhController::whiteLight_Control_Read_Status, PhController::whiteLight_Control_Read_Progress);
        String[] props = {"persist.led.status", "persist.led.value"};
        for (int i = 0; i < props.length; i++) {
            // Replacing the stub's property file with a directory makes its getprop fail, which is
            // expected to end the read with failure code 1.
            File prop = new File(System.getenv("STUB_PROP_DIR"), props[i]);
            prop.delete();
            assertTrue(prop.mkdir());
            try {
                List<String> events = read(reads.get(i));
                assertTrue(events.toString(), events.get(events.size() - 1).startsWith("failure:1:"));
            } finally {
                // Removing the directory leaves no stored value for later reads.
                prop.delete();
            }
        }
    }

    @Test
    public void ioLinesAreWrittenAndReadFromTheDevice() throws Exception {
        String[] names = {"doorbell_control", "ds_control", "open_door_control", "fire_alm_control"};
        Runnable[] open = {PhController::doorbell_control_open, PhController::ds_control_open,
                PhController::open_door_control_open, PhController::fire_alm_control_open};
        Runnable[] close = {PhController::doorbell_control_close, PhController::ds_control_close,
                PhController::open_door_control_close, PhController::fire_alm_control_close};
        List<Supplier<String>> read = Arrays.asList(PhController::doorbell_control_read,
                PhController::ds_control_read, PhController::open_door_read, PhController::fire_alm_read);
        for (int i = 0; i < names.length; i++) {
            open[i].run();
            // Each line is checked on disk and through its own read after open, then through the
            // read again after close.
            assertEquals(names[i], "1", attr(names[i]));
            assertEquals(names[i], "1", read.get(i).get());
            close[i].run();
            assertEquals(names[i], "0", read.get(i).get());
        }
        // fc_read has no writer here, so the attribute is planted with a trailing newline that the
        // read must trim.
        put("fcctl_control", "1\n");
        assertEquals("1", PhController.fc_read());
    }

    @Test
    public void wiegandWritesEachFormatAndReadsInput() throws Exception {
        List<String> results = new ArrayList<>();
        PhController.weigen26Write("100000001", results::add);
        PhController.wiegand34Write("100000002", results::add);
        PhController.wiegand66Write("100000003", results::add);
        // "ok" is WRITE_OK, which each Wiegand write reports to its listener.
        assertEquals(Arrays.asList("ok", "ok", "ok"), results);
        assertEquals("100000001", attr("wiegand26_out_control"));
        assertEquals("100000002", attr("wiegand34_out_control"));
        assertEquals("100000003", attr("wiegand66_out_control"));

        put("wiegand26_in_control", "12345678\n");
        assertEquals("12345678", PhController.weigen26Read());
    }

    @Test
    public void fourGPowerAndRs485() throws Exception {
        List<String> results = new ArrayList<>();
        PhController.fourgWriteOpen(results::add);
        assertEquals("1", attr("n4gen_control"));
        PhController.fourgWriteClose(results::add);
        assertEquals("0", attr("n4gen_control"));
        assertEquals(Arrays.asList("ok", "ok"), results);

        PhController.rs485_write(1);
        assertEquals("1", PhController.rs485_read());
    }

    @Test
    public void failedWriteReachesTheListenerAndNullListenersAreHarmless() throws Exception {
        File attribute = new File(IO + "n4gen_control");
        // A directory in place of the attribute makes the write fail, so the listener gets the
        // error message, which names the path.
        assertTrue(attribute.delete() && attribute.mkdir());
        try {
            List<String> results = new ArrayList<>();
            PhController.fourgWriteOpen(results::add);
            assertTrue(results.get(0), results.get(0).contains("n4gen_control"));
        } finally {
            attribute.delete();
            // Restores an ordinary file holding the off value for later tests.
            put("n4gen_control", "0");
        }
        // The writes still run with null listeners and must not throw.
        PhController.fourgWriteOpen(null);
        PhController.weigen26Write("1", null);
    }

    @Test
    public void barsSendTheirBroadcastWithTheHideFlag() {
        Runnable[] calls = {() -> PhController.showNavigationBar(context), () -> PhController.hideNavigationBar(context),
                () -> PhController.showStatusBar(context), () -> PhController.hideStatusBar(context),
                () -> PhController.canStatusBarDrop(context), () -> PhController.nocanStatusBarDrop(context)};
        String[] actions = {"com.quarirex.action.HIDE_VIRTUAL_KEY", "com.quarirex.action.HIDE_STATUS_BAR",
                "com.quarirex.action.HIDE_STATUS_BAR_DROP"};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            // The calls come in show/hide pairs per action, so i / 2 picks the action and an odd i
            // means hide. The default passed to getBooleanExtra is the opposite of the expected
            // value, so a missing extra fails the check.
            assertEquals(actions[i / 2], lastBroadcast().getAction());
            assertEquals(i % 2 == 1, lastBroadcast().getBooleanExtra("hide", i % 2 == 0));
        }
    }

    @Test
    public void rebootAndShutdownSendTheirOwnRequest() {
        PhController.reboot(context);
        assertEquals(Intent.ACTION_REBOOT, lastBroadcast().getAction());
        PhController.shutdown(context);
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", lastBroadcast().getAction());
    }

    @Test
    public void setSystemTimeSetsTheClock() {
        PhController.setSystemTime(context, 1_800_000_000_000L);
        // Robolectric's shadow records the new time for ShadowSystem to read back, leaving the
        // host clock alone.
        assertEquals(1_800_000_000_000L, ShadowSystem.currentTimeMillis());
    }

    @Test
    public void apkWhiteListIsStoredAndReadBack() {
        String[] apps = {"com.example.one", "com.example.two"};
        assertEquals(0, PhController.setPermissionToApkWhiteList(apps));
        assertArrayEquals(apps, PhController.getPermissionToApkWhiteList());
        // An empty list round-trips as zero entries through the empty-value check in
        // getAllowedPackages.
        assertEquals(0, PhController.setPermissionToApkWhiteList(new String[0]));
        assertEquals(0, PhController.getPermissionToApkWhiteList().length);
    }
}
