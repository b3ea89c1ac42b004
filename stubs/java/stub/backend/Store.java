/*
 * Stand-in backend's in-memory store, seeded from backend/seed.json on the class path.
 * Each table is a list of JSON objects; ids are given out in order.
 * Times in the seed are written relative to the day the store is made, as "{today}",
 * "{today-3 14:30}" or "{today+2 09:00}", and become "yyyy-MM-dd HH:mm:ss" strings (local time)
 * when it loads, so the seeded plans, visits and orders stay around "today".
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    private final JsonObject tables;
    private int nextId = 1000;

    private Store(JsonObject tables) {
        this.tables = tables;
    }

    static Store seeded() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject tables = JsonParser.parseReader(reader).getAsJsonObject();
            resolveTimes(tables);
            return new Store(tables);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("backend/seed.json", e);
        }
    }

    /** Seed time: {today}, {today-N}, {today+N}, each with an optional " HH:mm". */
    private static final Pattern SEED_TIME = Pattern.compile("^\\{today(?:([+-]\\d+))?(?: (\\d{1,2}):(\\d{2}))?\\}$");

    /** Replaces every seed time string in the tree by its "yyyy-MM-dd HH:mm:ss" value. */
    private static void resolveTimes(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    String time = seedTime(value.getAsString());
                    if (time != null) {
                        e.setValue(new JsonPrimitive(time));
                    }
                } else {
                    resolveTimes(value);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement value = array.get(i);
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    String time = seedTime(value.getAsString());
                    if (time != null) {
                        array.set(i, new JsonPrimitive(time));
                    }
                } else {
                    resolveTimes(value);
                }
            }
        }
    }

    private static String seedTime(String text) {
        Matcher m = SEED_TIME.matcher(text);
        if (!m.matches()) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
        day.set(Calendar.MINUTE, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (m.group(1) != null) {
            day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime());
    }

    /**
     * A time field as epoch millis, whichever way it was stored: millis (as the app sends Date
     * fields) or a "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" string (as the seed holds them).
     * Null when the field is missing or unreadable.
     */
    public static Long millis(JsonObject row, String field) {
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return null;
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            return e.getAsLong();
        }
        String text = e.getAsString().trim();
        try {
            if (text.matches("\\d+")) {
                return Long.parseLong(text);
            }
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text).getTime();
        } catch (ParseException | NumberFormatException ex) {
            return null;
        }
    }

    /** The rows of a table, created empty when the seed has none. */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (filter.test(row.getAsJsonObject())) {
                found.add(row.getAsJsonObject());
            }
        }
        return found;
    }

    public JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = rows(table, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the row under a new numeric id in the given id field and returns the id. */
    public int insert(String table, String idField, JsonObject row) {
        int id = nextId++;
        row.addProperty(idField, id);
        table(table).add(row);
        return id;
    }

    /** Copies the given fields onto the row, skipping nulls. */
    public static void merge(JsonObject row, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                row.add(e.getKey(), e.getValue());
            }
        }
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
