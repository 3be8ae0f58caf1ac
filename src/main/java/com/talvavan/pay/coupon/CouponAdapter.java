/*
 * Feeds a ListView with coupon rows. setItems replaces the adapter's own list and triggers a
 * redraw, and getView binds each CouponModel into a recycled row through a ViewHolder kept in the
 * row's tag. The headline value depends on the coupon type, the limit line shows the scope's
 * minimum amount, and the expiry line shows only the date part. The formatter and currency come
 * from the creator and are reused for every row.
 */
package com.talvavan.pay.coupon;

import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvavan.pay.R;
import com.talvavan.pay.SpannableTextBuilder;
import com.talvavan.pay.model.CouponModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	/**
	 * 币种
	 */
	private String currency;

	/**
	 * 优惠券列表
	 */
	private List<CouponModel> items;
	/**
	 * Shared with the creating fragment; with its "0.##" pattern, 5.0 prints as "5" and 3.456 as
	 * "3.46".
	 */
	DecimalFormat formatter;

	public CouponAdapter(DecimalFormat formatter, String currency) {
		this.formatter = formatter;
		this.currency = currency;
		items = new ArrayList<CouponModel>();
	}

	public void setItems(List<CouponModel> items) {
		// Copies the entries into the adapter's own list, so the caller's list object is not kept;
		// clearing first makes each call replace rather than append.
		this.items.clear();
		this.items.addAll(items);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	public CouponModel getCoupon(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int resIdLayout = R.layout.pay_coupon_list_item;
		ViewHolder holder;
		// A row is inflated only when the list has none to recycle; the holder stored as the tag
		// avoids repeated findViewById calls on reuse.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(resIdLayout, parent, false);

			holder = new ViewHolder();
			holder.saleText = (TextView) convertView.findViewById(R.id.pay_coupon_list_item_sale);
			holder.nameText = (TextView) convertView.findViewById(R.id.pay_coupon_list_item_text);
			holder.limitText = (TextView) convertView.findViewById(R.id.pay_coupon_list_item_limit);
			holder.dateText = (TextView) convertView.findViewById(R.id.pay_coupon_list_item_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponModel coupon = getCoupon(position);

		String type = coupon.getType();
		if ("random".equals(type)) {
			// Shows the smaller of save and the cap, e.g. save 8 and maxSave 5 give an enlarged
			// "5" followed by the currency.
			float sub = Math.min(coupon.getSave(), coupon.getMaxSave());
			SpannableTextBuilder builder = new SpannableTextBuilder();
			builder.appendSpan(formatter.format(sub), new RelativeSizeSpan(2));
			builder.append(currency);
			holder.saleText.setText(builder);
		} else if ("discount".equals(type)) {
			if (coupon.getDiscount() == 0) {
				SpannableTextBuilder builder = new SpannableTextBuilder();
				builder.appendSpan(parent.getContext().getString(R.string.pay_coupon_free), new RelativeSizeSpan(2));
				holder.saleText.setText(builder);
			} else {
				// The stored discount is divided by ten for display, e.g. 85 becomes "8.5"
				// followed by 折.
				float sub = coupon.getDiscount() == 0 ? 0 : Double.valueOf(coupon.getDiscount() / 10f).floatValue();
				SpannableTextBuilder builder = new SpannableTextBuilder();
				builder.appendSpan(formatter.format(sub), new RelativeSizeSpan(2));
				builder.append("折");
				holder.saleText.setText(builder);
			}
		} else if ("save".equals(type)) {
			float sub = Math.min(coupon.getSave(), coupon.getMaxSave());
			SpannableTextBuilder builder = new SpannableTextBuilder();
			builder.appendSpan(formatter.format(sub), new RelativeSizeSpan(2));
			builder.append(currency);
			holder.saleText.setText(builder);
		} else {
			// Cleared explicitly because a recycled row may still hold the previous coupon's text.
			holder.saleText.setText("");
		}
		holder.nameText.setText(coupon.getName());

		CouponModel.ScopeModel scope = coupon.getScope();
		holder.limitText.setText(String.format("满 %1$s%2$s 可用", currency, formatter.format(scope.getAmount())));

		String format = parent.getContext().getString(R.string.pay_coupon_limit);
		// 只显示过期时间的日期部分
		String[] split = coupon.getExpiredAt().split("[ ]");
		// Only a value with exactly one space, such as a date followed by a time, yields a date
		// line; anything else hides it. Visibility is set in both branches because recycled rows
		// keep their last state.
		if (split.length == 2) {
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setText(String.format("%s%s", format, split[0]));
		} else {
			holder.dateText.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		private TextView saleText;
		private TextView nameText;
		private TextView limitText;
		private TextView dateText;
	}
}
