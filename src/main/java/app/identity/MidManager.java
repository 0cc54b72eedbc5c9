/*
 * Keeps a device identifier record in several IdStore backends and returns the first usable copy.
 * The constructor registers a settings, file and preferences store under keys 1, 2 and 4;
 * loadRecord asks them in that order and parses the first JSON payload whose mid passes j_2.h.
 * persistRecord starts from that loaded record, replaces its mid, fills a missing device id and
 * Wi-Fi MAC from system services, stamps the time, then encodes and writes one payload to every
 * available store.
 */
package app.identity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.collections.Rc4Cipher;

public final class MidManager {
    public static MidManager instance;
    /**
     * Keyed by 1, 2 and 4; loadRecord looks up only those three keys, so a store put under any
     * other key would be written but never read.
     */
    public HashMap<Integer, IdStore> stores = null;
    /**
     * Application context used for the telephony and Wi-Fi lookups; the stores keep whichever
     * context was passed to the constructor.
     */
    public Context appContext = null;

    public final MidRecord loadRecord() {
        // Lookup order is settings, file, then preferences; for example, if store 1 is unavailable
        // or yields no valid mid, store 2 is tried next.
        Integer[] storeKeys = {1, 2, 4};
        MidRecord midRecord = null;
        ArrayList arrayList = new ArrayList(Arrays.asList(storeKeys));
        if (arrayList.size() >= 0) {
            Iterator it = arrayList.iterator();
            while (true) {
                if (it.hasNext()) {
                    IdStore idStore = this.stores.get(it.next());
                    if (idStore != null) {
                        midRecord = null;
                        String stored = null;
                        if (idStore.isAvailable()) {
                            // The raw value goes through j_2.i first; a null result skips this
                            // store.
                            stored = com.google.android.material.color.j_2.i(idStore.read());
                        }
                        if (stored != null) {
                            midRecord = new MidRecord();
                            if (com.google.android.material.color.j_2.d(stored)) {
                                // A malformed payload is only logged; the record keeps its
                                // defaults, including mid "0", and is then judged by the j_2.h
                                // check.
                                try {
                                    JSONObject json = new JSONObject(stored);
                                    if (!json.isNull("")) {
                                        midRecord.imei = json.getString("");
                                    }
                                    if (!json.isNull("")) {
                                        midRecord.macAddress = json.getString("");
                                    }
                                    if (!json.isNull("mid")) {
                                        midRecord.mid = json.getString("mid");
                                    }
                                    if (!json.isNull("")) {
                                        midRecord.timestamp = json.getLong("");
                                    }
                                } catch (JSONException e) {
                                    Log.w("MID", e);
                                }
                            }
                        }
                        // Only a record whose mid passes j_2.h ends the search; otherwise the loop
                        // moves on to the next key.
                        if (midRecord != null && com.google.android.material.color.j_2.h(midRecord.mid)) {
                            return midRecord;
                        }
                    }
                } else {
                    break;
                }
            }
        }
        return new MidRecord();
    }

    public final void persistRecord(String mid) {
        MidRecord record = loadRecord();
        record.mid = mid;
        if (!com.google.android.material.color.j_2.d(record.imei)) {
            Context context = this.appContext;
            String deviceId;
            try {
                // A false j_2.c result, a null device id or any thrown error all leave the device
                // id as an empty string rather than null.
                if (com.google.android.material.color.j_2.c(context, "android.permission.READ_PHONE_STATE")) {
                    deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
                    if (deviceId == null) {
                        deviceId = "";
                    }
                } else {
                    Log.i("MID", "Could not get permission of android.permission.READ_PHONE_STATE");
                    deviceId = "";
                }
            } catch (Throwable th) {
                Log.w("MID", th);
                deviceId = "";
            }
            record.imei = deviceId;
        }
        if (!com.google.android.material.color.j_2.d(record.macAddress)) {
            Context context2 = this.appContext;
            String macAddress = "";
            // The MAC starts as an empty string and stays so when j_2.c is false, the Wi-Fi
            // service is missing or the lookup throws.
            if (com.google.android.material.color.j_2.c(context2, "android.permission.ACCESS_WIFI_STATE")) {
                try {
                    WifiManager wifiManager = (WifiManager) context2.getSystemService("wifi");
                    if (wifiManager != null) {
                        macAddress = wifiManager.getConnectionInfo().getMacAddress();
                    }
                } catch (Exception e) {
                    Log.i("MID", "get wifi address error" + e);
                }
            } else {
                Log.i("MID", "Could not get permission of android.permission.ACCESS_WIFI_STATE");
            }
            record.macAddress = macAddress;
        }
        record.timestamp = System.currentTimeMillis();
        // Stores reporting unavailable are skipped, so a save can land in fewer than three places.
        for (Map.Entry<Integer, IdStore> next : this.stores.entrySet()) {
            IdStore idStore = next.getValue();
            String payload = record.toString();
            if (idStore.isAvailable()) {
                if (payload != null) {
                    try {
                        byte[] encrypted = Rc4Cipher.encrypt(payload.getBytes("UTF-8"));
                        // Base64.DEFAULT wraps its output with line breaks, so tabs, newlines and
                        // carriage returns are removed to keep the stored value on one line.
                        payload = new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8").trim().replace("\t", "").replace("\n", "").replace("\r", "");
                    } catch (Throwable th2) {
                        Log.e("MID", "decode error", th2);
                    }
                }
                idStore.write(payload);
            }
        }
    }

    public MidManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.stores = new HashMap<>(3);
        this.stores.put(1, new SettingsStore(context));
        this.stores.put(2, new FileStore(context));
        this.stores.put(4, new PreferencesStore(context));
    }
}
