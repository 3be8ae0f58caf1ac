// Stand-in for the Shanyan auth-page custom view click callback (Shanyan SDK not served).
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
