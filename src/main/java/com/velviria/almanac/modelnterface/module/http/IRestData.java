package com.velviria.almanac.modelnterface.module.http;

/**
 * 接口返回数据的标记：状态、消息与主体见 BaseRestData
 */
public interface IRestData {
}
