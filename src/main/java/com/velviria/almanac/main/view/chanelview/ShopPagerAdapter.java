/*
 * Feeds the vertical shop pager. getCount is the list size, and getItem builds a fresh
 * ShopPageFragment from the product at that position. The list is kept by reference, so changing
 * it needs notifyDataSetChanged.
 */
package com.velviria.almanac.main.view.chanelview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velviria.almanac.main.bean.ShopBean;

import java.util.List;

/**
 * One {@link ShopPageFragment} per product of the shop list, for the vertical pager.
 */
public class ShopPagerAdapter extends FragmentStatePagerAdapter {

    private final List<ShopBean.GoodProductsBean.ListBean> products;

    public ShopPagerAdapter(FragmentManager fm, VerticalViewPager viewPager, List<ShopBean.GoodProductsBean.ListBean> products) {
        super(fm);
        this.products = products;
    }

    @Override
    public Fragment getItem(int position) {
        ShopBean.GoodProductsBean.ListBean product = products.get(position);
        // A product without a default photo gets a null image URL instead of failing.
        String image = product.getDefault_photo() == null ? null : product.getDefault_photo().getLarge();
        return ShopPageFragment.newInstance(position, product.getName(), product.getOne_desc(), image, product.getIntro_url());
    }

    @Override
    public int getCount() {
        return products.size();
    }
}
