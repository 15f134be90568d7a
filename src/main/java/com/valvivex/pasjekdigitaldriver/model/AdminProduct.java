/*
 * Parses the admin's menus and their products from a JSON array into a two-level tree of
 * AdminProduct objects. fromJsonMenu builds one menu per array element and fills unique_id,
 * view_uid and name. It then nests each entry of that menu's products array as a child
 * AdminProduct, which fills the product fields instead. A menu leaves the product fields at their
 * defaults, and a product leaves view_uid, name and products null, so callers must know which
 * level they hold.
 */
package com.valvivex.pasjekdigitaldriver.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A menu of the admin's app with its products; each product is an AdminProduct too.
 */
public class AdminProduct {

    public String unique_id;
    public String view_uid;
    public String name;
    public ArrayList<AdminProduct> products;

    public String title;
    public String currency;
    public double price;
    public double price_before_discount;
    public String image;
    public String partner_name;
    public int type;

    public static ArrayList<AdminProduct> fromJsonMenu(JSONArray jsonArray) throws JSONException {
        ArrayList<AdminProduct> menus = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            AdminProduct menu = new AdminProduct();
            menu.unique_id = json.getString("unique_id");
            menu.view_uid = json.getString("view_uid");
            menu.name = json.getString("name");
            menu.products = new ArrayList<>();
            JSONArray products = json.getJSONArray("products");
            for (int j = 0; j < products.length(); j++) {
                JSONObject p = products.getJSONObject(j);
                AdminProduct product = new AdminProduct();
                product.unique_id = p.getString("unique_id");
                product.title = p.getString("title");
                product.currency = p.getString("currency");
                product.price = p.getDouble("price");
                product.price_before_discount = p.getDouble("price_before_discount");
                product.image = p.getString("image");
                // isNull is true both for a missing key and for JSON null, so either case leaves
                // partner_name null without going through getString.
                product.partner_name = p.isNull("partner_name") ? null : p.getString("partner_name");
                product.type = p.getInt("type");
                menu.products.add(product);
            }
            menus.add(menu);
        }
        return menus;
    }
}
