// Stand-in for the pay SDK's payment screen (pay SDK not served): no payment is made; it closes at once with RESULT_CANCELED.
package com.talvavan.pay;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
