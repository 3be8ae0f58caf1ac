/*
 * The fields are public and set directly; the class adds nothing beyond Serializable.
 */
package com.velviria.almanac.almanac.zeri.bean;

import java.io.Serializable;

/**
 * 择日结果：双方资料与分页的日子（/api/v3/choice.json，本地计算也用它）
 */
public class ZeriResult implements Serializable {
    public ResultProfile profile;
    public ResultData dates;
}
