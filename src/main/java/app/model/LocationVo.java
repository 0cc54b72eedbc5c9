/*
 * Describes one selectable location: a location key, a country, two names and a speed, read from
 * JSON and written back by toJson. Equality rests on the location key alone, which lets list
 * lookups find a stored choice by its key.
 */
package app.model;

import org.json.JSONObject;

public final class LocationVo extends ApiData {
    public String location;

    public String country;

    public String name;

    public String nameLocale;

    public double speed = 0;

    /**
     * Two instances with the same location key are equal whatever their names or speed. An
     * instance whose key is null equals nothing, not even itself.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LocationVo && this.location != null) {
            LocationVo otherLocation = (LocationVo) obj;

            if (this.location.equals(otherLocation.location)) {
                return true;
            }
        }
        return false;
    }

    public LocationVo() {
    }

    public LocationVo(JSONObject jso) {
        try {
            if (jso.has("location")) {
                this.location = jso.getString("location");
            }
            if (jso.has("country")) {
                this.country = jso.getString("country");
            }
            if (jso.has("name")) {
                this.name = jso.getString("name");
            }
            if (jso.has("nameLocale")) {
                this.nameLocale = jso.getString("nameLocale");
            }
            if (jso.has("speed")) {
                this.speed = jso.getDouble("speed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json drops a key that is put with null, so null fields are left out of the result. A
     * speed that org.json rejects, such as NaN, makes put throw, and the method then returns null.
     */
    public final JSONObject toJson() {
        try {
            JSONObject jso = new JSONObject();
            jso.put("location", this.location);
            jso.put("country", this.country);
            jso.put("name", this.name);
            jso.put("nameLocale", this.nameLocale);
            jso.put("speed", this.speed);
            return jso;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
