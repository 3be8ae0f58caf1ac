/*
 * Converts an OkHttp response body into T with the shared Gson instance, streaming through a
 * JsonReader. The target type is chosen in order: the type field, then clazz, then the first
 * generic argument of the converter's superclass.
 */
package com.velviria.almanac.base.network;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.velviria.almanac.util.common.GsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @类介绍：response 转换器
 */
public class GsonResponseConverter<T> implements Converter<T> {
    private Class<T> clazz;
    private Type type;

    public GsonResponseConverter() {
    }

    public GsonResponseConverter(Class<T> clazz) {
        this.clazz = clazz;
    }


    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // A response without a body yields null rather than throwing.
        if (body == null)
            return null;
        Gson gson = GsonUtils.getGson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (type != null) {
            return gson.fromJson(jsonReader, type);
        }
        if (clazz != null) {
            return gson.fromJson(jsonReader, clazz);
        }

        // This fallback only works for an anonymous subclass such as new
        // GsonResponseConverter<Foo>(){}, whose superclass is parameterized. A plain no-arg
        // instance has Object as its superclass, and the ParameterizedType cast throws.
        Type superClass = getClass().getGenericSuperclass();
        Type typeArgument = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        return gson.fromJson(jsonReader, typeArgument);
    }

}
