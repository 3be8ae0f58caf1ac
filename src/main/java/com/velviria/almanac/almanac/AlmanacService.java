/*
 * Exposes the almanac module through an ARouter path. createFragment builds the home fragment from
 * positional arguments, and getVersion reports how many items CollectManager holds.
 */
package com.velviria.almanac.almanac;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.collect.CollectManager;
import com.velviria.almanac.modelnterface.module.almanac.AlmanacCodeProvider;

import java.util.List;

@Route(path = "/almanac/service/main")
public class AlmanacService implements AlmanacCodeProvider {
    @Override
    public Fragment createFragment(Object... args) {
        // Needs at least four arguments in the order long, int, int, int. A shorter array throws
        // ArrayIndexOutOfBoundsException, and a wrongly boxed value throws ClassCastException.
        return AlmanacHomeFragment.newInstance((long) args[0], (int) args[1], (int) args[2], (int) args[3]);
    }

    @Override
    public int getVersion(Context context) {
        List<ResultData.Item> collects = CollectManager.getInstance(context).getAllItems();
        // A null or empty list yields 0.
        if (collects != null && collects.size() > 0) {
            return collects.size();
        }

        return 0;
    }

    @Override
    public void init(Context context) {

    }
}
