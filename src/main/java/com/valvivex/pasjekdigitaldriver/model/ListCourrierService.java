/*
 * Reads a JSON array of a courier item's extra services into ListCourrierService objects in array
 * order, with every field required.
 */
package com.valvivex.pasjekdigitaldriver.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An extra service of a courier item. required and exclude_region are 1 when set.
 */
public class ListCourrierService {

    public String view_uid;
    public String name;
    public int price;
    public int required;
    public int max_qty;
    public int exclude_region;

    public static ArrayList<ListCourrierService> fromJson(JSONArray jsonArray) throws JSONException {
        ArrayList<ListCourrierService> services = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            ListCourrierService service = new ListCourrierService();
            service.view_uid = json.getString("view_uid");
            service.name = json.getString("name");
            // getInt throws JSONException when a key is missing or not numeric, which aborts the
            // whole array. required and exclude_region are stored exactly as sent, with no check
            // that they are 0 or 1.
            service.price = json.getInt("price");
            service.required = json.getInt("required");
            service.max_qty = json.getInt("max_qty");
            service.exclude_region = json.getInt("exclude_region");
            services.add(service);
        }
        return services;
    }
}
