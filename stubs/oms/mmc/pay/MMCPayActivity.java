// Stand-in for the older pay library's payment screen (not served): no payment is made; it closes at once with RESULT_CANCELED.
package oms.mmc.pay;

import android.app.Activity;
import android.os.Bundle;

public class MMCPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
