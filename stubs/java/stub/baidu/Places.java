/*
 * Place data behind the Baidu SDK stand-ins (location address, POI and suggestion search, reverse
 * geocoding): the places of baidu/places.json on the class path, and the distance between two
 * coordinates.
 */
package stub.baidu;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Places {

    /** One place of the data file. */
    public static final class Place {
        public String name;
        public String kind;
        public String address;
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
        public double lat;
        public double lng;

        /** True when the keyword occurs in the name, kind or address. */
        public boolean matches(String keyword) {
            return contains(name, keyword) || contains(kind, keyword) || contains(address, keyword);
        }

        /** True when the place lies in the city; "上海" and "上海市" name the same city. */
        public boolean inCity(String cityName) {
            return cityName != null && cityKey(city).equals(cityKey(cityName));
        }
    }

    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            InputStream in = Places.class.getClassLoader().getResourceAsStream("baidu/places.json");
            if (in == null) {
                throw new IllegalStateException("baidu/places.json is not on the class path");
            }
            Place[] read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Place[].class);
            places = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(read)));
        }
        return places;
    }

    /** The place nearest to the coordinates, or null when there are none. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : all()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean contains(String text, String keyword) {
        return text != null && keyword != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    private static String cityKey(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }
}
