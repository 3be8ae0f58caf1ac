package com.velviria.almanac.modelnterface.module.discover.data;

import android.content.Context;

import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.base.card.bean.CardTransform;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 发现页的一组入口（测算、在线工具）
 */
public class DiscoveryGroup {
    private String name;
    private List<DiscoveryBean> child;

    public DiscoveryGroup(String name, List<DiscoveryBean> child) {
        this.name = name;
        this.child = child;
    }

    public List<DiscoveryBean> getChild() {
        return child;
    }

    /**
     * Hands done, on the main thread, the tools that card menusId lists in the user's card
     * configuration (AlmanacApi /menus); null when it lists none or the request fails.
     */
    public static void load(Context context, final int menusId, final Consumer<DiscoveryGroup> done) {
        AlmanacApi.loadCardMenus(context, UserInfoProvider.getUserId(context), "").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> done.accept(of(response.body(), menusId)), error -> done.accept(null));
    }

    /**
     * The tools that card menusId lists: its own selected sub-cards, each a name with the icon and
     * link of its first extra; null when it lists none.
     */
    private static DiscoveryGroup of(CardTransform menus, int menusId) {
        List<CardBean> cards = new ArrayList<>();
        if (menus != null && menus.getMenus_sub() != null) {
            if (menus.getMenus_sub().getSelectedList() != null) cards.addAll(menus.getMenus_sub().getSelectedList());
            if (menus.getMenus_sub().getUnselectedList() != null) cards.addAll(menus.getMenus_sub().getUnselectedList());
        }
        for (CardBean card : cards) {
            if (card.getMenus_id() != menusId || card.getMenus_sub() == null || card.getMenus_sub().getSelectedList() == null
                    || card.getMenus_sub().getSelectedList().isEmpty()) {
                continue;
            }
            List<DiscoveryBean> child = new ArrayList<>();
            for (CardBean tool : card.getMenus_sub().getSelectedList()) {
                CardTransform.CardExtra extra = tool.getMenus_extras().get(0);
                child.add(new DiscoveryBean(tool.getMenus_title(), extra.getImgUrl(), extra.getLink()));
            }
            return new DiscoveryGroup(card.getMenus_title(), child);
        }
        return null;
    }
}
