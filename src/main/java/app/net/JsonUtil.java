/*
 * Turns objects and lists into JSON text through one shared Gson, built once from a default
 * GsonBuilder.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    public static final GsonBuilder builder = new GsonBuilder();
    public static final Gson gson = builder.create();

    /**
     * The Type argument tells Gson the list's generic element type.
     */
    public static final String list2json(List<?> list, Type type) {
        return gson.toJson(list, type);
    }

    public static final String object2json(Object obj){
        return gson.toJson(obj);
    }
}
