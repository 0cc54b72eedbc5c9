/*
 * Describes a purchasable plan read from JSON: id, name, description, a day count, two numeric
 * prices, old and new price strings and a special flag. Keys are optional and are read in order
 * within one try. The first read that throws leaves every later field at its default, such as 0
 * for price or false for special.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONObject;

public final class Product extends ApiData implements Serializable {
    /**
     * price and priceUsd are read with getDouble, while priceOld and priceNew keep the server's
     * text unchanged.
     */
    public double price;
    public double priceUsd;
    public boolean special;
    public String id;
    public String name;
    public String desc;
    public int day;
    public String priceOld;
    public String priceNew;

    public Product() {
    }

    public Product(JSONObject jso) {
        try {
            if (jso.has("id")) {
                id = jso.getString("id");
            }
            if (jso.has("name")) {
                name = jso.getString("name");
            }
            if (jso.has("day")) {
                day = jso.getInt("day");
            }
            if (jso.has("priceOld")) {
                priceOld = jso.getString("priceOld");
            }

            if (jso.has("priceNew")) {
                priceNew = jso.getString("priceNew");
            }
            if (jso.has("price")) {
                price = jso.getDouble("price");
            }
            if (jso.has("priceUsd")) {
                priceUsd = jso.getDouble("priceUsd");
            }
            if (jso.has("special")) {
                special = jso.getBoolean("special");
            }
            if (jso.has("desc")) {
                desc = jso.getString("desc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
