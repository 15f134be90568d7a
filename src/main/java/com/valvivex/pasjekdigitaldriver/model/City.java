/*
 * Builds City objects from JSON, either from one object or from each object of an array; the array
 * form delegates to the single-object form.
 */
package com.valvivex.pasjekdigitaldriver.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A city; as a courier region price it also has the entry's id and its adjustment in percent.
 */
public class City {

    public int id;
    public int city_id;
    public String city_name;
    public String province_name;
    public int adjustment;

    public static City fromJson(JSONObject json) throws JSONException {
        City city = new City();
        // optInt yields 0 when id or adjustment is missing, so a plain city without courier-price
        // fields still parses. city_id, city_name and province_name are required and throw
        // JSONException when absent.
        city.id = json.optInt("id");
        city.city_id = json.getInt("city_id");
        city.city_name = json.getString("city_name");
        city.province_name = json.getString("province_name");
        city.adjustment = json.optInt("adjustment");
        return city;
    }

    public static ArrayList<City> fromJson(JSONArray jsonArray) throws JSONException {
        ArrayList<City> cities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            cities.add(fromJson(jsonArray.getJSONObject(i)));
        }
        return cities;
    }
}
