/*
 * Keeps preferences in the "ship_preference" SharedPreferences file: the chosen location, the
 * cached user and version, a saved location list, the allowed apps and extra API gateways.
 * getInstance creates one instance lazily and keeps it in the static instance field.
 * selectLocation and saveLocation read that field without a check, so getInstance must run first.
 * The allowed apps are stored as one "@@"-joined string and the gateways as one ";"-joined string.
 * Writes use commit, so each value is stored before the call returns.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mivenia.xspeed.model.UserVo;

import util.MtaUtil;

/**
 * Processes and stores preferences.
 */
public final class PreferenceStore {

    public static PreferenceStore instance;
    /**
     * App identifiers as strings, in a Collections.synchronizedSet. The set is loaded once in the
     * constructor and written back only by saveAllowedApps.
     */
    public Set allowedApps;
    public Context context;
    public SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.allowedApps = Collections.synchronizedSet(new HashSet());
        this.context = context;
        // Multi-process mode makes the file be reread after another process has changed it.
        prefs = this.context.getSharedPreferences("ship_preference", Context.MODE_MULTI_PROCESS);
        String allowAppsStr = prefs.getString("KEY_ALLOW_APPS", "");
        Set allowedApps = this.allowedApps;
        HashSet allowApps = new HashSet();

        if (allowAppsStr != null) {
            // "a@@b" gives {"a","b"}. A stored "" splits into one empty piece, which the length
            // check drops, so the set starts empty.
            for (String appStr : allowAppsStr.split("@@")) {
                if (appStr.length() > 0) {
                    allowApps.add(appStr);
                }
            }
        }

        allowedApps.addAll(allowApps);
    }

    /**
     * Returns the entry whose key matches the saved current location, otherwise the first entry,
     * and null for an empty list; the entry picked is saved. Example: with saved "de" and the list
     * [us, de], de is returned; with saved "fr", us is returned and saved. A null saved key never
     * matches, because equals rejects a null key.
     */
    public static LocationVo selectLocation(List locations) {
        String currentLocation = instance.getCurrentLocation();
        LocationVo targetLocationVo = new LocationVo();
        targetLocationVo.location = currentLocation;
        if (locations.contains(targetLocationVo)) {
            int index = locations.indexOf(targetLocationVo);
            targetLocationVo = (LocationVo) locations.get(index);
        }
        else if (locations.size() > 0) {
            targetLocationVo = (LocationVo) locations.get(0);
        }
        else {
            targetLocationVo = null;
        }
        if (targetLocationVo != null) {
            saveLocation(targetLocationVo);
        }
        return targetLocationVo;
    }

    public static void saveLocation(LocationVo locationVo) {
        if (locationVo == null) {
            return;
        }
        PreferenceStore store = instance;
        String locationValue = locationVo.location;
        String locationName = locationVo.name;
        SharedPreferences.Editor editor = store.prefs.edit();
        editor.putString("KEY_CURRENT_LOCATION", locationValue);
        editor.putString("KEY_CURRENT_LOCATION_NAME", locationName);
        editor.commit();
    }

    /**
     * Synchronized so that two threads cannot both create an instance. After the first call, the
     * context argument is ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * ["a","b"] gives "a;b". A separator is added only once the builder is non-empty, so a leading
     * empty string vanishes: ["", "b"] gives "b". This is the format loadApiGateways splits.
     */
    public static String joinWithSemicolon(List strings) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = strings.iterator();

        while (iterator.hasNext()) {
            String string = (String) iterator.next();
            if (builder.length() > 0) {
                builder.append(";");
            }
            builder.append(string);
        }
        return builder.toString();
    }

    public final String getCurrentLocation() {
        return prefs.getString("KEY_CURRENT_LOCATION", null);
    }

    /**
     * Returns null when nothing is stored or the stored text does not parse.
     */
    public final VersionInfo getVersion() {
        String json = this.prefs.getString("KEY_VERSION", null);
        VersionInfo versionInfo = null;

        if (json != null) {

            try {
                versionInfo = new VersionInfo(new JSONObject(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionInfo;
    }

    public final UserVo getUser() {
        String strJSO = this.prefs.getString("KEY_USERVO", null);
        UserVo user = null;

        if (strJSO != null) {

            try {
                user = new UserVo(new JSONObject(strJSO));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * Writes the user as JSON under KEY_USERVO and the username under KEY_USERNAME. The channel is
     * written under KEY_CHANNEL only when it is non-empty, so an empty channel keeps the one saved
     * last. Each write is its own commit, and a null user writes nothing.
     */
    public final void saveUser(UserVo user) {
        if (user != null) {
            String jsonString = null;

            try {
                JSONObject e = new JSONObject();
                e.put("username", user.username);
                e.put("token", user.token);
                e.put("status", user.status);
                e.put("vipEndTimeStr", user.vipEndTimeStr);
                e.put("expireTimeLocal", user.expireTimeLocal);
                e.put("vipLevel", user.vipLevel);
                e.put("unViewedTicketCount", user.unViewedTicketCount);
                e.put("wxChannel", user.wxChannel);
                e.put("trial", user.trial);
                e.put("trialTime", user.trialTime);
                jsonString = e.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            SharedPreferences.Editor editor = this.prefs.edit();
            // If building the JSON threw, jsonString is null, and putting null removes the stored
            // user.
            editor.putString("KEY_USERVO", jsonString);
            editor.commit();
            String username = user.username;
            SharedPreferences.Editor edtU = this.prefs.edit();
            edtU.putString("KEY_USERNAME", username);
            edtU.commit();
            String channel = user.channel;
            if (channel != null && channel.length() > 0) {
                SharedPreferences.Editor edtC = this.prefs.edit();
                edtC.putString("KEY_CHANNEL", channel);
                edtC.commit();
            }
        }

    }

    /**
     * Parses KEY_LOCATION_LIST as a JSON array of locations. With no stored value the list is
     * empty, and on a parse error it holds the entries read before the error.
     */
    public final ArrayList loadLocations() {
        String locationsStr = this.prefs.getString("KEY_LOCATION_LIST", null);
        ArrayList locations = new ArrayList();

        if (locationsStr != null) {

            try {
                JSONArray array = new JSONArray(locationsStr);

                for (int i = 0; i < array.length(); ++i) {
                    locations.add(new LocationVo(array.getJSONObject(i)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return locations;
    }

    public final boolean isAllowAll() {
        return this.prefs.getBoolean("KEY_ALLOW_ALL", true);
    }

    /**
     * Writes allowedApps back joined with "@@", the form the constructor splits.
     */
    public final void saveAllowedApps() {
        SharedPreferences.Editor editor = this.prefs.edit();
        Set allowedApps = this.allowedApps;
        StringBuilder allowedAppStr = new StringBuilder("");

        for (String app : (Set<String>) allowedApps) {
            if (allowedAppStr.length() > 0) {
                allowedAppStr.append("@@");
            }
            allowedAppStr.append(app);
        }

        editor.putString("KEY_ALLOW_APPS", allowedAppStr.toString());
        editor.commit();
    }

    /**
     * Builds the order in which gateways are tried: the four built-in hosts shuffled, then stored
     * API gateways not already present, in stored order, then the preferred gateway moved or added
     * to the front. Example: the shuffle gives [C,A,D,B], a stored "X;A" makes [C,A,D,B,X], and a
     * preferred X gives [X,C,A,D,B]. Removing it before inserting keeps the preferred gateway from
     * appearing twice.
     */
    public final ArrayList getGateways() {
        ArrayList gateways = new ArrayList();
        if (!gateways.contains("www.gateway-one.example")) {
            gateways.add("www.gateway-one.example");
        }

        if (!gateways.contains("www.gateway-two.example")) {
            gateways.add("www.gateway-two.example");
        }

        if (!gateways.contains("www.gateway-three.example")) {
            gateways.add("www.gateway-three.example");
        }

        if (!gateways.contains("www.gateway-four.example")) {
            gateways.add("www.gateway-four.example");
        }

        Collections.shuffle(gateways);

        ArrayList apiGatewayList = this.loadApiGateways();
        for (String apiGateway : (ArrayList<String>) apiGatewayList) {
            if (!gateways.contains(apiGateway)) {
                gateways.add(apiGateway);
            }
        }

        if (!MtaUtil.isEmpty(this.prefs.getString("KEY_PREFER_GW", ""))) {
            gateways.remove(this.prefs.getString("KEY_PREFER_GW", ""));
            gateways.add(0, this.prefs.getString("KEY_PREFER_GW", ""));
        }

        return gateways;
    }

    /**
     * Splits KEY_API_GATEWAY on ";" and drops the empty pieces: "a;;b" gives [a, b], and an empty
     * value gives an empty list.
     */
    public final ArrayList loadApiGateways() {
        String apiGwStr = this.prefs.getString("KEY_API_GATEWAY", "");
        ArrayList apiGwList = new ArrayList();

        if (apiGwStr != null) {
            String[] parts = apiGwStr.split(";");
            int length = parts.length;

            for (int i = 0; i < length; ++i) {
                String gwStr = parts[i];
                if (gwStr.length() > 0) {
                    apiGwList.add(gwStr);
                }
            }
        }

        return apiGwList;
    }
}
