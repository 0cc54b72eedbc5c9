// Stand-in for the Flutter engine that hosts MainActivity, and the start of that version: under
// Robolectric it installs the device keystore stand-in, attaches the activity and sends the calls
// of the file that -Dcalls names through the activity's method channel as the engine does,
// printing each answer. One call a line: the method, then its arguments as a JSON object.
package org.elnodex.skynet;

import a2.MethodCall;

import g5.MethodResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.logic.VpnStateService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import s3.TextFiles;

import standin.AndroidHost;

@RunWith(RobolectricTestRunner.class)
public class FlutterEngineHost {

    // The answer to one call as the engine hands it back to Dart: code "success" with the value,
    // an error's code with its message, or "notImplemented"; null while the call waits.
    public static final class Answer implements MethodResult {
        public String code;
        public Object value;

        @Override
        public void success(Object result) {
            code = "success";
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.code = code;
            value = message;
        }

        @Override
        public void notImplemented() {
            code = "notImplemented";
        }

        @Override
        public String toString() {
            return code == null ? "(waiting)" : code + " " + value;
        }
    }

    // Attaches MainActivity as the engine does, on a device with the keystore that binds the app's
    // VPN state service for those who ask.
    public static ActivityController<MainActivity> attach() {
        DeviceKeyStore.install();
        new AndroidHost(VpnStateService.class);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static Answer send(MainActivity activity, String method, Object arguments) {
        Answer answer = new Answer();
        activity.channel.deliver(new MethodCall(method, arguments), answer);
        return answer;
    }

    // The engine's codec hands Dart maps and lists over as Java maps and lists.
    static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = attach().get();
        for (String line : TextFiles.read(new File(System.getProperty("calls"))).split("\n")) {
            line = line.trim();
            if (!line.isEmpty()) {
                int space = line.indexOf(' ');
                String method = space < 0 ? line : line.substring(0, space);
                Object arguments = space < 0 ? null : fromJson(new JSONObject(line.substring(space + 1)));
                System.out.println(method + " -> " + send(activity, method, arguments));
            }
        }
    }
}
