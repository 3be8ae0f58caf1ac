/*
 * Shows a dismissable scrolling notice. Its text and an on/off switch come from the online config
 * entry "alc_huangli_paomadeng", with a built-in JSON default. The user's dismissal is stored in
 * preferences under "alc_paomadeng_open". The notice is shown only while both the switch and the
 * preference allow it.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.analytics.JsonUtils;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.view.MarQueeView;

import org.json.JSONObject;

/**
 * 描述：跑马灯卡片
 */

public class MarqueeNoticeCard extends BaseCard {
    /**
     * Kept for the config, preference and language lookups and for use inside the close listener.
     */
    private Context context;
    private ImageView closeButton;

    public MarqueeNoticeCard(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean canShow(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder, Object item, int position) {
        if (!super.canShow(holder, item, position)) {
            return false;
        }
        bindMarquee(holder);
        return true;
    }

    private void bindMarquee(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder) {
        // The default applies when no online value exists, so by default the notice is on and
        // shows the built-in text.
        String content = oms.mmc.util.OnlineConfig.getInstance().getValue(context, "alc_huangli_paomadeng",
                "{\"isOpen\":true," +
                "\"jianti\":\"由于国家政策原因，彩票功能已下架\"," +
                "\"fanti\":\"由於國家政策原因，彩票功能已下架\"" +
                "}");

        final MarQueeView tips2 = holder.getView(R.id.tv_tips_notify2);
        JSONObject jsonObject = JsonUtils.parseObject(content);

        // optBoolean yields false when the key is absent, which hides the notice.
        boolean isOpen = jsonObject.optBoolean("isOpen");
        String jianti = jsonObject.optString("jianti");
        String fanti = jsonObject.optString("fanti");

        closeButton = (ImageView) holder.getView(R.id.marquee_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false flag persists, so on later binds isPlaying is false and the notice
                // stays hidden until the preference is reset.
                PreferenceUtils.setBooleanValue(context, "alc_paomadeng_open", false);
                tips2.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        });

        boolean isPlaying = PreferenceUtils.getBooleanOr(context, "alc_paomadeng_open", true);

        if (isOpen && isPlaying) {
            tips2.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);

            // Language type 0 selects the jianti text; any other value selects fanti.
            if (AlcConfig.getLanguageType(context) == 0) {
                tips2.setText(jianti);
            } else {
                tips2.setText(fanti);
            }
        } else {
            tips2.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }
}
