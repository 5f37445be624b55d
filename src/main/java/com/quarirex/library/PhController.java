/*
 * Exposes the device's peripherals as static calls that forward to SysFileUtils: relay, status
 * LEDs, white light, door and alarm lines, 4G, Wiegand output, RS485, system bars, power, clock
 * and a package allow list. Writes pass ON_VALUE or OFF_VALUE, and reads return the text of a
 * sysfs file. The white light reads run a shell command through ShellExecutor and relay its output
 * to an OnResultListener. isDebugMode switches Logger.debugEnabled, which decides whether the
 * error logs in those callbacks print.
 */
package com.quarirex.library;

import app.shell.Logger;
import app.shell.ShellExecutor;
import app.shell.SysFileUtils;

import android.content.Context;

/**
 * 外设设备控制类
 */
public class PhController {
    //设置调试，是否开启打印
    public static void isDebugMode(boolean enabled) {
        // The flag is static, so it affects every caller of Logger.error(String) in the process,
        // not only this class.
        Logger.debugEnabled=enabled;
    }
    /**
     * Used as the value for each on/off write below, with 1 for on and 0 for off.
     */
    public static final Integer ON_VALUE = 1;
    public static final Integer OFF_VALUE = 0;

    public WeigenResultListener weigenResultListener;

    /**
     * 继电器控制-开启命令
     */
    public static void relay_Control_Open() {
        SysFileUtils.writeRelay(ON_VALUE);
    }

    /**
     * 继电器控制-关闭命令
     */
    public static void relay_Control_Close() {
        SysFileUtils.writeRelay(OFF_VALUE);
    }

    public static void red_Led_Open() {
        // Green is switched off before red is switched on so only the red channel stays lit;
        // green_Led_Open uses the mirror order.
        SysFileUtils.writeGreen(OFF_VALUE);
        SysFileUtils.writeRed(ON_VALUE);
    }

    public static void green_Led_Open() {
        SysFileUtils.writeRed(OFF_VALUE);
        SysFileUtils.writeGreen(ON_VALUE);

    }

    public static void orange_Led_Open() {
        // Both channels on is the state this class calls orange; close_Led turns both off again.
        SysFileUtils.writeGreen(ON_VALUE);
        SysFileUtils.writeRed(ON_VALUE);
    }

    public static void close_Led() {
        SysFileUtils.writeRed(OFF_VALUE);
        SysFileUtils.writeGreen(OFF_VALUE);

    }

    /**
     * 白光灯控制开
     */
    public static void whiteLight_Control_Open(Context context) {
        SysFileUtils.writePwm2(ON_VALUE);
        // After the hardware write, setprop records the state in the persist.led.status system
        // property, which Android keeps across reboots.
        SysFileUtils.executeCommand(context, "setprop persist.led.status 1 ");
    }

    /**
     * 白光灯控制关
     */
    public static void whiteLight_Control_Close(Context context) {
        // Mirrors the open method with OFF_VALUE and a property value of 0.
        SysFileUtils.writePwm2(OFF_VALUE);
        SysFileUtils.executeCommand(context, "setprop persist.led.status 0 ");
    }

    /**
     * 白光灯读取状态
     */
    public static void whiteLight_Control_Read_Status(final Context context, OnResultListener resultListener) {
        // cmd is captured by the callback below and compared with the two known commands to decide
        // what to forward.
        String cmd = SysFileUtils.getLedStatusCmd();
        ShellExecutor.execAsync(context, cmd, new ShellExecutor.CommandListener() {
            @Override
            public void onSuccess(String result) {
                Logger.error("执行成功 : " + result + "    cmd：" + SysFileUtils.getLedStatusCmd());
                // The parameter shadows the static resultListener field, so results go to the
                // listener passed in, and a null listener simply drops them.
                if (null != resultListener) {
                    resultListener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorno, String result) {
                Logger.error("错误码：" + errorno + "错误信息：" + result + cmd);
                if (null != resultListener) {
                    resultListener.onFailure(errorno, result);
                }
            }

            @Override
            public void onProgress(String progress) {
                // Each stdout line reaches onGetValue only when cmd matches LED_STATUS_CMD or
                // LED_VALUE_CMD. For any other command, progress lines are dropped, and only the
                // status branch logs them.
                if (SysFileUtils.LED_STATUS_CMD.equals(cmd)) {
                    Logger.error("正在执行:" + progress + cmd);
                    if (null != resultListener) {
                        resultListener.onGetValue(progress);
                    }
                } else if (SysFileUtils.LED_VALUE_CMD.equals(cmd)) {
                    if (null != resultListener) {
                        resultListener.onGetValue(progress);
                    }
                }
            }
        });
    }

    /**
     * 白光灯读取值：灯光亮度
     */
    public static void whiteLight_Control_Read_Progress(Context context, OnResultListener resultListener) {
        // Same flow as the status read but with the value command, so onGetValue receives the
        // value lines as they arrive.
        String cmd = SysFileUtils.getLedValueCmd();
        ShellExecutor.execAsync(context, cmd, new ShellExecutor.CommandListener() {
            @Override
            public void onSuccess(String result) {
                Logger.error("执行成功 : " + result + "    cmd：" + cmd);
                if (null != resultListener) {
                    resultListener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorno, String result) {
                Logger.error("错误码：" + errorno + "错误信息：" + result + cmd);
                if (null != resultListener) {
                    resultListener.onFailure(errorno, result);
                }
            }

            @Override
            public void onProgress(String progress) {
                if (SysFileUtils.LED_STATUS_CMD.equals(cmd)) {
                    Logger.error("正在执行:" + progress + cmd);
                    if (null != resultListener) {
                        resultListener.onGetValue(progress);
                    }
                } else if (SysFileUtils.LED_VALUE_CMD.equals(cmd)) {
                    if (null != resultListener) {
                        resultListener.onGetValue(progress);
                    }
                }
            }
        });
    }

    /**
     * 白光灯亮度控制
     */
    public static void whiteLight_Control_Light(Context context, int brightness) {
        SysFileUtils.writeRgbBrightness(brightness);
        // The brightness is always written, but only values from 140 to 255 inclusive are saved to
        // persist.led.value. For example, 200 is written and saved, while 100 is written and
        // leaves the property unchanged.
        if (brightness >= 140 && brightness <= 255) {
            SysFileUtils.executeCommand(context, "setprop  persist.led.value " + brightness);
        }
    }

    /**
     * 门铃控制开
     */
    public static void doorbell_control_open() {
        SysFileUtils.writeDoorbell(ON_VALUE);
    }

    /**
     * 门铃控制读取状态
     */
    public static String doorbell_control_read() {
        // Returns whatever SysFileUtils.readFile gives for this sysfs node, without parsing; the
        // reads below work the same way.
        return SysFileUtils.readFile("/sys/devices/platform/io_control/doorbell_control");
    }

    /**
     * 门磁控制读取状态   ds-->door_switch   门开关
     */
    public static String ds_control_read() {
        return SysFileUtils.readFile("/sys/devices/platform/io_control/ds_control");
    }

    /**
     * 开门控制读取状态
     */
    public static String open_door_read() {
        return SysFileUtils.readFile("/sys/devices/platform/io_control/open_door_control");
    }

    /**
     * /fire_alarm 火警信号读取状态
     */
    public static String fire_alm_read() {
        return SysFileUtils.readFile("/sys/devices/platform/io_control/fire_alm_control");
    }

    /**
     * fcctl 读取状态
     */
    public static String fc_read() {
        return SysFileUtils.readFile("/sys/devices/platform/io_control/fcctl_control");
    }

    /**
     * 门铃控制关
     */
    public static void doorbell_control_close() {
        // Mirrors doorbell_control_open with OFF_VALUE.
        SysFileUtils.writeDoorbell(OFF_VALUE);
    }

    /**
     * 门磁控制开
     */
    public static void ds_control_open() {
        SysFileUtils.writeDsControl(ON_VALUE);
    }

    /**
     * 门磁控制关
     */
    public static void ds_control_close() {
        SysFileUtils.writeDsControl(OFF_VALUE);
    }

    /**
     * 开门控制开
     */
    public static void open_door_control_open() {
        SysFileUtils.writeOpenDoor(ON_VALUE);
    }

    /**
     * 开门控制关
     */
    public static void open_door_control_close() {
        SysFileUtils.writeOpenDoor(OFF_VALUE);
    }

    /**
     * 火警信号开
     */
    public static void fire_alm_control_open() {
        SysFileUtils.writeFireAlarm(ON_VALUE);
    }

    /**
     * 火警信号关
     */
    public static void fire_alm_control_close() {
        SysFileUtils.writeFireAlarm(OFF_VALUE);
    }

    /**
     * 韦根控制写入
     *
     * @param idcardNum 要写入的卡号 100000001
     */
    public static void weigen26Write(String idcardNum, WeigenResultListener weigenResultListener) {
        // This class uses selector 0 for 26-bit output, 1 for 34-bit and 2 for 66-bit. The
        // returned string goes to the listener when one is given and is discarded otherwise.
        String ok = SysFileUtils.writeWiegand(0, idcardNum);
        if (null != weigenResultListener) {
            weigenResultListener.onWriteInfo(ok);
        }
    }

    /**
     * 34韦根写入卡号
     */
    public static void wiegand34Write(String idcardNum, WeigenResultListener weigenResultListener) {
        String ok = SysFileUtils.writeWiegand(1, idcardNum);
        if (null != weigenResultListener) {
            weigenResultListener.onWriteInfo(ok);
        }
    }

    public interface WeigenResultListener {
        void onWriteInfo(String ok);
    }

    /**
     * 读取写入的韦根信息
     */
    public static String weigen26Read() {
        // Reads with the same selector 0 that weigen26Write uses.
        return SysFileUtils.readWiegandIn(0);
    }

    /**
     * 66 韦根控制写入
     */
    public static void wiegand66Write(String idcardNum, WeigenResultListener weigenResultListener) {
        String ok = SysFileUtils.writeWiegand(2, idcardNum);
        if (null != weigenResultListener) {
            weigenResultListener.onWriteInfo(ok);
        }
    }

    /**
     * The interface and this field share a name; the static 4G methods take their listener as a
     * parameter instead.
     */
    public fourGResultListener fourGResultListener;

    public interface fourGResultListener {
        void onWriteInfo(String ok);
    }

    /**
     * 4G模块控制
     * 开
     */
    public static void fourgWriteOpen(fourGResultListener fourGResultListener) {
        // The listener receives the write result only when it is non-null.
        String ok = SysFileUtils.writeN4genControl(ON_VALUE);
        if (null != fourGResultListener) {
            fourGResultListener.onWriteInfo(ok);
        }
    }

    /**
     * 4G模块控制
     * 关
     */
    public static void fourgWriteClose(fourGResultListener fourGResultListener) {
        // Same as fourgWriteOpen but writes OFF_VALUE.
        String ok = SysFileUtils.writeN4genControl(OFF_VALUE);
        if (null != fourGResultListener) {
            fourGResultListener.onWriteInfo(ok);
        }
    }

    //权限相关
    /**
     * 显示导航栏
     */
    public static void showNavigationBar(Context context) {
        // The boolean is the hide flag: false shows the bar and true hides it. The status bar
        // methods below use the same convention.
        SysFileUtils.sendHideVirtualKeyBroadcast(context, false);
    }

    /**
     * 隐藏导航栏
     */
    public static void hideNavigationBar(Context context) {
        SysFileUtils.sendHideVirtualKeyBroadcast(context, true);
    }

    /**
     * 隐藏最上层的状态栏
     */
    public static void hideStatusBar(Context context) {
        SysFileUtils.sendHideStatusBarBroadcast(context, true);
    }

    /**
     * 显示最上层的状态栏
     */
    public static void showStatusBar(Context context) {
        SysFileUtils.sendHideStatusBarBroadcast(context, false);
    }

    /**
     * 状态栏下拉  可以下拉
     */
    public static void canStatusBarDrop(Context context) {
        // false keeps the pulldown allowed and true blocks it.
        SysFileUtils.sendHideStatusBarDropBroadcast(context, false);
    }

    /**
     * 状态栏下拉  不可以下拉
     */
    public static void nocanStatusBarDrop(Context context) {
        SysFileUtils.sendHideStatusBarDropBroadcast(context, true);
    }

    public static void reboot(Context context) {
        // Sent as a broadcast through SysFileUtils, as shutdown is below.
        SysFileUtils.sendRebootBroadcast(context);
    }

    public static void shutdown(Context context) {
        SysFileUtils.sendShutdownBroadcast(context);
    }

    /**
     * 时间设置
     * @param context
     * @param timeMillis   时间毫秒值
     */
    public static void setSystemTime(Context context,long timeMillis) {
        // timeMillis is forwarded unchanged to SysFileUtils.setSystemTime.
        SysFileUtils.setSystemTime(context,timeMillis);
    }

    public static int setPermissionToApkWhiteList(String[] apkName){
       // Passes the array as given and returns the int from SysFileUtils.setAllowedPackages
       // unchanged.
       return SysFileUtils.setAllowedPackages(apkName);
    }
    public static String[] getPermissionToApkWhiteList(){
        return SysFileUtils.getAllowedPackages();
    }

    //485
    public static void rs485_write(final int value) {
        // The value is forwarded without a range check, so it is not limited to ON_VALUE or
        // OFF_VALUE.
        SysFileUtils.writeR485en(value);
    }

    public static String rs485_read() {
        return SysFileUtils.readR485en();
    }
    /**
     * The white light read methods take their own listener parameter, which shadows this field.
     */
    public static OnResultListener resultListener;
    // 白色灯光   上位机callback 回调   OnResultListener
    public interface OnResultListener {
        /**
         * onSuccess and onFailure fire once at the end of a command, and onGetValue fires once per
         * output line while the command runs.
         */
        void onSuccess(String result);

        void onFailure(int errorno, String result);

        void onGetValue(String result);
    }


}
