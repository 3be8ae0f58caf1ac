/*
 * Full-screen lock screen that shows a downloaded push image and styles a title and a bottom swipe
 * hint from the push's action content. The base class gets the layout id and the full-screen flag
 * from the overrides here. onFindView binds the three views. onDisplayLastReadyPushInfo then
 * decodes the image file, picks a parser by action code and hands the parsed info to renderUI.
 * Both the display and the render step catch failures, report them as a parse error tagged with
 * the lock type, and finish the activity, so a bad push closes the screen instead of leaving it
 * half built.
 */
package oms.mmc.push.lock.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.core.action.model.BaseScreenLockInfo;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import java.io.File;

import oms.mmc.push.lock.BaseScreenLockActivity;
import oms.mmc.push.lock.R;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;

/**
 * 默认的锁屏Activity
 *
 */
public class DefaultScreenLockActivity extends BaseScreenLockActivity {

    /**
     * Bound in onFindView and written by onDisplayLastReadyPushInfo and renderUI, so binding has
     * to happen before a push is displayed; otherwise the null access is caught there and the
     * activity finishes.
     */
    private ImageView mScreenLockIv;
    private TextView mContentTitleTv;
    private TextView mLockSwipeTip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_lock_screen;
    }

    @Override
    protected void onFindView() {
        mScreenLockIv = (ImageView) findViewById(R.id.screen_lock_iv);
        mContentTitleTv = (TextView) findViewById(R.id.content_title);
        mLockSwipeTip = (TextView) findViewById(R.id.lock_swipe_tip);
    }

    @Override
    protected boolean hasFullScreenUi() {
        // Tells the base class that this screen uses a full-screen UI.
        return true;
    }

    /**
     * 显示最后一条准备好的Push图片
     */
    @Override
    protected void onDisplayLastReadyPushInfo(ScreenLockPushInfoModel lastReadyPush) {
        try {
            // 显示Push图片
            String imageFileAbsolutePath = new File(lastReadyPush.getDownloadImageFileParentDirPath(), lastReadyPush.getDownloadImageFileName()).getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imageFileAbsolutePath);
            mScreenLockIv.setImageBitmap(bitmap);

            // 解析数据
            String action = lastReadyPush.getAction();
            String actionContent = lastReadyPush.getActionContent();

            // 解析数据渲染UI(显示标题，提示语等信息)
            if (ScreenLockConstants.ActionCode.isOpenUrl(action)) {
                UrlWithScreenLockInfo pushInfo = UrlWithScreenLockInfo.parseModuleData(actionContent);
                if (pushInfo != null) {
                    renderUI(pushInfo);
                }
            } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(action)) {
                GoMoudleWithScreenLockInfo pushInfo = GoMoudleWithScreenLockInfo.parseModuleData(actionContent);
                if (pushInfo != null) {
                    renderUI(pushInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The import type maps to a push, local-notify or undefined event prefix before the
            // error is reported.
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(lastReadyPush.getImportType()));
            finish();
        }
    }

    /**
     * 界面渲染数据
     */
    private void renderUI(BaseScreenLockInfo remoteConfigInfo) {
        // All six values come from the shared base info type, so both parsed push kinds render the
        // same way. A null or empty value resets its view to a fixed default instead of keeping
        // earlier styling.
        String contentTitle = remoteConfigInfo.contentTitle;
        String contentTitleColor = remoteConfigInfo.contentTitleColor;
        String contentTitleTextSize = remoteConfigInfo.contentTitleTextSize;
        String lockSwipeTip = remoteConfigInfo.lockSwipeTip;
        String lockSwipeTipColor = remoteConfigInfo.lockSwipeTipColor;
        String lockSwipeTipTextSize = remoteConfigInfo.lockSwipeTipTextSize;

        try {
            /**
             * 1.内容标题
             */
            // 1.标题文字
            if (!TextUtils.isEmpty(contentTitle)) {
                // The title is parsed as HTML, so a value like "<b>Sale</b>" shows in bold.
                mContentTitleTv.setText(Html.fromHtml(contentTitle));
            } else {
                mContentTitleTv.setText("");
            }
            // 2.标题颜色
            if (!TextUtils.isEmpty(contentTitleColor)) {
                try {
                    // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000". An
                    // unrecognized string throws, and the color resource is used instead.
                    mContentTitleTv.setTextColor(Color.parseColor(contentTitleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    // 颜色格式转换异常，使用默认黑色
                    mContentTitleTv.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                mContentTitleTv.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
            }
            // 3.标题文字大小
            if (!TextUtils.isEmpty(contentTitleTextSize)) {
                try {
                    // The size string must be a whole number, and setTextSize(float) treats it as
                    // sp. "24" gives 24sp, while "24.5" or "big" throws and falls back to 28.
                    Integer dpTextSize = Integer.valueOf(contentTitleTextSize);
                    mContentTitleTv.setTextSize(dpTextSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mContentTitleTv.setTextSize(28);
                }
            } else {
                mContentTitleTv.setTextSize(28);
            }
            /**
             * 2.底部提示语
             */
            // 1.提示语文字
            if (!TextUtils.isEmpty(lockSwipeTip)) {
                mLockSwipeTip.setText(Html.fromHtml(lockSwipeTip));
            } else {
                mLockSwipeTip.setText("");
            }
            // 2.提示语颜色
            if (!TextUtils.isEmpty(lockSwipeTipColor)) {
                try {
                    mLockSwipeTip.setTextColor(Color.parseColor(lockSwipeTipColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    // 颜色格式转换异常，使用默认黑色
                    mLockSwipeTip.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                mLockSwipeTip.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
            }
            // 3.提示语文字大小
            if (!TextUtils.isEmpty(lockSwipeTipTextSize)) {
                try {
                    // Parsed the same way as the title size, but the fallback is 20.
                    Integer dpTextSize = Integer.valueOf(lockSwipeTipTextSize);
                    mLockSwipeTip.setTextSize(dpTextSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mLockSwipeTip.setTextSize(20);
                }
            } else {
                mLockSwipeTip.setTextSize(20);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Reached only by failures the inner handlers do not catch; it reports and finishes in
            // the same way as the display step.
            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(remoteConfigInfo.importType));
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        // Returns this activity so shared code can reach its Context.
        return this;
    }

}
