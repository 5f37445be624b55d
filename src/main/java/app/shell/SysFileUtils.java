/*
 * Drives device peripherals by writing short text values into attribute files under one sysfs
 * directory and reading them back. It also wraps a few Android system actions: broadcasts that
 * show or hide the system bars, reboot and shutdown requests, setting the wall clock, and a
 * comma-joined package list kept in a persist system property. Each attribute writer goes through
 * write, which reports WRITE_OK or the exception message. Each attribute reader goes through
 * readFile, which trims the text and falls back to an empty string. executeCommand hands a shell
 * command to ShellExecutor and only logs the outcome, and no state is kept between calls.
 */
package app.shell;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * SysFileUtils: 外设节点读写、属性命令与系统广播
 */
public class SysFileUtils {
    /**
     * Every attribute name passed to write and readFile is appended to this prefix, so it must
     * keep its trailing slash.
     */
    private static final String IO_CONTROL = "/sys/devices/platform/io_control/";
    /**
     * Both arrays are indexed by format, where 0, 1 and 2 pick 26, 34 and 66 bit; any other index
     * throws ArrayIndexOutOfBoundsException in writeWiegand or readWiegandIn.
     */
    private static final String[] WIEGAND_OUT = {"wiegand26_out_control", "wiegand34_out_control", "wiegand66_out_control"};
    private static final String[] WIEGAND_IN = {"wiegand26_in_control", "wiegand34_in_control", "wiegand66_in_control"};

    /** What a write that worked returns; a failed one returns the error's message. */
    public static final String WRITE_OK = "ok";

    /**
     * These are shell command text rather than property values; the getters below return them
     * unchanged for a caller to run.
     */
    public static final String LED_STATUS_CMD = "getprop persist.led.status";
    public static final String LED_VALUE_CMD = "getprop persist.led.value";
    /**
     * setAllowedPackages and getAllowedPackages share this one property, so each set replaces the
     * whole list.
     */
    private static final String ALLOWED_PACKAGES_PROP = "persist.app.whitelist";

    public static final String ACTION_HIDE_VIRTUAL_KEY = "com.quarirex.action.HIDE_VIRTUAL_KEY";
    public static final String ACTION_HIDE_STATUS_BAR = "com.quarirex.action.HIDE_STATUS_BAR";
    public static final String ACTION_HIDE_STATUS_BAR_DROP = "com.quarirex.action.HIDE_STATUS_BAR_DROP";
    public static final String EXTRA_HIDE = "hide";
    public static final String ACTION_REQUEST_SHUTDOWN = "com.android.internal.intent.action.REQUEST_SHUTDOWN";

    /**
     * A new stream is opened per call and closed by try-with-resources, so each call hands the
     * driver one complete value. String.valueOf turns the int 1 into "1" and passes a String
     * through as is. On failure it logs and returns the exception message, so callers can tell it
     * apart from WRITE_OK.
     */
    private static String write(String name, Object value) {
        try (FileOutputStream out = new FileOutputStream(IO_CONTROL + name)) {
            out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            return WRITE_OK;
        } catch (IOException e) {
            Logger.warn("write " + name + " failed", e);
            return e.getMessage();
        }
    }

    /**
     * Returns the attribute's text, trimmed, or an empty string when it can't be read.
     */
    public static String readFile(String path) {
        try {
            // Trimming drops the newline that attribute text usually ends with, so "1\n" reads as
            // "1".
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            Logger.warn("read " + path + " failed", e);
            // An empty result cannot be told apart from an attribute whose text really is empty.
            return "";
        }
    }

    /**
     * This writer and the other void writers discard write's result, so a failure reaches only the
     * log.
     */
    public static void writeRelay(int value) {
        write("relay_control", value);
    }

    public static void writeRed(int value) {
        write("red_control", value);
    }

    public static void writeGreen(int value) {
        write("green_control", value);
    }

    public static void writePwm2(int value) {
        write("pwm2_control", value);
    }

    public static void writeRgbBrightness(int value) {
        write("rgb_brightness_control", value);
    }

    public static void writeDoorbell(int value) {
        write("doorbell_control", value);
    }

    public static void writeDsControl(int value) {
        write("ds_control", value);
    }

    public static void writeOpenDoor(int value) {
        write("open_door_control", value);
    }

    public static void writeFireAlarm(int value) {
        write("fire_alm_control", value);
    }

    /**
     * Unlike most of the writers, this one returns write's result, so the caller sees WRITE_OK or
     * the error text.
     */
    public static String writeN4genControl(int value) {
        return write("n4gen_control", value);
    }

    public static void writeR485en(int value) {
        write("r485en_control", value);
    }

    public static String readR485en() {
        return readFile(IO_CONTROL + "r485en_control");
    }

    /**
     * format 0, 1, 2: 26, 34, 66 bit. The card number is written as given; the driver frames it.
     */
    public static String writeWiegand(int format, String cardNumber) {
        // The card number is written as typed, so leading zeros and its length are kept.
        return write(WIEGAND_OUT[format], cardNumber);
    }

    public static String readWiegandIn(int format) {
        return readFile(IO_CONTROL + WIEGAND_IN[format]);
    }

    public static String getLedStatusCmd() {
        return LED_STATUS_CMD;
    }

    public static String getLedValueCmd() {
        return LED_VALUE_CMD;
    }

    /**
     * The command runs asynchronously. Both outcomes go only to the error log, so the caller gets
     * no result back.
     */
    public static void executeCommand(Context context, final String command) {
        ShellExecutor.execAsync(context, command, new ShellExecutor.CommandListener() {
            @Override
            public void onSuccess(String result) {
                Logger.error("执行成功 : " + result + "    cmd：" + command);
            }

            @Override
            public void onFailure(int errorno, String result) {
                Logger.error("错误码：" + errorno + "错误信息：" + result + command);
            }

            @Override
            public void onProgress(String progress) {
            }
        });
    }

    /**
     * The boolean extra asks the receiver to hide when true and to show when false.
     */
    private static void sendHideBroadcast(Context context, String action, boolean hide) {
        context.sendBroadcast(new Intent(action).putExtra(EXTRA_HIDE, hide));
    }

    public static void sendHideVirtualKeyBroadcast(Context context, boolean hide) {
        sendHideBroadcast(context, ACTION_HIDE_VIRTUAL_KEY, hide);
    }

    public static void sendHideStatusBarBroadcast(Context context, boolean hide) {
        sendHideBroadcast(context, ACTION_HIDE_STATUS_BAR, hide);
    }

    public static void sendHideStatusBarDropBroadcast(Context context, boolean hide) {
        sendHideBroadcast(context, ACTION_HIDE_STATUS_BAR_DROP, hide);
    }

    /**
     * Reboot and shutdown differ only in their action; neither carries extras.
     */
    public static void sendRebootBroadcast(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_REBOOT));
    }

    public static void sendShutdownBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_REQUEST_SHUTDOWN));
    }

    public static void setSystemTime(Context context, long millis) {
        SystemClock.setCurrentTimeMillis(millis);
    }

    /**
     * Stores the packages, comma-joined, in one persist property. Returns setprop's exit code, or
     * -1 when it can't be run.
     */
    public static int setAllowedPackages(String[] packages) {
        try {
            // The array form of exec passes the joined list as one argument without shell parsing,
            // and waitFor returns setprop's exit status. An empty array joins to "", which
            // getAllowedPackages reads back as no packages.
            return Runtime.getRuntime().exec(new String[]{"setprop", ALLOWED_PACKAGES_PROP, String.join(",", packages)}).waitFor();
        } catch (IOException | InterruptedException e) {
            Logger.warn("setprop " + ALLOWED_PACKAGES_PROP + " failed", e);
            return -1;
        }
    }

    /**
     * Returns the stored packages, or an empty array when none are stored or getprop can't be run.
     */
    public static String[] getAllowedPackages() {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"getprop", ALLOWED_PACKAGES_PROP});
            // The output is read to its end before waitFor, so getprop cannot stall on a full
            // pipe. trim removes its trailing newline.
            String value = ShellUtils.readStream(process.getInputStream()).trim();
            process.waitFor();
            // "a,b" splits into two entries. The empty case is handled first because "".split(",")
            // yields one empty element rather than none.
            return value.isEmpty() ? new String[0] : value.split(",");
        } catch (IOException | InterruptedException e) {
            Logger.warn("getprop " + ALLOWED_PACKAGES_PROP + " failed", e);
            return new String[0];
        }
    }
}
