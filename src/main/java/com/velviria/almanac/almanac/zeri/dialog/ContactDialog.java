/*
 * Dialog sized to 80% of the screen's width and 60% of its height that shows a contact statement,
 * with part of its end drawn as a bold, red, underlined clickable span. Clicking the span builds a
 * deep-link intent carrying a group key and starts it. If no app handles the intent, a toast with
 * the client-unavailable string appears instead.
 */
package com.velviria.almanac.almanac.zeri.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.almanac.almanac.R;

public class ContactDialog extends Dialog {
    private Context context;

    public ContactDialog(Context context) {
        super(context, R.style.OMSMMCTRANSLUCENTDialog);

        this.context = context;

        setContentView(R.layout.alc_yiji_diff_dialog_layout);

        TextView analysisContact = (TextView) findViewById(R.id.dialog_analysis_contact);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        analysisContact.setMovementMethod(LinkMovementMethod.getInstance());
        analysisContact.setText(buildContactLink(context.getString(R.string.alc_yiji_declare_contact), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQqChat("YOUR_QQ_GROUP_KEY");
            }
        }));

        adjustWindowSize();
    }

    public void adjustWindowSize() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1920 by 1080 pixel screen gives a height of 1152 and a width of 864, with
        // the int cast dropping any fraction.
        lp.height = (int) (screenHeight * 0.6);
        lp.width = (int) (screenWidth * 0.8);
        dialogWindow.setAttributes(lp);
    }

    private SpannableString buildContactLink(String str, View.OnClickListener listener) {
        int strLen = str.length();
        final SpannableString links = new SpannableString(str);

        // The span covers indexes length-12 up to length-3; for a 20-character string that is
        // indexes 8 to 16, and the last three characters stay plain. The string needs at least 12
        // characters, or setSpan rejects the negative start.
        links.setSpan(new StyleSpan(Typeface.BOLD), strLen - 12, strLen - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        links.setSpan(new LinkSpan(listener), strLen - 12, strLen - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return links;
    }

    private boolean openQqChat(String qqKey) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));

        // startActivity throws when nothing handles the URI; the exception is caught, the toast is
        // shown and the method returns false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.ssdk_qq_client_inavailable), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Wraps a plain View.OnClickListener so it can serve as a text span. updateDrawState replaces
     * the default link styling with red underlined text.
     */
    static class LinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.RED);
            ds.setUnderlineText(true);
        }
    }
}
