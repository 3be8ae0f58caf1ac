/*
 * A pager page that reads its product fields from its arguments Bundle. It fills a numbered title,
 * name, description and picture, and opens the product URL with fade transitions on tap.
 * newInstance is the only place the Bundle is filled. Keeping the data in arguments lets a
 * recreated fragment rebuild the same page.
 */
package com.velviria.almanac.main.view.chanelview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.main.R;
import com.velviria.almanac.web.WebNavigator;

import java.util.Locale;

import mmc.image.ImageManager;

/**
 * One product page of the shop pager: picture, number, name and one-line description. A tap
 * opens the product's page.
 */
public class ShopPageFragment extends Fragment {

    static ShopPageFragment newInstance(int position, String name, String desc, String image, String url) {
        Bundle args = new Bundle();
        // The keys used here must match the ones read in onCreateView.
        args.putInt("position", position);
        args.putString("name", name);
        args.putString("desc", desc);
        args.putString("image", image);
        args.putString("url", url);
        ShopPageFragment fragment = new ShopPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View view = inflater.inflate(R.layout.alc_youpin_pager_item, container, false);
        ImageView picture = view.findViewById(R.id.iv_picture);
        ((TextView) view.findViewById(R.id.tv_title_english)).setText(
                String.format(Locale.US, "NO.%02d", args.getInt("position") + 1));
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString("name"));
        ((TextView) view.findViewById(R.id.tv_des)).setText(args.getString("desc"));
        ImageManager.getInstance().displayImage(getActivity(), args.getString("image"), picture, R.drawable.alc_youpin_icon_loading);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // args is the final local read at creation, so the tap uses the URL the page was
                // built with.
                WebNavigator.openWebUrlWithTransition((Context) getActivity(), args.getString("url"), R.anim.fade_in, R.anim.fade_out);
            }
        });
        return view;
    }
}
