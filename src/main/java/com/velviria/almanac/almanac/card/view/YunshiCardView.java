/*
 * Shows a personal-fortune card for a day, with text that depends on whether a fortune profile is
 * saved. canShow binds the card's text view. If a profile exists, it requests that profile's
 * fortune on an io thread and writes the formatted reply into the view on the main thread. Without
 * a profile the card keeps its prompt. The yunshiRequest field links successive binds, because
 * each bind disposes the previous request before it starts its own.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.almanac.request.YunshiNewModel;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.almanac.util.alc.UserInfoHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 个人运势卡片：按运势档案（姓名、性别、生日）取当天总运势、财神与桃花方位；没有档案时引导填写
 */
public class YunshiCardView extends DayTextCard {

    /**
     * The fortune request of the last bind; a new bind drops it, so its reply cannot reach a reused
     * view.
     */
    private Disposable yunshiRequest;

    public YunshiCardView(Context context) {
        super(context, R.string.alc_card_title_yunshi);
    }

    @Override
    protected CharSequence textOf(AlmanacData data) {
        // Returns the same prompt for every day, since the data argument is never read.
        return getResString(R.string.alc_card_yunshi_add);
    }

    @Override
    public boolean canShow(RecyclerViewHolder holder, Object item, int position) {
        if (!super.canShow(holder, item, position)) {
            return false;
        }
        final TextView contentText = holder.getView(R.id.alc_card_day_text);
        // The dispose runs before the no-profile return, so even a bind without a profile cancels
        // the older request and its reply cannot overwrite this bind's text.
        if (yunshiRequest != null) {
            yunshiRequest.dispose();
        }
        YunshiContacts contacts = UserInfoHelper.getYunshiContacts(getContext());
        if (contacts == null) {
            return true;
        }
        // The key joins the name, the sex digit and the birth value. A true sex gives digit 1, so
        // changing any of the three fields gives a different cache entry.
        String cacheKey = "yunshi_" + contacts.name + (contacts.sex ? 1 : 0) + contacts.birth;
        yunshiRequest = AlmanacApi.fetchYunshi(getContext(), contacts.name, contacts.sex ? 1 : 0, contacts.birth, cacheKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<YunshiNewModel>>() {
                    @Override
                    public void accept(Response<YunshiNewModel> response) {
                        // Runs on the main thread because of observeOn. It fills the format string
                        // with the profile name, today's score and today's directions for the
                        // wealth god and the peach blossom.
                        YunshiNewModel model = response.body();
                        contentText.setText(getFormattedString(R.string.alc_card_yunshi_content,
                                model.getSelf().getName(), model.getToday().getScoreToday(),
                                model.getCaiShen().getToday().getFangWei(), model.getTaoHua().getToday().getFangWei()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure of the request replaces the text with the refresh-failed
                        // message.
                        contentText.setText(R.string.alc_rv_refresh_fail);
                    }
                });
        // The card is shown whether or not a request is still pending.
        return true;
    }

    @Override
    protected void openMore() {
        AlmanacNavigator.openYunshi(getContext());
    }
}
