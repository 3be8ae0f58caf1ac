/*
 * Hosts CouponFragment in the payment layout's container and hands it this activity's intent
 * extras as its arguments; the fragment sets this activity's result and finishes it once a coupon
 * is picked. The top bar's left button acts as back, and its right button is hidden.
 */
package com.talvavan.pay.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvavan.pay.R;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.widget.MMCTopBarView;

/**
 * <p>优惠券列表</p>
 */
public class PayCouponActivity extends BaseFragmentActivity {

	/**
	 * 标题栏
	 */
	protected MMCTopBarView topBar;
	protected CouponFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_main_activity);

		topBar = (MMCTopBarView) findViewById(R.id.pay_top_bar);

		setupTopBar();

		Bundle extras = getIntent().getExtras();
		// The extras must include the pay params, or the fragment finishes this activity during
		// its onCreate.
		fragment = (CouponFragment) Fragment.instantiate(getActivity(), CouponFragment.class.getName(), extras);
		addFragment(R.id.pay_container, fragment);
	}

	private void setupTopBar() {
		topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		topBar.getTopTextView().setText(R.string.pay_activity_coupon_title);
		topBar.getRightButton().setVisibility(View.GONE);
	}
}
