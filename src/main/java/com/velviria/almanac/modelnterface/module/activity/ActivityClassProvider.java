package com.velviria.almanac.modelnterface.module.activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <p>
 * className：ActivityClassProvider
 *
 */
public interface ActivityClassProvider extends IProvider {
    /**
     * 获取到主页面的类
     *
     * @return
     */
    Class<?> getTargetClass();
}
