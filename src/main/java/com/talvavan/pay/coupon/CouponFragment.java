/*
 * Shows the user's coupons for a payment and returns the chosen one to the calling activity.
 * Arguments are read in onCreate, views are bound and the first fetch starts in onViewCreated, and
 * the fetch callback fills the adapter that setupList creates. Tapping a coupon checks the minimum
 * spend, computes the discounted price and hands both back through returnCoupon, which sets the
 * activity result and finishes. Pull-to-refresh refetches at most once a minute after a non-empty
 * load.
 */
package com.talvavan.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvavan.pay.LoadStateView;
import com.talvavan.pay.R;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.ToastUtils;
import com.talvavan.pay.http.CouponApi;
import com.talvavan.pay.util.JsonHelper;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.refresh.RefreshLayout;
import com.lzy.okgo.OkGo;

import java.text.DecimalFormat;
import java.util.List;

import oms.mmc.app.fragment.BaseFragment;

public class CouponFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	protected static final String TAG = "b";

	protected RefreshLayout refreshLayout;
	protected ListView listView;
	protected LoadStateView loadStateView;

	protected CouponAdapter adapter;
	protected PayParams payParams;

	/**
	 * 币种
	 */
	protected String currency;
	protected DecimalFormat formatter = new DecimalFormat("0.##");
	protected Float price = 0.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	protected void loadArguments() {
		Bundle extras = getArguments();
		payParams = (PayParams) extras.getSerializable("com_velviria_pay_intent_params");
		currency = extras.getString("KEY_CURRENCY");
		// Bundle.getFloat yields 0 when the key is absent, so every coupon with a positive minimum
		// then fails the spend check.
		price = extras.getFloat("KEY_PRICE");
		if (payParams == null) {
			// 如果传过来的数据是空的，越过错误的功能界面
			getActivity().finish();
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_coupon_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// bindViews must run first because loadCoupons at once shows a load state on the bound
		// views; the fetch callback also uses the adapter created in setupList.
		bindViews(view);
		loadCoupons(false);
		setupList();
	}

	protected void setupList() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(
				0xe61e23,
				0xc03000,
				0xe84e40,
				0xf69998
		);

		adapter = new CouponAdapter(formatter, currency);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CouponModel item = adapter.getCoupon(position);
				CouponModel.ScopeModel scope = item.getScope();

				// A coupon whose minimum spend exceeds the price is refused with a toast, and
				// nothing is returned.
				if(scope.getAmount() > price) {
					String message = getString(R.string.pay_coupon_check, currency, formatter.format(scope.getAmount()));
					ToastUtils.show(getActivity(), message);
				} else {
					// Coupon types other than the three handled leave the full price unchanged.
					float finalPrice = price;

					String type = item.getType();
					if("random".equals(type)){
						// Equals price minus the smaller of save and maxSave, e.g. price 50, save
						// 8 and maxSave 5 give 45.
						float sub = Math.max(price - item.getSave(), price - item.getMaxSave());
						finalPrice = sub;
					} else if("discount".equals(type)) {
						// Here the stored discount is read as a percentage: price 100, discount 85
						// and maxSave 10 give max(85, 90) = 90, so the deduction is capped at
						// maxSave.
						float discount = item.getDiscount() == 0 ? 0 : item.getDiscount() / 100f;
						float sub = Math.max(price * discount, price - item.getMaxSave());
						// A positive result below one cent is raised to 0.01, e.g. 0.004 becomes
						// 0.01; zero stays zero.
						if(sub > 0 && sub < 0.01f){
							sub = 0.01f;
						}

						finalPrice = sub;
					} else if("save".equals(type)){
						float sub = Math.max(price - item.getSave(), price - item.getMaxSave());
						finalPrice = sub;
					}

					returnCoupon(scope.getCouponId(), item.getCode(), item.getName(), finalPrice, item);
				}
			}
		});
	}

	protected void returnCoupon(String couponId, String couponCode, String couponTitle, float price, CouponModel model) {
		// 获取优惠券，返回到支付界面
		Intent intent = new Intent();
		intent.putExtra("KEY_COUPON_ID", couponId);
		intent.putExtra("KEY_COUPON_CODE", couponCode);
		intent.putExtra("KEY_COUPON_TITLE", couponTitle);
		intent.putExtra("KEY_PRICE", price);
		// The whole coupon also goes back as JSON so the caller can rebuild the model.
		intent.putExtra("KEY_MODEL", JsonHelper.toJson(model));
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests sent with TAG, the same tag loadCoupons passes to the API.
		OkGo.getInstance().cancelTag((Object) TAG);
	}

	protected void showLoadState(int state) {
		LoadStateView.bind(refreshLayout, loadStateView, state, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadCoupons(false);
			}
		});
	}

	/**
	 * 最近一次的更新时间
	 */
	protected long lastLoadTime = 0;

	/**
	 * 加载优惠券列表
	 *
	 * @param isRefresh 是否为下拉刷新，不是则显示正在加载
	 */
	protected void loadCoupons(boolean isRefresh) {
		if (!isRefresh) {
			// 正在加载
			showLoadState(1);
		}

		if (payParams == null || payParams.getUserId() == null) return;
		String userId = payParams.getUserId();
		// A non-empty lingji user id takes precedence over the plain user id.
		if(!TextUtils.isEmpty(payParams.getLingjiUserId())) {
			userId = payParams.getLingjiUserId();
		}

		CouponApi.fetchCoupons(
				getActivity(),
				TAG,
				userId,
				payParams.getCouponAppId(),
				payParams.getCouponRule(),
				payParams.getCouponExtend(),
				payParams.getCouponExtend2(),
				new ResultCallback<List<CouponModel>>() {
					@Override
					public void onResult(List<CouponModel> result) {
						refreshLayout.setRefreshing(false);

						// When a list is already shown, a null or empty result leaves it and the
						// load state untouched.
						if (result == null) {
							if (adapter.getCount() > 0) return;
							showLoadState(2);
							showLoadState(3);
						} else if (!result.isEmpty()) {
							// Only a non-empty result updates lastLoadTime, which gates onRefresh.
							lastLoadTime = System.currentTimeMillis();
							// 有数据
							showLoadState(4);
							adapter.setItems(result);
						} else {
							if (adapter.getCount() > 0) return;
							showLoadState(3);
						}
					}
				}
		);
	}

	protected void bindViews(View view) {
		loadStateView = (LoadStateView) view.findViewById(R.id.pay_coupon_list_wait);
		loadStateView.setEmpty(R.string.pay_coupon_none, R.drawable.pay_coupon_empty);
		refreshLayout = (RefreshLayout) view.findViewById(R.id.pay_coupon_list_refresh);
		listView = (ListView) view.findViewById(R.id.pay_coupon_list_view);
	}

	@Override
	public void onRefresh() {
		// 1000 * 60 * 1 is 60000 ms; since lastLoadTime starts at 0, refreshes go through until
		// the first non-empty load and are then ignored for a minute, with the spinner just
		// stopped.
		if (System.currentTimeMillis() - lastLoadTime > 1000 * 60 * 1l) {
			refreshLayout.setRefreshing(true);
			loadCoupons(true);
		} else {
			refreshLayout.setRefreshing(false);
		}
	}
}
