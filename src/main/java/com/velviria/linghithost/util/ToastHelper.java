/*
 * Keeps one process-wide Toast that showText and showResource reuse, so each new message replaces
 * the text of the existing toast instead of queuing another. The Toast is built from the Context
 * passed on the first call, and later Contexts are ignored.
 */
package com.velviria.linghithost.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast
 */

public class ToastHelper {
    private static volatile ToastHelper instance;
    /**
     * Created lazily by whichever show method runs first, then kept for the life of the singleton.
     */
    private Toast toast;

    private ToastHelper() {

    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                instance = new ToastHelper();
            }
        }
        return instance;
    }

    /**
     * 展示字符串toast
     *
     * @param context context
     * @param message 信息
     */
    public void showText(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * 展示资源ID toast
     *
     * @param context context
     * @param id      文本资源ID
     */
    public void showResource(Context context, int id) {
        if (toast == null) {
            toast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
        }
        toast.setText(id);
        toast.show();
    }
}
