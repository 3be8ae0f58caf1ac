// Stand-in for OkGo's GetRequest: params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected okhttp3.Request generateRequest(okhttp3.Request.Builder builder) {
        return builder.url(urlWithParams()).get().build();
    }
}
