/*
 * Shows a full-screen gallery of the image URLs in the "urls" extra, opening at the "index" extra
 * (default 0). A PagerSnapHelper on a horizontal RecyclerView makes each swipe settle on one
 * image. Each item loads its URL into a zoomable PhotoView with Glide and shows a position label.
 */
package com.velviria.almanac.main.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.util.system.ActivityHelper;

import java.util.List;

import oms.mmc.util.OnViewClickListener;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends AlcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipDefaultLayout = true;
        ActivityHelper.initWindow(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_photo_view_activity);
        getSupportActionBar().hide();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new OnViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
            }
        });

        final List<String> urls = getIntent().getStringArrayListExtra("urls");
        int index = getIntent().getIntExtra("index", 0);
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        SnapHelper snapHelper = new PagerSnapHelper();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);

        // Called before setAdapter; the layout manager keeps the pending position and applies it
        // at the first layout once the items exist.
        recyclerView.scrollToPosition(index);
        recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.alc_photoview_item, urls) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, String item) {
                PhotoView photoView = helper.getView(R.id.photoView);
                // thumbnail(0.5f) first shows a half-size version of the image while the full
                // image loads.
                Glide.with(PhotoViewActivity.this).load(item).thumbnail(0.5f).into(photoView);
                // The label is the 1-based position over the total; for example, the third of five
                // images shows "3/5".
                helper.setText(R.id.tv_num, helper.getAdapterPosition() + 1 + "/" + urls.size());
            }
        });
    }
}
