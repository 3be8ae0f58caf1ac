/*
 * Gives empty bodies for all four callbacks of NoteListFragment, so a subclass overrides only the
 * ones it needs.
 */
package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

public abstract class HttpCallback<T> implements NoteListFragment<T> {

    @Override
    public void onResponse(HttpResponse response) {
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onError(HttpError error) {
    }

    @Override
    public void onFinish() {
    }
}
