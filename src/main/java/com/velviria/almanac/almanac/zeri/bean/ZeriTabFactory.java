/*
 * Builds the list of tab descriptions from two string arrays, one of group names and one of item
 * names. The boolean argument picks one of two tables of index groups, and GROUP_B, GROUP_E and
 * GROUP_F appear in both tables. Group i becomes tab i, named groupNames[i] and tagged from its
 * position. Each index in the group becomes a ZeriType that carries names[index], the index itself
 * and the same boolean.
 */
package com.velviria.almanac.almanac.zeri.bean;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;

import java.util.ArrayList;
import java.util.List;

public class ZeriTabFactory {
    private static final int[] GROUP_A = new int[]{0, 13, 16, 4, 17, 7, 10, 11};
    private static final int[] GROUP_B = new int[]{13, 0, 14, 15, 32, 47};
    private static final int[] GROUP_C = new int[]{7, 23, 24, 28, 29, 30, 31, 35};
    private static final int[] GROUP_D = new int[]{9, 33, 10, 34, 41, 42, 4, 16};
    private static final int[] GROUP_E = new int[]{17, 18, 19, 20, 21, 22, 38, 39};
    private static final int[] GROUP_F = new int[]{12, 25, 26, 27, 11, 43, 44};

    /**
     * Order matters, because a group's position here is also its index into alc_yiji_group_names
     * and into the tab tag.
     */
    private static final int[][] GROUPS_TRUE = new int[][]{
            GROUP_A,
            GROUP_B,
            GROUP_C,
            GROUP_D,
            GROUP_E,
            GROUP_F,
    };

    private static final int[] GROUP_H = new int[]{0, 7, 17, 16, 9, 11};
    private static final int[] GROUP_I = new int[]{7, 30, 35, 22};
    private static final int[] GROUP_J = new int[]{9, 40, 4};

    private static final int[][] GROUPS_FALSE = new int[][]{
            GROUP_H,
            GROUP_B,
            GROUP_I,
            GROUP_J,
            GROUP_E,
            GROUP_F,
    };

    /**
     * Position 2, for example, gives the tag android:switcher:tab_:2.
     */
    private static String tagFor(int position) {
        return "android:switcher:tab_:" + position;
    }

    public static List<ZeriTabInfo> buildTabs(Context context, boolean gender) {
        int[][] groups = gender ? GROUPS_TRUE : GROUPS_FALSE;

        Resources res = context.getResources();
        // groupNames needs at least six entries and names needs at least 48, because the highest
        // index used is 47; a shorter array makes the lookups throw.
        String[] groupNames = res.getStringArray(R.array.alc_yiji_group_names);
        String[] names = res.getStringArray(R.array.almanac_yiji_list);
        List<ZeriTabInfo> tabs = new ArrayList<ZeriTabInfo>();
        for (int i = 0; i < groups.length; i++) {
            int[] indexs = groups[i];
            List<ZeriType> zeriTypes = new ArrayList<ZeriType>();
            for (int index : indexs) {
                // The last argument is true only for index 13, which occurs in GROUP_A and
                // GROUP_B.
                zeriTypes.add(new ZeriType(names[index], index, gender, index == 13));
            }
            tabs.add(new ZeriTabInfo(tagFor(i), groupNames[i], zeriTypes));
        }

        return tabs;
    }
}
