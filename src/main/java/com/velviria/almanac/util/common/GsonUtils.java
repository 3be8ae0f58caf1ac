/*
 * Holds one shared Gson instance whose boxed Integer, Long, Float and Double readers turn any
 * value that cannot be read as a number into -1 instead of failing. The same instance writes null
 * fields and leaves HTML characters unescaped. The fromJson helpers catch JsonSyntaxException and
 * return null, so a null result can mean malformed input as well as a JSON null or empty input.
 * toJson passes straight through to the shared instance.
 */
package com.velviria.almanac.util.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 数值解析失败时返回-1的Gson封装.
 */
public class GsonUtils {
    /**
     * Adapters are registered for the boxed classes only, so fields declared as primitive int,
     * long, float or double still use Gson's built-in readers and do not get the -1 fallback.
     */
    private final static Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
                @Override
                public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
                    // Example: for the JSON string "abc", getAsInt throws NumberFormatException,
                    // which is caught, so an Integer field becomes -1. A JSON object value also
                    // throws and also yields -1. A genuine -1 in the input reads the same, so the
                    // two cases cannot be told apart.
                    try {
                        return json.getAsInt();
                    } catch (Exception e) {
                        return -1;
                    }
                }
            }).registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
                @Override
                public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
                    try {
                        return json.getAsLong();
                    } catch (Exception e) {
                        return -1l;
                    }
                }
            }).registerTypeAdapter(Float.class, new JsonDeserializer<Float>() {
                @Override
                public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
                    try {
                        return json.getAsFloat();
                    } catch (Exception e) {
                        return -1.0f;
                    }
                }
            }).registerTypeAdapter(Double.class, new JsonDeserializer<Double>() {
                @Override
                public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
                    try {
                        return json.getAsDouble();
                    } catch (Exception e) {
                        return -1.0d;
                    }
                }
            }).serializeNulls().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

}
