/*
 * Parses the server's latest-version reply field by field. Each field is read only when its key is
 * present, so an absent key leaves it null or 0.
 */
package app.model;

import org.json.JSONObject;

/**
 * The latest app version the server offers; versionCode and changelog are version and desc.
 */
public final class VersionInfo extends ApiData {
    public String platform;

    public int version;

    public int versionCode;

    public String versionName;

    public String url;

    public String desc;

    public String changelog;

    public VersionInfo(JSONObject jso) {
        try {
            if (jso.has("platform")) {
                platform = jso.getString("platform");
            }
            if (jso.has("version")) {
                version = jso.getInt("version");
                // versionCode mirrors version, so code reading either name gets the same number,
                // for example 57 and 57. Both stay 0 when the reply has no version.
                versionCode = version;
            }
            if (jso.has("versionName")) {
                versionName = jso.getString("versionName");
            }
            if (jso.has("url")) {
                url = jso.getString("url");
            }
            if (jso.has("desc")) {
                desc = jso.getString("desc");
                // changelog is a copy of desc in the same way, and both stay null when desc is
                // absent.
                changelog = desc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
