/*
 * Gathers device and app facts once, in the constructor, and serialises them into report JSON
 * under short keys. The constructor probes screen metrics, app version, channel, operator,
 * timezone, root status, external and internal storage, sensors, CPU, RAM and the home launcher,
 * storing results in public fields. Static fields on SystemInfoCache serve as a process-wide
 * cache, so the costly probes run only on the first construction. fillJson then writes these
 * fields plus live Build constants into a JSONObject. Its thread argument chooses extra keys:
 * screen, Wi-Fi and sensors when it is null; thread name, account ids, free RAM/ROM, user info and
 * mid otherwise. Most probes catch Throwable and leave their value null.
 */
package stats.mta;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.transition.r0_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import core.AppInfoProvider;
import core.MtaGlobals;
import core.UserInfoManager;
import util.MtaUtil;

public final class DeviceInfoCollector {

    // Android 程序环境
    public Context appContext = null;

    // android version信息
    public int sdkInt = Build.VERSION.SDK_INT;

    // 机型
    public String model = Build.MODEL;

    // 制造厂商
    public String manufacturer = Build.MANUFACTURER;

    // 应用版本号
    public String appVersion;

    // 渠道
    public String channel;

    // 屏幕
    public DisplayMetrics displayMetrics;

    // 运营商信息
    public String operator;

    // 语言
    public String language = Locale.getDefault().getLanguage();

    // 时区
    public String timezone;

    // 传感器
    public String sensors = null;

    // 1 - 已root
    public int rootFlag = 0;

    // sdcard信息
    public String sdCardInfo;
    /**
     * Set from the application context's package name and sent under "apn".
     */
    public String packageName = null;
    /**
     * Package of the app that resolves the HOME intent. It stays null when nothing resolves or
     * when the resolved package is "android". Sent under "lch".
     */
    public String launcherPackage = null;

    /**
     * JSON text built by the constructor with keys n, na, fx and fn, and sent as a string under
     * "cpu".
     */
    public String cpuInfo = null;

    /**
     * "available/total" memory in units of 1,000,000 bytes. fillJson also sends the first half on
     * its own as "fram".
     */
    public String ramInfo = null;
    /**
     * "available/total" space of the data partition in units of 1,000,000 bytes. Its first half is
     * sent as "from".
     */
    public String romInfo = null;
    /**
     * Writes the collected fields into jsonObject. A null thread yields the event variant; a
     * non-null thread yields the thread-tagged variant. JSONException comes only from the direct
     * put calls, because Wi-Fi and process lookups swallow their errors.
     */
    public final void fillJson(final JSONObject jsonObject, final Thread thread) throws JSONException {
        boolean wifiConnected = false;
        String customUid = null;
        String pairValue;
        String pairKey;
        // Null-thread branch: screen size, Wi-Fi identifiers and the sensor list.
        if (thread == null) {
            if (this.displayMetrics != null) {
                // Width and height join with "*". For example, 1080 by 2340 pixels gives
                // "1080*2340"; dpi joins the two float densities the same way.
                jsonObject.put("sr", displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
                jsonObject.put("dpi", displayMetrics.xdpi + "*" + displayMetrics.ydpi);
            }
            // Wi-Fi details are read only when AppInfoProvider reports connectionType 1.
            if (AppInfoProvider.getInstance(this.appContext).connectionType == 1) {
                wifiConnected = true;
            }
            if (wifiConnected) {
                final JSONObject wifiJson = new JSONObject();
                final Context appContext = this.appContext;
                String bssid = null;
                // Each WifiInfo lookup has its own try block, so a failure while reading the BSSID
                // still lets the SSID be tried. Errors are logged, not thrown.
                try {
                    final WifiInfo wifiInfo = MtaUtil.getWifiInfo(appContext);
                    if (wifiInfo != null) {
                        bssid = wifiInfo.getBSSID();
                    }
                } catch (Throwable t) {
                    Log.e("MtaSDK", "encode error", t);
                }
                MtaUtil.putString(wifiJson, "bs", bssid);
                final Context appContext2 = this.appContext;
                String ssid = null;
                try {
                    final WifiInfo wifiInfo2 = MtaUtil.getWifiInfo(appContext2);
                    if (wifiInfo2 != null) {
                        ssid = wifiInfo2.getSSID();
                    }
                } catch (Throwable t2) {
                    Log.e("MtaSDK", "encode error", t2);
                }
                MtaUtil.putString(wifiJson, "ss", ssid);
                // "wf" is added only when wifiJson received at least one entry. It is stored as a
                // JSON string, not as a nested object.
                if (wifiJson.length() > 0) {
                    MtaUtil.putString(jsonObject, "wf", wifiJson.toString());
                }
            }
            // pairKey and pairValue hold the last branch-specific entry, which the shared put
            // after the if/else writes. Here the sensor list goes under "sen".
            pairValue = this.sensors;
            pairKey = "sen";
        } else {
            // Non-null-thread branch: the thread name plus account and identity values read from
            // shared preferences and MtaGlobals.
            MtaUtil.putString(jsonObject, "thn", thread.getName());
            final String defaultQq = MtaGlobals.defaultQq;
            // Uses the stored "wxop_mta.acc.qq" preference, falling back to MtaGlobals.defaultQq.
            MtaUtil.putString(jsonObject, "qq", SharedPrefsProvider.getPreferences(this.appContext).getString("wxop_mta.acc.qq", defaultQq));
            if (this.appContext == null) {
                MtaLogger.errorMessage("Context for getCustomUid is null.");
            }
            else {
                // The custom uid is loaded from preferences once and cached in
                // MtaGlobals.customUid, defaulting to an empty string. A null context leaves "cui"
                // null.
                if (MtaGlobals.customUid == null) {
                    MtaGlobals.customUid = SharedPrefsProvider.getPreferences(this.appContext).getString("wxop_MTA_CUSTOM_UID", "");
                }
                customUid = MtaGlobals.customUid;
            }
            MtaUtil.putString(jsonObject, "cui", customUid);
            // Only the available part is sent, and only when splitting on "/" yields exactly two
            // parts. For example, "1532/3821" gives "fram" = "1532".
            if (SystemInfoCache.hasText(ramInfo) && this.ramInfo.split("/").length == 2) {
                MtaUtil.putString(jsonObject, "fram", this.ramInfo.split("/")[0]);
            }
            if (SystemInfoCache.hasText(romInfo) && this.romInfo.split("/").length == 2) {
                MtaUtil.putString(jsonObject, "from", this.romInfo.split("/")[0]);
            }
            // "ui" is written only when UserInfoManager returns user info for this context.
            if (UserInfoManager.getInstance(this.appContext).getUserInfo(this.appContext) != null) {
                jsonObject.put("ui", (Object) UserInfoManager.getInstance(this.appContext).getUserInfo(this.appContext).ui);
            }
            // In this branch the shared put writes MtaGlobals' mid under "mid".
            pairValue = MtaGlobals.getMid(this.appContext);
            pairKey = "mid";
        }
        MtaUtil.putString(jsonObject, pairKey, pairValue);
        // The process name is cached in SystemInfoCache.processName after the first running
        // process whose pid matches ours. Any error is swallowed and leaves "pcn" null.
        final Context appContext3 = this.appContext;
        String processName = null;
        try {
            if (SystemInfoCache.processName != null) {
                processName = SystemInfoCache.processName;
            } else {
                final int myPid = android.os.Process.myPid();
                for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) appContext3.getSystemService("activity")).getRunningAppProcesses()) {
                    if (runningAppProcessInfo.pid == myPid) {
                        processName = runningAppProcessInfo.processName;
                        SystemInfoCache.processName = runningAppProcessInfo.processName;
                        break;
                    }
                }
            }
        } catch (Throwable t3) {}
        MtaUtil.putString(jsonObject, "pcn", processName);
        MtaUtil.putString(jsonObject, "osn", Build.VERSION.RELEASE);
        MtaUtil.putString(jsonObject, "av", this.appVersion);
        MtaUtil.putString(jsonObject, "ch", this.channel);
        MtaUtil.putString(jsonObject, "mf", this.manufacturer);
        // The SDK version is a fixed literal here.
        MtaUtil.putString(jsonObject, "sv", "2.0.4");
        MtaUtil.putString(jsonObject, "osd", Build.DISPLAY);
        MtaUtil.putString(jsonObject, "prod", Build.PRODUCT);
        MtaUtil.putString(jsonObject, "tags", Build.TAGS);
        MtaUtil.putString(jsonObject, "id", Build.ID);
        MtaUtil.putString(jsonObject, "fng", Build.FINGERPRINT);
        MtaUtil.putString(jsonObject, "lch", launcherPackage);
        MtaUtil.putString(jsonObject, "ov", Integer.toString(this.sdkInt));
        // "os" is always the number 1, written directly rather than through putString.
        jsonObject.put("os", 1);
        MtaUtil.putString(jsonObject, "op", this.operator);
        MtaUtil.putString(jsonObject, "lg", this.language);
        MtaUtil.putString(jsonObject, "md", this.model);
        MtaUtil.putString(jsonObject, "tz", this.timezone);
        // "jb" appears only for a nonzero rootFlag, that is, when the root check returned true.
        if (this.rootFlag != 0) {
            jsonObject.put("jb", this.rootFlag);
        }
        MtaUtil.putString(jsonObject, "sd", this.sdCardInfo);
        MtaUtil.putString(jsonObject, "apn", this.packageName);
        MtaUtil.putString(jsonObject, "cpu", this.cpuInfo);
        MtaUtil.putString(jsonObject, "abi", Build.CPU_ABI);
        MtaUtil.putString(jsonObject, "abi2", Build.CPU_ABI2);
        MtaUtil.putString(jsonObject, "ram", this.ramInfo);
        MtaUtil.putString(jsonObject, "rom", this.romInfo);
    }

    /**
     * Runs every probe synchronously on the calling thread and fills both the instance fields and
     * the shared SystemInfoCache entries. Later instances reuse the cached values instead of
     * probing again.
     */
    public DeviceInfoCollector(final Context context) {
        String launcher = null;
        this.appContext = context.getApplicationContext();
        // The first instance fills a shared DisplayMetrics from the default display. Every later
        // instance points at that same object.
        if (SystemInfoCache.displayMetrics == null) {
            SystemInfoCache.displayMetrics = new DisplayMetrics();
            ((WindowManager) this.appContext.getApplicationContext().getSystemService("window")).getDefaultDisplay()
                    .getMetrics(SystemInfoCache.displayMetrics);
        }
        this.displayMetrics = SystemInfoCache.displayMetrics;
        this.appVersion = SystemInfoCache.getAppVersion(this.appContext);
        MtaLogger globalLogger = MtaGlobals.logger;
        String installChannel;
        // The channel is read under the MtaGlobals class lock.
        synchronized (MtaGlobals.class) {
            installChannel = MtaGlobals.channel;
        }
        this.channel = installChannel;
        this.operator = SystemInfoCache.getOperator(this.appContext);
        this.timezone = TimeZone.getDefault().getID();
        // -1 means the root check has not run yet. Afterwards the cache holds 1 or 0, and a
        // throwing check is stored as 0, so it is not retried.
        int rootStatus = SystemInfoCache.rootStatus;
        if (rootStatus == -1) {
            try {
                SystemInfoCache.rootStatus = androidx.appcompat.app.DeviceFacts.e() ? 1 : 0;
            } catch (Throwable t) {
                SystemInfoCache.logger.logThrowable(t);
                SystemInfoCache.rootStatus = 0;
            }
            rootStatus = SystemInfoCache.rootStatus;
        }
        this.rootFlag = rootStatus;
        String sdCard;
        // Only a successfully computed value is cached. A missing permission or unmounted storage
        // yields null, and the probe is repeated by the next instance.
        if (SystemInfoCache.hasText(SystemInfoCache.sdCardInfo)) {
            sdCard = SystemInfoCache.sdCardInfo;
        } else {
            try {
                // External storage is probed only with the WRITE_EXTERNAL_STORAGE permission and
                // the state "mounted".
                if (MtaUtil.hasPermission(this.appContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String externalStorageState = Environment.getExternalStorageState();
                    if (externalStorageState != null && externalStorageState.equals("mounted")) {
                        String path = Environment.getExternalStorageDirectory().getPath();
                        if (path != null) {
                            StatFs fs = new StatFs(path);
                            // Casting to long before multiplying keeps block count times block
                            // size from overflowing int. For example, 2,000,000 blocks of 4096
                            // bytes gives 8,192,000,000 / 1,000,000 = 8192.
                            long total = (long) fs.getBlockCount() * fs.getBlockSize() / 1000000L;
                            sdCard = String.valueOf((long) fs.getAvailableBlocks() * fs.getBlockSize() / 1000000L) + "/"
                                    + String.valueOf(total);
                            SystemInfoCache.sdCardInfo = sdCard;
                        } else {
                            sdCard = null;
                        }
                    } else {
                        sdCard = null;
                    }
                } else {
                    MtaLogger.warnObject("can not get the permission of android.permission.WRITE_EXTERNAL_STORAGE");
                    sdCard = null;
                }
            } catch (Throwable t) {
                SystemInfoCache.logger.logThrowable(t);
                sdCard = null;
            }
        }
        this.sdCardInfo = sdCard;
        this.packageName = this.appContext.getPackageName();
        // Sensors are listed only on API 14 and above; on older devices sensors stays null.
        if (this.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (!SystemInfoCache.hasText(SystemInfoCache.sensorTypes)) {
                try {
                    SensorManager sensorManager = (SensorManager) this.appContext.getSystemService("sensor");
                    if (sensorManager != null) {
                        // TYPE_ALL lists every sensor.
                        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
                        if (sensorList != null) {
                            // Builds comma-separated sensor type numbers, for example "1,4,2". The
                            // capacity assumes about ten characters per sensor.
                            StringBuilder builder = new StringBuilder(sensorList.size() * 10);
                            for (int i = 0; i < sensorList.size(); i++) {
                                builder.append(sensorList.get(i).getType());
                                if (i != sensorList.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            // The list is cached only when obtained. A missing SensorManager or a
                            // thrown error leaves the cache empty, so the next instance retries.
                            SystemInfoCache.sensorTypes = builder.toString();
                        }
                    }
                } catch (Throwable t) {
                    SystemInfoCache.logger.logThrowable(t);
                }
            }
            this.sensors = SystemInfoCache.sensorTypes;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            int cpuCount;
            try {
                // Counts the entries under /sys/devices/system/cpu/ that CpuFileFilter accepts.
                // Any exception, including a null listing, falls back to 1.
                cpuCount = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter()).length;
            } catch (Exception e) {
                e.printStackTrace();
                cpuCount = 1;
            }
            jsonObject.put("n", cpuCount);
            // The value from r0_2.c is put only when non-empty. The values from a and b are put
            // only when positive, integer-divided by 1,000,000.
            final String name = r0_2.c();
            if (name != null && name.length() > 0) {
                jsonObject.put("na", name);
            }
            final int a = r0_2.a();
            if (a > 0) {
                jsonObject.put("fx", a / 1000000);
            }
            final int b2 = r0_2.b();
            if (b2 > 0) {
                jsonObject.put("fn", b2 / 1000000);
            }
        } catch (Throwable t) {
            Log.w("MtaSDK", "get cpu error", t);
        }
        // Keys added before a failure stay, so cpuInfo is always a JSON string, possibly partial.
        this.cpuInfo = jsonObject.toString();
        String ram;
        try {
            ActivityManager activityManager = (ActivityManager) this.appContext.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Available memory is read fresh on every construction; only the total is cached.
            long available = memoryInfo.availMem / 1000000L;
            long totalMemory = SystemInfoCache.totalMemory;
            // The total comes from the first line of /proc/meminfo: its second whitespace token,
            // in kB, times 1024. For example, 3906252 kB becomes 4,000,002,048 bytes, which
            // reports as 4000. If parsing fails, 1 is cached and the total reports as 0.
            if (totalMemory <= 0L) {
                totalMemory = 1L;
                try {
                    BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
                    totalMemory = Integer.valueOf(reader.readLine().split("\\s+")[1]).intValue() * 1024L;
                    try {
                        reader.close();
                    } catch (Exception e) {}
                } catch (Exception e) {}
                SystemInfoCache.totalMemory = totalMemory;
            }
            ram = String.valueOf(available) + "/" + String.valueOf(totalMemory / 1000000L);
        } catch (Throwable t) {
            t.printStackTrace();
            ram = null;
        }
        this.ramInfo = ram;
        String rom;
        // Internal storage is measured on the data directory and cached after the first
        // computation.
        if (SystemInfoCache.hasText(SystemInfoCache.romInfo)) {
            rom = SystemInfoCache.romInfo;
        } else {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = fs.getBlockSize();
            // blockSize is a long, so the product is computed in long arithmetic.
            long total = fs.getBlockCount() * blockSize / 1000000L;
            StatFs fs1 = new StatFs(Environment.getDataDirectory().getPath());
            rom = String.valueOf((long) fs1.getBlockSize() * fs1.getAvailableBlocks() / 1000000L) + "/"
                    + String.valueOf(total);
            SystemInfoCache.romInfo = rom;
        }
        this.romInfo = rom;
        // Resolves the default HOME activity to find the launcher package.
        if (this.appContext != null) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            ResolveInfo resolveInfo = this.appContext.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && !activityInfo.packageName.equals("android")) {
                launcher = resolveInfo.activityInfo.packageName;
            }
        }
        this.launcherPackage = launcher;
    }
}
