/*
 * Binds one user mission row: an optional icon, the mission title, an award line made of a fixed
 * label followed by a red bonus list, and an action button. The title and bonus categories are
 * converted to traditional characters when the language type is 1. A finished mission gets a gray
 * button. An unfinished one gets a red button whose click either sends a logged-out user to login
 * or posts the mission bean on the shared event bus. ItemBinder takes the row layout from the
 * constructor and calls newHolder for each row view.
 */
package com.velviria.almanac.user.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.user.R;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.common.ResourceUtils;

import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.util.ChineseConverter;

class UserScoreTaskAdapter extends ItemBinder {

    /**
     * Delegates to createViewHolder, so the holder type is chosen in one place.
     */
    @Override
    public BaseViewHolder2 newHolder(View itemView) {
        return createViewHolder(itemView);
    }

    UserScoreTaskAdapter() {
        // TaskViewHolder looks up its four child views in this layout, so the ids it uses must
        // exist here.
        super(R.layout.alc_fragment_user_score_task_sub_item);
    }

    public TaskViewHolder createViewHolder(View view) {
        return new TaskViewHolder(view);
    }


    /**
     * Looks up the four child views once per row view, so bindData does not search for them on
     * each bind.
     */
    class TaskViewHolder extends BaseViewHolder2<UserTask.UserMissionBean> {

        TextView subTitleView;
        TextView titleView;
        ImageView iconView;
        Button actionButton;

        TaskViewHolder(View itemView) {
            super(itemView);
            subTitleView = itemView.findViewById(R.id.alc_user_score_task_item_sub_title);
            titleView = itemView.findViewById(R.id.alc_user_score_task_item__title);
            iconView = itemView.findViewById(R.id.alc_user_score_task_item_sub_iv);
            actionButton = itemView.findViewById(R.id.alc_user_score_task_item_sub_btn);
        }

        @Override
        public void bindData(final UserTask.UserMissionBean data) {

            // The icon is loaded only when KeyboardUtil accepts the URL; otherwise this method
            // leaves iconView unchanged.
            boolean icon = KeyboardUtil.isValid(data.getIcon());

            if (icon) {
                ImageLoaderHelper.getInstance().displayImage(data.getIcon(), iconView);
            }


            // Builds "+" then award and category for each bonus, comma separated. For example,
            // bonuses (10, A) and (5, B) give "+10A,5B". With language type 1 (traditional) the
            // category is converted to traditional characters.
            StringBuilder name = new StringBuilder("+");

            for (UserTask.UserMissionBean.Bonus bonus : data.getBonus()) {
                int languageType = AlcConfig.getLanguageType(getContext());
                if (languageType == 1) {
                    name.append(bonus.getAward());
                    name.append(ChineseConverter.toTraditional(bonus.getCategory()));
                    name.append(",");
                } else {
                    name.append(bonus.getAward());
                    name.append(bonus.getCategory());
                    name.append(",");
                }
            }
            // Drops the trailing comma. With no bonuses the builder holds only "+", so this
            // removes it and the bonus text is empty.
            name.deleteCharAt(name.length() - 1);

            SpannableString ss = new SpannableString(name.toString());
            //设置字体前景色
            ForegroundColorSpan fColor = new ForegroundColorSpan(ResourceUtils.getColorValue(R.color.alc_hl_color_red_first));
            // The span covers only the bonus string, so once it is appended after the label, only
            // the bonus part shows in red.
            ss.setSpan(fColor, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int languageType = AlcConfig.getLanguageType(getContext());
            if (languageType == 1) {
                subTitleView.setText(ChineseConverter.toTraditional(data.getTitle()));
            } else {
                subTitleView.setText(data.getTitle());
            }


            titleView.setText(ResourceUtils.getString(R.string.alc_user_mission_award));
            // setText followed by append keeps the label in the view's own color and adds the red
            // bonus text after it, for example the label then "+10A,5B".
            titleView.append(ss);


            // This method sets a click listener only in the unfinished branch below.
            if (data.isDone()) {
                actionButton.setText(ResourceUtils.getString(R.string.alc_user_mission_done));
                actionButton.setBackgroundResource(R.drawable.alc_user_score_task_item_btn_bg2);
                actionButton.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_gray_first));

            } else {
                actionButton.setText(ResourceUtils.getString(R.string.alc_user_mission_get));
                actionButton.setBackgroundResource(R.drawable.alc_user_score_task_item_btn_bg);
                actionButton.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_red_first));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Login is required before posting unless the event is "101" or "102";
                        // those two events are posted even for a logged-out user.
                        String event = data.getEvent();
                        //使用登录
                        if (!UserManager.getInstance(getContext()).isLoggedIn()
                                && !"101".equals(event)
                                && !"102".equals(event)) {

                            // A logged-out user gets a toast and the login screen, launched with
                            // code 7. The mission is not posted, so the user must tap again after
                            // logging in.
                            ToastUtils.showToast(getContext(), getContext().getString(R.string.alc_dy_toast_login));
                            LoginAction.launch(7, getContext());

                        } else {

                            // The whole mission bean is the event, and subscribers on this bus
                            // decide what the task does.
                            EventBusConfig.getEventBus().post(data);

                        }
                    }
                });
            }

        }
    }
}
