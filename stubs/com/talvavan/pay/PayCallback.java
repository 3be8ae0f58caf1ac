// Stand-in for the pay SDK host callback (pay SDK not served).
package com.talvavan.pay;

import android.content.Context;

public interface PayCallback {
    void openCustomerService(Context context);

    void onExtraAction(Context context);
}
