// Stand-in for the Gson callback of the app's OkGo build: parses the body into the subclass's type argument.
package com.lzy.okgo.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private static final Gson GSON = new Gson();

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return GSON.fromJson(response.body().charStream(), type);
    }
}
