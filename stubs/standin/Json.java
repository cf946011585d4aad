/*
 * Part of the stand-in for the game's and the SDK's servers (see StandInServer): JSON reading and
 * writing, handed on to gson.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads objects as maps, arrays as lists, numbers as BigDecimal; writes Map, List, String, Number,
 * Boolean and null.
 */
final class Json {
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL)
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    private Json() {
    }

    static Object parse(String text) {
        return GSON.fromJson(text, Object.class);
    }

    static String write(Object value) {
        return GSON.toJson(value);
    }

    /** Shortcut for building JSON objects: obj("a", 1, "b", "x"). */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) {
            map.put((String) keyValues[k], keyValues[k + 1]);
        }
        return map;
    }
}
