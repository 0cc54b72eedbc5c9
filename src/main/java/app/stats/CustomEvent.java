/*
 * Event of type 4 that reports an event key, an optional duration and a key-value object. Before
 * "kv" is written, any Properties registered for the key in PropertiesRegistry are merged into the
 * event's own params.
 */
package app.stats;

import android.content.Context;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import stats.core.AppKey;
import stats.core.PropertiesRegistry;

public final class CustomEvent extends StatEvent {
    public EventParams eventParams = new EventParams();
    /**
     * The default of -1 means no duration; any value of zero or below leaves "du" out.
     */
    public long durationMs = -1;

    @Override
    public final void appendFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("ei", this.eventParams.eventKey);
        if (this.durationMs > 0) {
            jsonObject.put("du", this.durationMs);
        }
        EventParams current = this.eventParams;
        String eventKey = current.eventKey;
        if (eventKey != null) {
            Properties properties = (Properties) PropertiesRegistry.registry.get(eventKey);
            if (properties != null && properties.size() > 0) {
                // If params is missing or empty, it is replaced by an object built from the
                // Properties. Otherwise each entry is put in, overwriting a param that has the
                // same key, and a failing put is printed and skipped. Because params is modified
                // in place, the merge stays in effect after this call.
                if (current.params == null || current.params.length() == 0) {
                    current.params = new JSONObject(properties);
                } else {
                    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                        try {
                            current.params.put(entry.getKey().toString(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        jsonObject.put("kv", this.eventParams.params);
    }

    @Override
    public final int eventType() {
        return 4;
    }

    public CustomEvent(Context context, int sessionIndex, String eventKey, AppKey appKey) {
        super(context, sessionIndex, appKey);
        this.eventParams.eventKey = eventKey;
    }
}
