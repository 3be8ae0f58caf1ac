package com.velviria.almanac.modelnterface.module.provider2;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 模块生成
 *
 */
public interface ModuleProvider extends IProvider {
}
