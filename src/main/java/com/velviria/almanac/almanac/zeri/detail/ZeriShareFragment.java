/*
 * Shows the share preview for a date result, rebuilt entirely from the argument bundle. ext_data
 * gives isDouble, ext_data_1 the title, ext_data_2 the time in milliseconds and ext_data_3 the
 * score. Optional serialized rows come under guaxiang, jishi, fangwei, liyue and xiangchong.
 * onViewCreated fills the on-screen ZeriShareView and keeps these values in fields, so share() can
 * render a second ZeriShareView into a bitmap for ShareUtil. The close button finishes the host
 * activity.
 */
package com.velviria.almanac.almanac.zeri.detail;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ZeriDetailItemData;
import com.velviria.almanac.almanac.zeri.view.ZeriShareView;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.base.view.dailog.datepicker.DatePickerUtils;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.system.SystemInfo;
import com.velviria.core.share.model.ShareContent;

import java.util.Calendar;

public class ZeriShareFragment extends BaseLogFragment implements View.OnClickListener {

    /**
     * Read from ext_data. It chooses the fillDetails mode and which share event is logged.
     */
    private boolean isDouble;

    private ZeriShareView shareView;
    private View shareBtn;
    private ImageView closeBtn;

    /**
     * Insertion order follows the reads in onViewCreated. Rows missing from the bundle are simply
     * absent.
     */
    private ArrayMap<String, ZeriDetailItemData> detailItems = new ArrayMap<>();
    private AlmanacData almanacData;
    private int score;
    private String titleText;

    public static ZeriShareFragment newInstance(Bundle data) {
        ZeriShareFragment fragment = new ZeriShareFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.almanac_zeri_share_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareView = (ZeriShareView) view.findViewById(R.id.almanac_zeri_share_view);
        shareBtn = view.findViewById(R.id.almanac_zeri_share_btn);
        closeBtn = (ImageView) view.findViewById(R.id.almanac_zeri_share_close_btn);

        shareBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        // The preview is as tall as the full screen height from SystemInfo and as wide as its
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemInfo.getScreenSize(getActivity())[1]);
        shareView.setLayoutParams(params);

        Bundle args = getArguments();
        // Without arguments there is nothing to render, so the activity is closed before any field
        // is read.
        if (args == null) {
            getActivity().finish();
            return;
        }
        isDouble = args.getBoolean("ext_data");
        titleText = args.getString("ext_data_1");
        // A missing ext_data_2 reads as 0, which the Calendar below treats as epoch millisecond 0.
        long time = args.getLong("ext_data_2");
        score = args.getInt("ext_data_3");

        // guaxiang, when present, is put before the other rows.
        ZeriDetailItemData guaXiang = (ZeriDetailItemData) args.getSerializable("guaxiang");
        if (guaXiang != null) {
            detailItems.put("guaxiang", guaXiang);
        }

        // 解析出数据
        ZeriDetailItemData jishi = (ZeriDetailItemData) args.getSerializable("jishi");
        if (jishi != null) {
            detailItems.put("jishi", jishi);
        }
        ZeriDetailItemData fangwei = (ZeriDetailItemData) args.getSerializable("fangwei");
        if (fangwei != null) {
            detailItems.put("fangwei", fangwei);
        }
        ZeriDetailItemData liyue = (ZeriDetailItemData) args.getSerializable("liyue");
        if (liyue != null) {
            detailItems.put("liyue", liyue);
        }
        ZeriDetailItemData xiangchong = (ZeriDetailItemData) args.getSerializable("xiangchong");
        if (xiangchong != null) {
            detailItems.put("xiangchong", xiangchong);
        }

        // 设置shareView里面的数据
        if (getActivity() instanceof AlcBaseActivity) {
            ((AlcBaseActivity) getActivity()).showTitleWithClose(titleText);
        }
        shareView.setScore(score);
        shareView.setTitleText(titleText);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // The almanac data is built once here and reused by share(), so the bitmap shows the same
        // date as the preview.
        almanacData = AlmanacHelper.getAlmanacData(getActivity(), cal);
        shareView.setDate(almanacData);
        shareView.fillDetails(isDouble, detailItems);
    }

    @Override
    public void onClick(View v) {
        if (v == shareBtn) {
            // The event that gets logged depends on the isDouble flag; both paths then share the
            // same way.
            if (isDouble) {
                EventTracker.onZeriDetailShai(getActivity(), titleText);
            } else {
                EventTracker.onBanshiIconShai(getActivity(), titleText);
            }
            share();
        } else if (v == closeBtn) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    /**
     * 分享
     */
    public void share() {
        // 设置数据
        ZeriShareView shareView = new ZeriShareView(getActivity());
        // 设置宽高
        int[] screenSize = SystemInfo.getScreenSize(getActivity());
        int width = View.MeasureSpec.makeMeasureSpec(screenSize[0], View.MeasureSpec.EXACTLY);
        // The height is the screen height minus DatePickerUtils.getOffset, so the shared bitmap is
        // shorter than the preview by that offset. The width is the full screen width.
        int height = View.MeasureSpec.makeMeasureSpec(screenSize[1] - DatePickerUtils.getOffset(getActivity()), View.MeasureSpec.EXACTLY);
        shareView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        shareView.setScore(score);
        shareView.setTitleText(titleText);
        shareView.setDate(almanacData);
        shareView.fillDetails(isDouble, detailItems);

        ShareContent shareContent = new ShareContent();
        // The bitmap comes from this new, unattached view rather than from the preview on screen.
        shareContent.bitmap = shareView.createBitmap();
        ShareUtil.shareContent(getActivity(), shareContent);
    }
}
