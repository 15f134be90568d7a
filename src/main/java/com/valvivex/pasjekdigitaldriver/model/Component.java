/*
 * Turns a JSON array of menu entries into Component objects in array order; unique_id and name are
 * required and throw JSONException when missing.
 */
package com.valvivex.pasjekdigitaldriver.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A menu (component) of the app, or a submenu of one.
 */
public class Component {

    public String unique_id;
    public String view_uid;
    public String name;

    public static ArrayList<Component> fromJsonPartnerProductView(JSONArray jsonArray) throws JSONException {
        ArrayList<Component> components = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            Component component = new Component();
            component.unique_id = json.getString("unique_id");
            // optString with a null fallback leaves view_uid null when the key is missing instead
            // of throwing.
            component.view_uid = json.optString("view_uid", null);
            component.name = json.getString("name");
            components.add(component);
        }
        return components;
    }
}
