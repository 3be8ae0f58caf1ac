/*
 * An ImageView that can load its picture from a URL through Glide; the constructors mirror
 * ImageView's so it works from code and from XML layouts.
 */
package oms.mmc.liba_login.widget.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SmartImageView extends ImageView {

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads url into this view, replacing any load still running for it. An empty url does
     * nothing. Uses the application context, so a load never fails for a finished Activity.
     */
    public void setImageUrl(String url) {
        // TextUtils.isEmpty also covers null; in both cases the current image stays as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(getContext().getApplicationContext()).load(url).into(this);
    }
}
