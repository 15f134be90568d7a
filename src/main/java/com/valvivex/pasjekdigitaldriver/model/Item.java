/*
 * Parses one list entry of the admin from a JSON object into an Item. unique_id, view_uid, title,
 * type and status are required and throw JSONException when missing. Every other text field goes
 * through the local optString helper, and images becomes a string array.
 */
package com.valvivex.pasjekdigitaldriver.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list entry of the admin (product, service, courier, ...). status 1 is shown, any other
 * value hidden.
 */
public class Item {

    public String unique_id;
    public String view_uid;
    public String app_view_uid;
    public String title;
    public int type;
    public int status;
    public String currency;
    public String link_view;
    public String[] images;

    public String component_unique_id;
    public String component_view_uid;
    public String component_name;
    public String parent_id;
    public String parent_name;
    public String partner_name;
    public String partner_view_uid;

    /**
     * Returns null for a key that is absent or JSON null, and otherwise the value as text, so
     * absent optional fields end up null rather than empty.
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public static Item fromJson(JSONObject json) throws JSONException {
        Item item = new Item();
        item.unique_id = json.getString("unique_id");
        item.view_uid = json.getString("view_uid");
        item.app_view_uid = optString(json, "app_view_uid");
        item.title = json.getString("title");
        item.type = json.getInt("type");
        item.status = json.getInt("status");
        item.currency = optString(json, "currency");
        item.link_view = optString(json, "link_view");
        JSONArray images = json.optJSONArray("images");
        // A missing images array gives a zero-length array, so images is never null and callers
        // can loop without a check. For example, a two-element array fills images[0] and
        // images[1].
        item.images = new String[images == null ? 0 : images.length()];
        for (int i = 0; i < item.images.length; i++) {
            item.images[i] = images.getString(i);
        }
        item.component_unique_id = optString(json, "component_unique_id");
        item.component_view_uid = optString(json, "component_view_uid");
        item.component_name = optString(json, "component_name");
        item.parent_id = optString(json, "parent_id");
        item.parent_name = optString(json, "parent_name");
        item.partner_name = optString(json, "partner_name");
        item.partner_view_uid = optString(json, "partner_view_uid");
        return item;
    }
}
