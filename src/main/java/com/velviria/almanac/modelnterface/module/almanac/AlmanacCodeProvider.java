/*
 * Declares the almanac module's fragment provider, which also reports a version number for a given
 * Context.
 */
package com.velviria.almanac.modelnterface.module.almanac;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.fragment.FragmentProvider;

public interface AlmanacCodeProvider extends FragmentProvider {
    public int getVersion(Context context);
}
