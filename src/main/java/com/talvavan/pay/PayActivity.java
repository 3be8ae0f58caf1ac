/*
 * Loads the PayParams from the intent and shows a subject, an order id and a price from them. It
 * then overwrites the subject and price with the server's copy of the order once CouponApi
 * replies. The price field holds the order's own amount. That amount is what the coupon picker
 * receives, while the label may show the discounted amount the picker returns. Choosing a coupon
 * round-trips through PayCouponActivity under REQUEST_COUPON and writes the coupon id into the
 * same payParams object. Requests are tagged with this activity and cancelled in onDestroy.
 */
package com.talvavan.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.http.CouponApi;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;

import java.text.DecimalFormat;

import oms.mmc.liba_login.model.UserManager;

import oms.mmc.app.fragment.BaseFragmentActivity;
import oms.mmc.widget.MMCTopBarView;

/**
 * Pay screen for the order in the extra PayParams.COM_MMC_PAY_INTENT_PARAMS: shows the order (an
 * order made elsewhere, e.g. by a web page, is fetched from the pay service for its subject and
 * price), lets the user pick a coupon (when the order allows coupons), which lowers the price
 * shown, and a pay channel. No pay channel is installed in this build, so a pay attempt ends
 * unpaid: the screen closes with RESULT_CANCELED.
 */
public class PayActivity extends BaseFragmentActivity implements View.OnClickListener {
    static final int REQUEST_COUPON = 1;

    /**
     * Shared with the coupon picker, which is sent this object and whose chosen coupon id is
     * written back into it.
     */
    private PayParams payParams;
    private TextView couponText;
    private TextView priceText;
    /**
     * Undiscounted order amount. onActivityResult puts it back after the label shows a discounted
     * figure.
     */
    private float price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payParams = (PayParams) getIntent().getSerializableExtra(PayParams.COM_MMC_PAY_INTENT_PARAMS);
        // Without params there is nothing to show, so the screen closes before any layout is set.
        if (payParams == null) {
            finish();
            return;
        }
        setContentView(R.layout.pay_activity_pay);
        MMCTopBarView topBar = findViewById(R.id.pay_top_bar);
        topBar.getTopTextView().setText(R.string.pay_activity_title);
        topBar.getRightButton().setVisibility(View.GONE);
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.pay_order_subject)).setText(subject());
        String orderId = payParams.getOrderId();
        ((TextView) findViewById(R.id.pay_order_id)).setText(
                TextUtils.isEmpty(orderId) ? "" : getString(R.string.pay_order_id, orderId));

        priceText = findViewById(R.id.pay_order_price);
        // A missing custom amount shows as 0 until the fetched order replaces it.
        showPrice(payParams.getCustomAmount() == null ? 0f : payParams.getCustomAmount());
        // The signed-in id is used only when the params carry neither user id, so that coupons can
        // be looked up for someone.
        if (TextUtils.isEmpty(payParams.getUserId()) && TextUtils.isEmpty(payParams.getLingjiUserId())
                && UserManager.getInstance(this).isLoggedIn()) {
            // the coupons are the signed-in user's
            payParams.setLingjiUserId(UserManager.getInstance(this).getUserInfo().getId());
        }
        if (!TextUtils.isEmpty(orderId)) {
            CouponApi.fetchOrder(this, this, payParams.getAppId(), orderId, new ResultCallback<PayOrderModel>() {
                @Override
                public void onResult(PayOrderModel order) {
                    // A failed fetch gives null and leaves the values taken from the params. A
                    // reply that arrives while the screen is closing is ignored.
                    if (order != null && !isFinishing()) {
                        ((TextView) findViewById(R.id.pay_order_subject)).setText(order.getSubject());
                        showPrice(order.getAmount());
                    }
                }
            });
        }

        couponText = findViewById(R.id.pay_coupon_text);
        View couponRow = findViewById(R.id.pay_coupon_layout);
        // The listener is set even when the row is hidden. A GONE view takes no taps, so this has
        // no effect when coupons are off.
        couponRow.setVisibility(payParams.isUseCoupon() ? View.VISIBLE : View.GONE);
        couponRow.setOnClickListener(this);
        findViewById(R.id.pay_alipay_button).setOnClickListener(this);
        findViewById(R.id.pay_wechat_button).setOnClickListener(this);
    }

    private String subject() {
        if (!TextUtils.isEmpty(payParams.getSubject())) {
            return payParams.getSubject();
        }
        if (!TextUtils.isEmpty(payParams.getModule())) {
            return payParams.getModule();
        }
        return getString(R.string.pay_order_default_subject);
    }

    private void showPrice(float price) {
        this.price = price;
        // The pattern 0.## drops trailing zeros. For example 12.0 shows as 12, 12.5 as 12.5, and
        // 9.999 rounds to 10.
        priceText.setText(getString(R.string.pay_order_price, new DecimalFormat("0.##").format(price), getString(R.string.pay_currency)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_coupon_layout) {
            Intent intent = new Intent(this, PayCouponActivity.class);
            intent.putExtra(PayParams.COM_MMC_PAY_INTENT_PARAMS, payParams);
            intent.putExtra("KEY_CURRENCY", getString(R.string.pay_currency));
            // Passes the undiscounted price, so each pick starts from the order amount.
            intent.putExtra("KEY_PRICE", price);
            startActivityForResult(intent, REQUEST_COUPON);
        } else if (id == R.id.pay_alipay_button || id == R.id.pay_wechat_button) {
            ToastUtils.show(this, getString(R.string.pay_channel_unavailable));
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result from the picker keeps the previous coupon and price.
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK && data != null) {
            payParams.setCouponId(data.getStringExtra("KEY_COUPON_ID"));
            couponText.setText(data.getStringExtra("KEY_COUPON_TITLE"));
            float orderPrice = price;
            // A missing KEY_PRICE falls back to the current price, which leaves the label
            // unchanged. Example: an order of 100 and a returned 85 shows 85, while price stays
            // 100.
            showPrice(data.getFloatExtra("KEY_PRICE", price));
            // the coupon picker is always given the order's own price, not a discounted one
            price = orderPrice;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, including fetchOrder.
        OkGo.getInstance().cancelTag(this);
    }
}
