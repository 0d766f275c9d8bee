/*
 * Holds an ordered list of session-key and device-key pairs and converts it to and from a JSON
 * array of objects with the fields "sk" and "dk". fromJson builds a list from text, add appends
 * pairs, and toJson writes them back. An empty list serializes as an empty string, and fromJson
 * turns that back into an empty list.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public final class FrameList {
    public List<KeyEntry> entries;

    public FrameList() {
        entries = new ArrayList<>();
    }

    public static FrameList fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new FrameList();
        }
        FrameList list = new FrameList();
        // Any parse failure is swallowed. Entries read before the failing element are kept, so
        // malformed input yields a partial or empty list instead of an exception.
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing field becomes an empty string here, whereas add refuses empty keys.
                KeyEntry entity = new KeyEntry(
                        jsonObject.optString("sk", ""),
                        jsonObject.optString("dk", ""));
                list.entries.add(entity);
            }
        } catch (Throwable e) {
        }
        return list;
    }

    public final List<KeyEntry> getEntries() {
        return entries;
    }

    public final void add(String sessionKey, String deviceKey) {
        // A pair with a null or empty key is silently dropped.
        if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(deviceKey)) {
            entries.add(new KeyEntry(sessionKey, deviceKey));
        }
    }

    public final String toJson() {
        // Returns "" rather than "[]" when there are no entries.
        if (entries == null || entries.size() == 0) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject jsonObject;
            KeyEntry keyEntry = entries.get(i);
            // An entry whose put throws is left out, and the remaining entries are still written.
            try {
                jsonObject = new JSONObject();
                jsonObject.put("sk", keyEntry.getSessionKey());
                jsonObject.put("dk", keyEntry.getDeviceKey());
                jsonArray.put(jsonObject);
            } catch (JSONException ignore) {
            }
        }
        return jsonArray.toString();
    }

    public static final class KeyEntry {
        public String sessionKey;
        public String deviceKey;

        public KeyEntry(String sessionKey, String deviceKey) {
            this.sessionKey = sessionKey;
            this.deviceKey = deviceKey;
        }

        public final String getSessionKey() {
            return sessionKey;
        }

        public final String getDeviceKey() {
            return deviceKey;
        }
    }


}
