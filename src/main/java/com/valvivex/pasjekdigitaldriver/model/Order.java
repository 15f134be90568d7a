/*
 * Parses two different server answers into Order objects. Sales orders fill unique_id through
 * status, and success counts fill only category and count, one row per category. Both kinds share
 * this class, so the fields of the other kind stay at their defaults.
 */
package com.valvivex.pasjekdigitaldriver.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An order of the admin's sales, or one category row of the successful-transaction counts.
 */
public class Order {

    public String unique_id;
    public String order_no;
    public String currency;
    public double total;
    public String status;

    public String category;
    public int count;

    /**
     * Appends the sales page's orders to orders, so later pages follow the earlier ones.
     */
    public static void fromJsonAccountSalesAdmin(JSONArray jsonArray, ArrayList<Order> orders) throws JSONException {
        // Nothing is cleared first, so a caller reloading a page must empty or trim the list
        // itself or rows repeat.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            Order order = new Order();
            order.unique_id = json.getString("unique_id");
            order.order_no = json.getString("order_no");
            order.currency = json.getString("currency");
            order.total = json.getDouble("total");
            order.status = json.getString("status");
            orders.add(order);
        }
    }

    /**
     * Returns a new list on each call, so each answer replaces the counts rather than extending
     * them.
     */
    public static ArrayList<Order> fromJsonTransactionSuccess(JSONArray jsonArray) throws JSONException {
        ArrayList<Order> orders = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            Order order = new Order();
            order.category = json.getString("category");
            order.count = json.getInt("cnt");
            orders.add(order);
        }
        return orders;
    }
}
