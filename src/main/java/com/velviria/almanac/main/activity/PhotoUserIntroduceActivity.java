/*
 * Shows the detail page for one of a day's two word images. The DayBean in the "data" extra and
 * the "index" extra (1 for the first image set, any other value for the second) pick the
 * ImagesBean whose title, description, author, counts and background initViews binds. onCreate
 * then starts two network loads: loadComments fetches the comment list into commentBean, and
 * loadDetail refetches the day to refresh the share and comment counts. Tapping the comment count
 * opens a full-screen PopupWindow that showCommentPopup builds, or refills while it is showing.
 * pageIndex decides which event name each click reports through ChannelUtil.onEvent.
 */
package com.velviria.almanac.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.callback.JsonCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.CommentBean;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.main.util.ShareCardUtil;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.main.view.CommentInputDialog;
import com.velviria.almanac.main.view.RoundImageView;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.system.ActivityHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import mmc.image.ImageManager;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.util.ActivityStateUtil;
import oms.mmc.util.OnViewClickListener;

public class PhotoUserIntroduceActivity extends AlcBaseActivity {
    /**
     * Day taken from the intent, replaced by loadDetail on a successful parse; shownImages reads
     * the image id from it for loading and posting comments.
     */
    private DayBean dayData;
    /**
     * Image set bound in initViews from the intent's DayBean; it is not reassigned when loadDetail
     * replaces dayData, so the goods link and author id used by the click handlers keep their
     * initial values.
     */
    private DayBean.WordBean.ImagesBean wordImages;
    /**
     * Last comment response; null until loadComments succeeds, and the comment-count click uses
     * that to choose between fetching and showing.
     */
    private CommentBean commentBean;
    private TextView commentCountView;
    private TextView shareCountView;
    private TextView emptyView;
    private TextView commentNumView;

    /**
     * Popup content, inflated on the first showCommentPopup call and reused afterwards, together
     * with commentNumView and emptyView found inside it.
     */
    private View commentDialogView;
    private PopupWindow commentPopup;
    /**
     * Created on each non-reset showCommentPopup call; a reset call dereferences it, so it is only
     * reached while commentPopup is showing, which needs an earlier non-reset call.
     */
    private BaseQuickAdapter commentAdapter;
    /**
     * 1 selects the first image set and its event names, any other value the second; read from the
     * "index" extra with default 1.
     */
    private int pageIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        skipDefaultLayout = true;
        ActivityHelper.initWindow(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_photo_user_introduce_activity);
        getSupportActionBar().hide();
        pageIndex = getIntent().getIntExtra("index",1);

        if(pageIndex == 1){
            ChannelUtil.onEvent(this,"V110_firstpage_details");
        }else{
            ChannelUtil.onEvent(this,"V110_secondpage_details");
        }

        // initViews finishes the activity and leaves dayData null when the "data" extra is missing.
        // finish() does not end onCreate, so the null check must stay to skip the network loads.
        initViews();
        if (dayData == null) {
            return;
        }
        loadComments(false);
        loadDetail();
    }

    private void initViews() {
        dayData = (DayBean) getIntent().getSerializableExtra("data");
        if (dayData == null) {
            finish();
            return;
        }
        // Same test as pageIndex == 1, since onCreate reads pageIndex from this extra just before
        // calling initViews.
        if(getIntent().getIntExtra("index",1) == 1)
            wordImages = dayData.getWord().getFirst_images();
        else{
            wordImages = dayData.getWord().getSecond_images();
        }
        TextView titleView = findViewById(R.id.tv_title);
        TextView titleEnglishView = findViewById(R.id.tv_title_english);
        TextView desView = findViewById(R.id.tv_des);
        final LinearLayout buyLayout = findViewById(R.id.ly_buy);
        final LinearLayout userLayout = findViewById(R.id.ly_user);
        final LinearLayout bottomLayout = findViewById(R.id.rl_content);
        shareCountView = findViewById(R.id.tv_share);
        commentCountView = findViewById(R.id.tv_comment);
        TextView authorNameView = findViewById(R.id.tv_name);
        ImageView bgView = findViewById(R.id.iv_bg);
        final ImageView backView = findViewById(R.id.iv_back);
        RoundImageView headView = findViewById(R.id.iv_head);

        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        backView.setOnClickListener(new OnViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // The bottom text area is hidden only when title, English title and description are all
        // empty; if any one has text it stays, and empty fields keep the layout's own text.
        if(TextUtils.isEmpty(wordImages.getTitle()) && TextUtils.isEmpty(wordImages.getEng_title()) &&
                TextUtils.isEmpty(wordImages.getDescription())){
            bottomLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(wordImages.getTitle())) {
            titleView.setText(wordImages.getTitle());
        }
        if(!TextUtils.isEmpty(wordImages.getDescription())){
            desView.setText(wordImages.getDescription());
        }
        if (!TextUtils.isEmpty(wordImages.getEng_title())) {
            // The English title is prefixed with a bar and two spaces to set it apart from the
            // title beside it.
            titleEnglishView.setText("|  " + wordImages.getEng_title());
        }
        // The avatar is loaded only when an author name exists; otherwise headView keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(wordImages.getAuthor_name())) {
            authorNameView.setText(wordImages.getAuthor_name());
            ImageManager.getInstance().displayImage(this, wordImages.getAuthor_avatar(),
                    headView, R.drawable.liba_login_image_avatar);
        }
        // These counts come from the intent data first; loadDetail overwrites both when the fetch
        // succeeds, and loadComments with isShow true overwrites the comment count with the list
        // size.
        shareCountView.setText(wordImages.getShare_count() + "");
        commentCountView.setText(wordImages.getComments_count() + "");
        ImageManager.getInstance().displayImage(this, wordImages.getLarge(), bgView, R.drawable.alc_day_bg_1);

        if (!TextUtils.isEmpty(wordImages.getGoods_link())) {
            buyLayout.setVisibility(View.VISIBLE);
            buyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pageIndex == 1) {
                        ChannelUtil.onEvent(PhotoUserIntroduceActivity.this, "V110_firstpage_details_shopping_click");
                    }else{
                        ChannelUtil.onEvent(PhotoUserIntroduceActivity.this, "V110_secondpage_details_shopping_click");
                    }

                    WebNavigator.openWebUrlInContext(PhotoUserIntroduceActivity.this, wordImages.getGoods_link());
                }
            });
        } else {
            buyLayout.setVisibility(View.GONE);
        }

        shareCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageIndex == 1) {
                    ChannelUtil.onEvent(PhotoUserIntroduceActivity.this, "V110_firstpage_details_share_click");
                }else{
                    ChannelUtil.onEvent(PhotoUserIntroduceActivity.this, "V110_secondpage_details_share_click");
                }

                // 截图分享前隐藏按钮，截图后再显示
                buyLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                ShareCardUtil.showShareDialog(PhotoUserIntroduceActivity.this, dayData, ShareCardUtil.captureView(findViewById(R.id.main)), 4);
                // Restores the buy button with the same goods-link test used at setup, so a button
                // hidden from the start stays hidden.
                if (!TextUtils.isEmpty(wordImages.getGoods_link())) {
                    buyLayout.setVisibility(View.VISIBLE);
                }
                backView.setVisibility(View.VISIBLE);
                userLayout.setVisibility(View.VISIBLE);
            }
        });

        commentCountView.setOnClickListener(new OnViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                if(pageIndex == 1) {
                    ChannelUtil.onEvent(PhotoUserIntroduceActivity.this, "V110_firstpage_details");
                }else{
                    ChannelUtil.onEvent(PhotoUserIntroduceActivity.this, "V110_secondpage_details");
                }

                // No list yet, because the first load has not finished or failed: fetch with
                // isShow true, which opens the popup on success.
                if (commentBean == null || commentBean.getComments() == null) {
                    loadComments(true);
                } else {
                    // A showing popup is refilled in place; otherwise a new adapter and
                    // PopupWindow are built. After a dismiss isShowing is false, so each reopening
                    // builds a new popup around the same commentDialogView.
                    if (commentPopup != null && commentPopup.isShowing()) {
                        showCommentPopup(true);
                    } else {
                        showCommentPopup(false);
                    }
                }
            }
        });

        headView.setOnClickListener(new OnViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The artist page receives the author id and this page's index.
                Intent intent = new Intent(PhotoUserIntroduceActivity.this, ArtistHomeActivity.class);
                intent.putExtra("id", wordImages.getAuthor_id());
                intent.putExtra("index",pageIndex);
                startActivity(intent);

                if(pageIndex == 1) {
                    ChannelUtil.onEvent(PhotoUserIntroduceActivity.this, "V110_firstpage_details_author_click");
                }else{
                    ChannelUtil.onEvent(PhotoUserIntroduceActivity.this, "V110_secondpage_details_author_click");
                }
            }
        });
    }

    /**
     * Fetches comments for the shown image id. On success the body is stored in commentBean even
     * when isShow is false, so a later tap on the count opens the popup without a second request;
     * with isShow true it also shows or refreshes the popup. Responses arriving after the activity
     * has finished are dropped.
     */
    private void loadComments(final boolean isShow) {
        ShopApi.loadWordComments(this, shownImages(dayData).getWord_image_id(), new JsonCallback<CommentBean>() {
            @Override
            public void onSuccess(Response<CommentBean> response) {
                if (ActivityStateUtil.isFinished(PhotoUserIntroduceActivity.this)) {
                    return;
                }
                commentBean = response.body();
                if (commentBean == null) return;
                if (!isShow) return;
                if (commentBean.getComments() != null) {
                    if (commentPopup != null && commentPopup.isShowing()) {
                        showCommentPopup(true);
                    } else {
                        showCommentPopup(false);
                    }

                    // The count becomes the number of items returned, replacing the count shown
                    // from the day data.
                    commentCountView.setText(commentBean.getComments().size() + "");
                }
            }

            @Override
            public void onError(Response response) {
                // The error toast also appears for the background load started in onCreate, where
                // isShow is false.
                Toast.makeText(PhotoUserIntroduceActivity.this, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Requests the day data again with CacheMode.NO_CACHE and parses the string with GsonUtils; a
     * null parse keeps the intent data. Only the share and comment count labels are refreshed;
     * texts, images and wordImages stay as first bound.
     */
    private void loadDetail() {
        ShopApi.loadWordDay(PhotoUserIntroduceActivity.this, CacheMode.NO_CACHE, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (ActivityStateUtil.isFinished(PhotoUserIntroduceActivity.this)) {
                    return;
                }
                DayBean day = GsonUtils.fromJson(response.body(), DayBean.class);
                if (day == null) {
                    return;
                }
                dayData = day;
                shareCountView.setText(shownImages(dayData).getShare_count() + "");
                commentCountView.setText(shownImages(dayData).getComments_count() + "");
            }
        });
    }

    /** The image set this page shows: the first for index 1, the second otherwise. */
    private DayBean.WordBean.ImagesBean shownImages(DayBean day) {
        // Applies the same rule initViews applies to the extra, so for the intent's data it
        // returns the same set as wordImages.
        return pageIndex == 1 ? day.getWord().getFirst_images() : day.getWord().getSecond_images();
    }

    /**
     * With isReset true only the count label, the empty hint and the adapter data change, which
     * needs commentAdapter from an earlier false call. With false it builds a new adapter, wires
     * the comment, close and background clicks, and shows a new popup at the bottom of R.id.main.
     * commentBean and its list must be non-null; both callers check this first.
     */
    private void showCommentPopup(boolean isReset) {
        if (commentDialogView == null) {
            commentDialogView = LayoutInflater.from(this).inflate(R.layout.alc_photo_detail_dialog, null, false);

            commentNumView = commentDialogView.findViewById(R.id.tv_comment_num);
            emptyView = commentDialogView.findViewById(R.id.tv_empty);
        }

        // The label is the list size followed by "条评论"; for example, 3 items give "3条评论".
        commentNumView.setText(commentBean.getComments().size() + "条评论");
        if (commentBean.getComments().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (isReset) {
            // replaceData swaps in the new list, and notifyDataSetChanged then redraws the rows.
            commentAdapter.replaceData(commentBean.getComments());
            commentAdapter.notifyDataSetChanged();
            return;
        }

        RecyclerView recyclerView = commentDialogView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new BaseQuickAdapter<CommentBean.CommentsBean, BaseViewHolder>(R.layout.alc_photo_comment_item, commentBean.getComments()) {
            @Override
            protected void convert(BaseViewHolder helper, CommentBean.CommentsBean item) {
                bindComment(helper, item);
            }

            protected void bindComment(BaseViewHolder helper, CommentBean.CommentsBean item) {
                helper.setText(R.id.tv_name, item.getUser_name());
                helper.setText(R.id.tv_content, item.getComment());
                // create_time is compared with currentTimeMillis()/1000, so it holds Unix seconds.
                // For example, 1500 seconds ago is under 3600, so diffMin is 25 and the row shows
                // "25分钟前"; under 60 seconds gives diffMin 0 and "刚刚"; an hour or more is formatted
                // as a date and time.
                long createTime = Long.parseLong(item.getCreate_time());
                if (System.currentTimeMillis() / 1000 - createTime < 3600) {
                    long diffMin = (System.currentTimeMillis() / 1000 - createTime) / 60;
                    if (diffMin == 0) {
                        helper.setText(R.id.tv_time, "刚刚");
                    } else {
                        helper.setText(R.id.tv_time, diffMin + "分钟前");
                    }
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Seconds are multiplied by 1000 because Date takes milliseconds; the format
                    // uses the device's default time zone.
                    String timeStr = format.format(new Date(createTime * 1000));
                    helper.setText(R.id.tv_time, timeStr);
                }

                ImageView headView = helper.getView(R.id.iv_head);
                ImageManager.getInstance().displayRoundImage(PhotoUserIntroduceActivity.this, item.getUser_avatar(), headView, R.drawable.liba_login_image_avatar);
            }
        };
        recyclerView.setAdapter(commentAdapter);

        commentDialogView.findViewById(R.id.tv_comment).setOnClickListener(new OnViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A user who is not logged in gets a toast and the login screen, launched with
                // code 7, and no input dialog opens.
                if(!UserManager.getInstance(getActivity()).isLoggedIn()){
                    Toast.makeText(PhotoUserIntroduceActivity.this,"请先登录",Toast.LENGTH_LONG).show();
                    LoginAction.launch(7,getActivity());
                    return;
                }

                final CommentInputDialog commentDialog = new CommentInputDialog(PhotoUserIntroduceActivity.this, R.style.dialog_center);
                // Input is limited to 50 characters.
                commentDialog.setMaxLength(50);
                commentDialog.setCommentSubmitListener(new CommentInputDialog.CommentSubmitListener() {
                    @Override
                    public void onSubmit(String comment) {
                        commentDialog.dismiss();
                        UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
                        // The comment is posted for the shown image id with the logged-in user's
                        // id. On success loadComments(true) refetches, and if the popup is still
                        // showing it is refilled through the reset path.
                        ShopApi.postWordComment(PhotoUserIntroduceActivity.this, comment,
                                shownImages(dayData).getWord_image_id(),
                                userInfo.getId(), new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                loadComments(true);
                            }
                        });
                    }
                });
                commentDialog.show();
            }
        });
        commentDialogView.findViewById(R.id.iv_close).setOnClickListener(new OnViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The close icon and the background both dismiss the popup, so the next tap on the
                // count builds a new one.
                commentPopup.dismiss();
            }
        });
        commentDialogView.findViewById(R.id.bg).setOnClickListener(new OnViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                commentPopup.dismiss();
            }
        });
        commentPopup = new PopupWindow(commentDialogView);
        // Full width and height let the popup cover the screen, so its background view catches
        // taps outside the panel.
        commentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        commentPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        commentPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }
}
