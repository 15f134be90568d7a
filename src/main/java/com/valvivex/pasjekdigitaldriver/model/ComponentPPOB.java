/*
 * Reads a JSON array of bill regions into ComponentPPOB objects in array order. Each element needs
 * both code and name, and a missing one throws JSONException, so one bad element fails the whole
 * list rather than being skipped.
 */
package com.valvivex.pasjekdigitaldriver.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A bill region: the code sent with a bill and its name.
 */
public class ComponentPPOB {

    public String code;
    public String name;

    public static ArrayList<ComponentPPOB> fromJson(JSONArray jsonArray) throws JSONException {
        ArrayList<ComponentPPOB> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            ComponentPPOB region = new ComponentPPOB();
            region.code = json.getString("code");
            region.name = json.getString("name");
            list.add(region);
        }
        return list;
    }
}
