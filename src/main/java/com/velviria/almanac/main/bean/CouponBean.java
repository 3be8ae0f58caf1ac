/*
 * Holds an error code and an untyped coupon list whose element types depend on the deserializer.
 */
package com.velviria.almanac.main.bean;

import java.util.List;

/**
 * 商城接口 ecapi.coupon.list 的返回数据。
 */
public class CouponBean {
    private int error_code;
    private List<Object> list;

    public int getError_code() {
        return error_code;
    }

    public List<Object> getList() {
        return list;
    }
}
