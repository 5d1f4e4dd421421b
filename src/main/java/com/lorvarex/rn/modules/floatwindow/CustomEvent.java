/*
 * Holds an event name and value and renders them as the JSON object text that is sent to JS.
 */
package com.lorvarex.rn.modules.floatwindow;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent {
    private final String name;
    private final Object value;

    public CustomEvent(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    // the JSON text that JS parses
    @Override
    public String toString() {
        try {
            // A null value drops the value key, since JSONObject.put removes the mapping.
            return new JSONObject().put("name", name).put("value", value).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
