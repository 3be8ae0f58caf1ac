/*
 * Shows a headline marquee whose text and click target come from the online config entry
 * "hl_head_line". The constructor parses that JSON once and builds the text views. canShow hands
 * those views to the MarQueeLayout in the bound row, starts scrolling and installs a click
 * listener. The listener either opens the configured URL or shows a toast.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.card.item.BaseCard;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.WebBrowserActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadlineCard extends BaseCard {

    private String skipType;
    private String titile;
    private String content;
    List<View> views = new ArrayList<View>();

    public HeadlineCard(Context context) {
        super(context);

        // An empty value leaves views empty and skipType null, so the marquee gets no items and
        // any click falls to the toast branch.
        String data = oms.mmc.util.OnlineConfig.getInstance().getValue(context.getApplicationContext(), "hl_head_line","");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object=  new JSONObject(data);
                skipType = object.optString("skip");
                titile = object.optString("titile");
                content = object.optString("content");
                views.add(createTextView(context,titile));
                views.add(createTextView(context,titile));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean canShow(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder, Object item, int position) {

        if (super.canShow(holder,item, position)) {

            MarQueeLayout marQueeLayout = (MarQueeLayout) holder.getView(R.id.alc_topline_marqueelt);
            marQueeLayout.setEasyViews(views);
            marQueeLayout.startMarquee();
            marQueeLayout.setOnItemClickListener(new MarQueeLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int index, View view) {

                    // Only the skip value "web" opens a page, using the content field as the URL;
                    // the index and view are ignored, so every marquee item leads to the same
                    // target.
                    if ("web".equals(skipType)) {
                        WebBrowserActivity.openUrl(getContext(), content);

                    } else {
                        Toast.makeText(getContext(), "功能暂不支持，敬请期待！", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Builds a single-line, end-ellipsized 14sp dark grey label for one marquee item.
     */
    private TextView createTextView(Context context,String text){
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(14);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        textView.setPadding(10,0,10,0);
        return textView;
    }
}
