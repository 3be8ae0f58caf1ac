/*
 * Sends blocking GET requests on OkGo's shared OkHttpClient, so callers must stay off the main
 * thread. It returns either the trimmed response text or an open body stream.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 宝库接口的请求：下载接口回答安装包的真实地址（纯文本）。
 */
public class UrlResolver {

    /** 下载接口给出的安装包地址，取不到时为 null。 */
    public static String resolveDownloadUrl(String url) throws IOException {
        Response response = request(url);
        try {
            // A non-2xx answer yields null; surrounding whitespace is trimmed, and the response is
            // closed in every case.
            return response.isSuccessful() ? response.body().string().trim() : null;
        } finally {
            response.close();
        }
    }

    static InputStream open(String url) throws IOException {
        Response response = request(url);
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        // The caller owns this stream, and closing it releases the response.
        return response.body().byteStream();
    }

    private static Response request(String url) throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }
}
