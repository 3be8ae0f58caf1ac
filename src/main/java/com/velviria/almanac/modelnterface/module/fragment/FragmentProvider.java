/*
 * ARouter service contract that builds a Fragment from a variable list of arguments of any type.
 */
package com.velviria.almanac.modelnterface.module.fragment;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FragmentProvider extends IProvider {
    Fragment createFragment(Object... objects);
}
