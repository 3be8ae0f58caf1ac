// BaseHttpCallback implements and AlmanacApi.requestAdvice accepts.
package com.velviria.base.http;

/**
 * Adds no members; it only gives HttpListener<T> a second type name.
 */
public interface NoteListFragment<T> extends HttpListener<T> {
}
