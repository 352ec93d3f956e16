/*
 * Loads assets/settings.json into the Constants singleton: each top-level key becomes a list value
 * when it holds a JSON array and a string value otherwise. The loaded flag is set only after every
 * key is stored. Any read or parse error propagates out of loadSettings and leaves the flag unset.
 */
package com.zallalin.aplication.template.parsers;

import android.content.Context;

import com.zallalin.aplication.template.helpers.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the shipped settings file (assets/settings.json) into Constants: a string value is read
 * with getValue, an array with getListValue.
 */
public class SettingsParser {
    private static final String SETTINGS_FILE = "settings.json";

    private Context mContext;

    public SettingsParser(Context context) {
        mContext = context;
    }

    public void loadSettings() throws Exception {
        JSONObject settings = new JSONObject(readAsset(SETTINGS_FILE));
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optJSONArray gives null for a non-array, which picks the string branch; getString
            // turns numbers and booleans into their text, e.g. 3 becomes "3".
            JSONArray array = settings.optJSONArray(key);
            if (array != null) {
                ArrayList<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Elements are stored as org.json returns them (String, Integer, JSONObject
                    // and so on), without conversion.
                    list.add(array.get(i));
                }
                Constants.getInstance().setListValue(key, list);
            } else {
                Constants.getInstance().setValue(key, settings.getString(key));
            }
        }
        Constants.getInstance().setAlreadyLoaded(true);
    }

    private String readAsset(String name) throws Exception {
        InputStream in = mContext.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at the end of the stream, and the test stops there.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        // The bytes are decoded as UTF-8 only once the whole file is read, so a multi-byte
        // character split across two buffers still decodes.
        return out.toString("UTF-8");
    }
}
