/*
 * Shows a share dialog for a day-card image, lets the user retitle or rewrite the card after a
 * server-side text check, and turns the on-screen card into a shareable bitmap. showShareDialog
 * inflates the layout, sets it up by pageType and wires each button to shareToPlatform.
 * shareToPlatform hides the edit controls and waits 500 ms. It then builds the image with
 * captureView, scaleBitmap and dpToPx, and either saves it or passes it to ShareManager. The mine
 * code kept in preferences picks the analytics event name and whether a QR code is drawn onto the
 * image.
 */
package com.velviria.almanac.main.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.velviria.almanac.base.view.dailog.DeclarationDialog;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.main.view.CommentInputDialog;
import com.velviria.almanac.util.BitmapSaver;
import com.velviria.almanac.util.QrCodeHelper;
import com.velviria.core.share.ShareConfig;
import com.velviria.core.share.ShareManager;
import com.velviria.core.share.callback.ShareListener;
import com.velviria.core.share.constant.MMCShareConstant;
import com.velviria.core.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.BaseClickListener;
import oms.mmc.util.PreferenceUtil;

/**
 * Holds only static helpers and keeps no state between calls; each dialog captures its own views
 * and values in closures.
 */
public class ShareCardUtil {
    /**
     * Returns silently when the bitmap is null or recycled. The body runs inside a catch-all, so
     * any exception while building the dialog means no dialog appears. Only pageType 0 and 1 add
     * edit controls, and pageType 5 only resizes the background; other values show just the
     * background and buttons.
     */
    public static void showShareDialog(Activity activity, DayBean dayBean, Bitmap bitmap, int pageType) {
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // Read once when the dialog opens. The empty default selects the "V134_share" event,
            // and any other value selects "V134_share_fenxiao". shareToPlatform reads it again
            // when it draws the image.
            String mineCode = (String) PreferenceUtil.get(activity, "ALC_MAIN_MINE_CODE", "");
            // One non-cancelable progress dialog is shared by all share buttons; shareToPlatform
            // shows it for every action except download.
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            DeclarationDialog dialog = new DeclarationDialog(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.alc_share_dialog_fragment, null, false);
            RelativeLayout shareLayout = (RelativeLayout) view.findViewById(R.id.ly_share);
            ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            // Page 0 takes its title from the word's second word and gets a single edit icon
            // limited to 15 characters.
            if (pageType == 0) {
                TextView titleView = (TextView) view.findViewById(R.id.tv_dayView_title);
                ImageView tvEdit = (ImageView) view.findViewById(R.id.tv_edit1);
                titleView.setText(dayBean.getWord().getSecond_word());
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setOnClickListener(new BaseClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        ChannelUtil.onEvent(activity, "V110_firstpage_details_share_edit_click");
                        CommentInputDialog dialog = new CommentInputDialog(activity, R.style.dialog_center);
                        dialog.setMaxLength(15);
                        // The key includes pageType, so page 0 and page 1 titles keep separate
                        // drafts ("shareCard0" vs "shareCard1").
                        dialog.setCacheKey("shareCard"+pageType);
                        dialog.setOnSubmitListener(new CommentInputDialog.CommentSubmitListener() {
                            @Override
                            public void onSubmit(String content) {
                                // The input dialog closes first. The title changes only when the
                                // text check calls onSuccess; on error a toast appears and the old
                                // title stays.
                                dialog.dismiss();
                                checkSensitiveText(activity, content, new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        titleView.setText(content);
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
            }else if(pageType == 1){
                // Page 1 shows a divider, a title in an asset font, and two edit controls: one for
                // the title (max 10 characters) and one for the vertical body (max 40).
                View viewLine = view.findViewById(R.id.view_line);
                viewLine.setVisibility(View.VISIBLE);
                TextView titleView = (TextView) view.findViewById(R.id.tv_dayShareView_title);
                LinearLayout layContent = (LinearLayout) view.findViewById(R.id.lay_content);
                titleView.setText(dayBean.getWord().getSecond_word());
                // The font file is loaded from assets again each time the dialog is built.
                Typeface mFace = Typeface.createFromAsset(activity.getAssets(), "font/wenrui_mingchaoti.ttf");
                titleView.setTypeface(mFace);
                TextView tvEdit = (TextView)view.findViewById(R.id.tv_edit2);
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setOnClickListener(new BaseClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        ChannelUtil.onEvent(activity, "V110_secondpage_details_share_edit1_click");
                        CommentInputDialog dialog = new CommentInputDialog(activity, R.style.dialog_center);
                        dialog.setMaxLength(10);
                        dialog.setCacheKey("shareCard"+pageType);
                        dialog.setOnSubmitListener(new CommentInputDialog.CommentSubmitListener() {
                            @Override
                            public void onSubmit(String content) {
                                dialog.dismiss();
                                checkSensitiveText(activity, content, new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        titleView.setText(content);
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
                TextView textEdit = (TextView)view.findViewById(R.id.tv_edit3);
                textEdit.setVisibility(View.VISIBLE);
                // Lays out the word's content first, so the body is filled before the user edits
                // anything.
                layoutVerticalText(activity, layContent, dayBean.getWord().getContent());
                textEdit.setOnClickListener(new BaseClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        ChannelUtil.onEvent(activity, "V110_secondpage_details_share_edit2_click");
                        CommentInputDialog dialog = new CommentInputDialog(activity, R.style.dialog_center);
                        dialog.setMaxLength(40);
                        // The "shareCard2" prefix keeps the body draft ("shareCard21") apart from
                        // the page-1 title draft ("shareCard1").
                        dialog.setCacheKey("shareCard2"+pageType);
                        dialog.setHint("想说点什么，回车键换行");
                        dialog.setOnSubmitListener(new CommentInputDialog.CommentSubmitListener() {
                            @Override
                            public void onSubmit(String content) {
                                // Unlike the title handlers, this one does not dismiss the input
                                // dialog before starting the check.
                                checkSensitiveText(activity, content, new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        layoutVerticalText(activity, layContent, content);
                                    }
                                });

                            }
                        });
                        dialog.show();
                    }
                });
            }


            // Posted so it runs after layout, when shareLayout has a real width. The image height
            // keeps the bitmap's aspect ratio: a 1000 px wide layout with a 750x1500 bitmap gives
            // 1000*1500/750 = 2000. At density 3, ly_bg then becomes 2000 + 150 = 2150 px tall.
            shareLayout.post(new Runnable() {
                @Override
                public void run() {
                    int imgHeight = shareLayout.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.ly_bg);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(shareLayout.getWidth(), imgHeight + dpToPx(activity,50)));
                    if (pageType == 5){
                        // The float division avoids integer truncation. For example, iv_bg 1080 px
                        // wide and a 540x960 bitmap give scale 2.0 and a 1920 px tall background.
                        float scaleBg = iv_bg.getWidth() / (bitmap.getWidth() / 1.0f);
                        iv_bg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (bitmap.getHeight() * scaleBg)));
                    }

                }
            });
            // Set right away; the posted resize above runs later, after layout.
            iv_bg.setImageBitmap(bitmap);
            // Collects all three edit controls whatever the pageType, so shareToPlatform can hide
            // them before the card is captured.
            final List<View> editViews = new ArrayList<>();
            editViews.add(view.findViewById(R.id.tv_edit1));
            editViews.add(view.findViewById(R.id.tv_edit2));
            editViews.add(view.findViewById(R.id.tv_edit3));
            // Each share button does the same things: starts the share, logs a per-page event,
            // logs the aggregate event picked by mineCode, and logs the timing event through
            // recordShareQdTime.
            view.findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(activity, progressDialog, dayBean, MMCShareConstant.PlatformType.qq, shareLayout, editViews, false);
                    ChannelUtil.onEvent(activity, "shunli_card_share_qq_" + pageType, "QQ分享");
                    if (TextUtils.isEmpty(mineCode)){
                        ChannelUtil.onEvent(activity, "V134_share", "QQ分享");
                    }else {
                        ChannelUtil.onEvent(activity, "V134_share_fenxiao", "QQ分享");
                    }
                    recordShareQdTime(activity, pageType);
                }
            });
            view.findViewById(R.id.btn_qzone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(activity, progressDialog, dayBean, MMCShareConstant.PlatformType.qzone, shareLayout, editViews, false);
                    ChannelUtil.onEvent(activity, "shunli_card_share_qzone_" + pageType, "QQ空间分享");
                    recordShareQdTime(activity, pageType);
                    if (TextUtils.isEmpty(mineCode)){
                        ChannelUtil.onEvent(activity, "V134_share", "QQ空间分享");
                    }else {
                        ChannelUtil.onEvent(activity, "V134_share_fenxiao", "QQ空间分享");
                    }

                        }
            });
            view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(activity, progressDialog, dayBean, MMCShareConstant.PlatformType.wechat, shareLayout, editViews, false);
                    ChannelUtil.onEvent(activity, "shunli_card_share_weixin_" + pageType, "微信分享");
                    recordShareQdTime(activity, pageType);
                    if (TextUtils.isEmpty(mineCode)){
                        ChannelUtil.onEvent(activity, "V134_share", "微信分享");
                    }else {
                        ChannelUtil.onEvent(activity, "V134_share_fenxiao", "微信分享");
                    }

                }
            });
            view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToPlatform(activity, progressDialog, dayBean, MMCShareConstant.PlatformType.wechatMoments, shareLayout, editViews, false);
                    ChannelUtil.onEvent(activity, "shunli_card_share_quan_" + pageType, "朋友圈分享");
                    recordShareQdTime(activity, pageType);
                    if (TextUtils.isEmpty(mineCode)){
                        ChannelUtil.onEvent(activity, "V134_share", "朋友圈分享");
                    }else {
                        ChannelUtil.onEvent(activity, "V134_share_fenxiao", "朋友圈分享");
                    }
                }
            });
            view.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With isDownload true, the platform type is passed but never used, because
                    // the saving branch does not call ShareManager. This button logs neither the
                    // aggregate event nor recordShareQdTime.
                    shareToPlatform(activity, progressDialog, dayBean, MMCShareConstant.PlatformType.wechatMoments, shareLayout, editViews, true);
                    ChannelUtil.onEvent(activity, "shunli_card_share_download_" + pageType, "保存照片");

                }
            });
            dialog.setContentView(view);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Maps pageType 0 to 3 to one timing event each; any other pageType logs nothing.
     */
    private static void recordShareQdTime(Activity activity, int pageType) {
        switch (pageType) {
            case 0:
                ChannelUtil.onEvent(activity, "V131_fristshare_QD_time" );
                break;
            case 1:
                ChannelUtil.onEvent(activity, "V131_secondshare_QD_time" );
                break;
            case 2:
                ChannelUtil.onEvent(activity, "V131_thirdshare_QD_time" );
                break;
            case 3:
                ChannelUtil.onEvent(activity, "V131_lockscreenshare_QD_time" );
                break;
        }
    }

    /**
     * Splits the text into short lines for the vertical layout. Full-width comma, full stop,
     * exclamation mark and newline all become "-", which also makes any literal "-" in the input a
     * split point. Any piece over 20 characters is cut once into its first 20 and the rest, so a
     * 50-character piece yields pieces of 20 and 30.
     */
    private static void layoutVerticalText(Activity activity, LinearLayout layContent,String content) {
        String newStr = "";
        //将匹配到的标点符号统一成-
        newStr = content.replace("，", "-").replace("。", "-").replace("！", "-").replace("\n", "-");
        // String.split drops trailing empty strings but keeps inner ones: "a，，b" gives "a", "" and
        // "b", and the empty piece still becomes a blank item.
        String[] split = newStr.split("-");
        // Clearing first makes each edit replace the earlier lines instead of appending to them.
        layContent.removeAllViews();
        List<String> contentList = new ArrayList<>();
        for(int i=0; i<split.length; i++){
            if(split[i].length()>20){
                contentList.add(split[i].substring(0,20));
                contentList.add(split[i].substring(20));
            }else {
                contentList.add(split[i]);
            }
        }
        for (int i = 0; i < contentList.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.alc_home_item_shupai_text, null, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            textView.setText(contentList.get(i));
            // The size is fixed at 10 here, overriding whatever the item layout sets.
            textView.setTextSize(10);
            layContent.addView(view);
        }
    }

    /**
     * Reports the word image as shared when it has an id, ignoring the response. It hides the edit
     * controls, then renders the image after 500 ms so the capture happens after the hidden
     * controls are gone. Nothing here makes the edit controls visible again, so they stay hidden
     * for the rest of that dialog.
     */
    private static void shareToPlatform(final Activity activity, final ProgressDialog progressDialog, final DayBean dayBean, final MMCShareConstant.PlatformType platfromType,
                                        final View shareLinearLayout, final List<View> editViews, final boolean isDownload) {
        if (dayBean != null && dayBean.getWord().getFirst_images() != null && dayBean.getWord().getFirst_images().getWord_image_id() != null) {
            ShopApi.shareWord(activity, dayBean.getWord().getFirst_images().getWord_image_id(), new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {

                }
            });
        }
        for (int i = 0; i < editViews.size(); i++) {
            editViews.get(i).setVisibility(View.GONE);
        }
        // Called on every share, before the delayed render that uses ShareManager.
        ShareConfig.init(activity);
        final ShareContent shareContent = new ShareContent();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String mineCode = (String) PreferenceUtil.get(activity, "ALC_MAIN_MINE_CODE", "");
                // The banner is stretched to the card's width and 41 dp tall, whatever its
                // original proportions.
                Bitmap bottomBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.alc_share_dialog_bottom);
                bottomBitmap = scaleBitmap(bottomBitmap, shareLinearLayout.getWidth(), dpToPx(activity, 41));

                // card on a white background with a 20px margin, bottom banner below, optional QR code in the banner
                Bitmap shareBitmap = Bitmap.createBitmap(shareLinearLayout.getWidth()+40, shareLinearLayout.getHeight()+bottomBitmap.getHeight()+20, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(shareBitmap);
                canvas.drawColor(Color.parseColor("#FFFFFF"));
                canvas.drawBitmap(captureView(shareLinearLayout), 20, 20, null);
                // The banner starts right below the card, inside the same 20 px left margin.
                canvas.drawBitmap(bottomBitmap, 20, shareLinearLayout.getHeight() + 20, null);
                if (!TextUtils.isEmpty(mineCode)) {
                    // A 30 dp square QR code with the signup URL and the ucode parameter. At
                    // density 3 it is 90 px; x = 1040 - 114 = 926, so its right edge sits 24 px
                    // from the image edge. Its top is 34 px below the card, 14 px into the banner;
                    // the 34 is raw pixels, not dp.
                    Bitmap qrBitmap = QrCodeHelper.createQrBitmap(ShopApi.distributionSignupUrl + "?ucode=" + mineCode
                            , dpToPx(activity, 30), dpToPx(activity, 30), "UTF-8", "H", "0", Color.BLACK, Color.WHITE);
                    canvas.drawBitmap(qrBitmap, shareBitmap.getWidth() - dpToPx(activity, 38),
                            shareLinearLayout.getHeight()+34, null);
                }

                shareContent.bitmap = shareBitmap;
                if (isDownload) {
                    // The file name comes from the current time in milliseconds, so repeated saves
                    // get different names.
                    BitmapSaver.saveBitmapToGallery(activity, shareBitmap, System.currentTimeMillis() + ".jpg");
                } else {
                    ChannelUtil.onEvent(activity, "V134_share_all" );
                    // All four listener callbacks are empty, so the outcome of the share does not
                    // affect the progress dialog or the card.
                    ShareManager shareUtils = new ShareManager();
                    shareUtils.share(activity, platfromType, new ShareListener() {
                        @Override
                        public void onStart(Platform platform) {

                        }

                        @Override
                        public void onSuccess(Platform platform) {
                        }

                        @Override
                        public void onCancel(Platform platform) {

                        }

                        @Override
                        public void onError(Platform platform, Throwable throwable) {
                        }
                    }, shareContent);
                }
            }
        }, 500);
        // The progress dialog appears at once, before the 500 ms render runs. It closes after a
        // fixed 3000 ms no matter how the share ends; downloads never show it.
        if (progressDialog != null && !isDownload) {
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 3000);
        }
    }

    /**
     * Sends the text as the "str" query parameter. Only onSuccess reaches the caller's callback.
     * Callers apply the text on any onSuccess without reading the body. An error shows the
     * exception message, or an empty toast when there is none. A progress dialog covers the
     * request from onStart to onFinish.
     */
    private static void checkSensitiveText(Context context, String content, StringCallback listener){
        final ProgressDialog dialog = new ProgressDialog(context);
        OkGo
                .<String>get("https://appapi.example/v3/str/sensitive")
                .params("str", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(context, response.getException() != null ? response.getException().getMessage() : "", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Draws the view at its current size into an RGB_565 bitmap. Bitmap.createBitmap throws for
     * zero width or height, so this is only called after the view has been laid out.
     */
    public static Bitmap captureView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(screenshot);

        view.draw(canvas);
        return screenshot;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 41 dp at density 2.75 gives
     * 112.75 + 0.5 = 113.25, so 113.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f); // 四舍五入取整
    }

    /**
     * Scales width and height by separate factors, so the aspect ratio is not kept. A 750x60
     * source resized to 1000x123 uses factors of about 1.333 and 2.05, with filtering on.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }


}
