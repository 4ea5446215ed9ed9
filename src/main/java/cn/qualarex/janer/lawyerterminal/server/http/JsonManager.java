/*
 * Converts between JSON text and objects with one shared Gson instance. Parse failures become the
 * checked HttpException, so callers handle them in one way.
 */
package cn.qualarex.janer.lawyerterminal.server.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON与实体互转：字段名即JSON的键名
 */
public class JsonManager {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clazz) throws HttpException {
        try {
            // Null or empty text yields null rather than an exception.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new HttpException("json parse error", e);
        }
    }

    /**
     * The body is a bare JSON array of clazz.
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) throws HttpException {
        try {
            List<T> list = new ArrayList<>();
            // A body that is malformed, null or not an array raises a runtime exception, which the
            // catch below wraps. For example, [{"Name":"a"},{"Name":"b"}] yields two objects in
            // that order.
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(e, clazz));
            }
            return list;
        } catch (RuntimeException e) {
            throw new HttpException("json parse error", e);
        }
    }

    public static String beanToJson(Object obj) throws HttpException {
        return GSON.toJson(obj);
    }
}
