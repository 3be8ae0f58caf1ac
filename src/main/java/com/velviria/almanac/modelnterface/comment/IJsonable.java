/*
 * Contract for beans that parse JSON text and produce it.
 */
package com.velviria.almanac.modelnterface.comment;

/**
 * 可与 JSON 文本互转的数据对象。
 */
public interface IJsonable<T> {

    T toBean(String json);

    String toJson();
}
