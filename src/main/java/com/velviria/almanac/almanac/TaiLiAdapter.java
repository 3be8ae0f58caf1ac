/*
 * Binds a list of TaiLiBean day records to almanac rows held by TaiLiViewHolder. Each bind picks
 * the row background and the solar-term icon by whether the bean has a solar-term image id. It
 * then fills the date texts, clips the yi and ji strings, and attaches a click handler that passes
 * the position and a date label to the optional OnItemClickListener. The list is kept by
 * reference, so getItemCount reports its current size.
 */
package com.velviria.almanac.almanac;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <pre>
 *    desc   : 胎历表格的Adapter
 * </pre>
 */

public class TaiLiAdapter extends RecyclerView.Adapter<TaiLiViewHolder> {

    private Context context;
    private List<TaiLiBean> data;
    private OnItemClickListener itemClickListener;

    public TaiLiAdapter(Context context, List<TaiLiBean> data) {
        this.data = data;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public TaiLiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A null parent means the layout root's layout_* attributes are not applied.
        return new TaiLiViewHolder(LayoutInflater.from(context).inflate(R.layout.alc_2020_data_png, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final TaiLiViewHolder holder, final int i) {
        final TaiLiBean bean = data.get(i);

        // A zero image id means the day has no solar term, so the plain background is used and the
        // icon is hidden.
        if (bean.getJieQiImgId() != 0) {
            holder.icon.setImageResource(R.drawable.almanac_taili);
            holder.jieqiIcon.setVisibility(View.VISIBLE);
            holder.jieqiIcon.setImageResource(bean.getJieQiImgId());
        } else {
            holder.icon.setImageResource(R.drawable.almanac_taili_feijieqi);
            holder.jieqiIcon.setVisibility(View.GONE);
        }

        holder.weekNongli.setText(bean.getWeekStr() + " " + bean.getNongLiMonthDayStr());
        // Appending "" turns the int into text, so setText does not treat it as a string resource
        // id.
        holder.month.setText(bean.getSolarMonth() + "");
        holder.monthTraditional.setText(bean.getSolarMonthFanti());
        holder.monthDay.setText(bean.getSolatDay() + "");
        holder.lunarDate.setText(bean.getLunarDate());
        // Strings of up to 17 characters are shown whole and longer ones keep their first 18, so a
        // 25-character string becomes 18.
        String ji = bean.getJiStr().length() <= 17 ? bean.getJiStr().substring(0, bean.getJiStr().length()) : bean.getJiStr().substring(0, 18);
        holder.ji.setText(ji);
        String yi = bean.getYiStr().length() <= 17 ? bean.getYiStr().substring(0, bean.getYiStr().length()) : bean.getYiStr().substring(0, 18);
        holder.yi.setText(yi);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The label is built from the bean's solar month and day, for example 3 and 5
                    // give "3月5日".
                    itemClickListener.onItemClick(holder.itemView, i, bean.getSolarMonth() + "月" + bean.getSolatDay() + "日");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String date);
    }
}
