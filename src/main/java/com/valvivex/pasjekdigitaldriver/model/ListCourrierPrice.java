/*
 * Reads a JSON array of courier price tiers into ListCourrierPrice objects, keeping the server's
 * order. view_uid, greater_than and price are all required, so an element missing any of them
 * throws JSONException and no list is returned.
 */
package com.valvivex.pasjekdigitaldriver.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A courier price tier: the price that applies above a threshold.
 */
public class ListCourrierPrice {

    public String view_uid;
    public int greater_than;
    public int price;

    public static ArrayList<ListCourrierPrice> fromJson(JSONArray jsonArray) throws JSONException {
        ArrayList<ListCourrierPrice> prices = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            ListCourrierPrice price = new ListCourrierPrice();
            price.view_uid = json.getString("view_uid");
            price.greater_than = json.getInt("greater_than");
            price.price = json.getInt("price");
            prices.add(price);
        }
        return prices;
    }
}
