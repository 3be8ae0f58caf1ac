/*
 * Service that, on creation, adds a floating tip window over other apps through the WindowManager
 * and removes it when destroyed. The tip is drawn from a layout anchored at the bottom centre
 * across the full screen width. Its copy and close buttons each put a fixed account string on the
 * clipboard and stop the service, which leads to onDestroy and the window's removal. Binding is
 * refused, so it runs only as a started service.
 */
package com.velviria.almanac.settings.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velviria.almanac.settings.R;

import oms.mmc.callback.LifecycleCallback;

public class WXService extends Service implements LifecycleCallback{

    RelativeLayout tipLayout;
    WindowManager windowManager;
    Button copyButton;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    WindowManager.LayoutParams layoutParams;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FxService", "oncreat");
        showTip();
    }

    private void showTip() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager)getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        Log.i("FxService", "mWindowManager--->" + windowManager);
        // The system alert window type lets the tip appear above other apps, which needs the
        // overlay permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = 1;
        // Not focusable, so key input keeps going to whatever is underneath the tip.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tipLayout = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.mmc_social_follow_weixin_tip,null);
        windowManager.addView(tipLayout,layoutParams);
        copyButton = (Button) tipLayout.findViewById(R.id.weixin_float_dlg_btn_copy);
        // Unspecified specs in both directions measure the tip at its natural size; the result is
        // not read here.
        tipLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        tipLayout.findViewById(R.id.weixin_float_dlg_btn_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboard.setText("exampleaccount");
                stopSelf();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboard.setText("exampleaccount");
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeView is reached only when the tip was inflated; stopSelf from either button ends
        // up here.
        if (tipLayout != null)
            windowManager.removeView(tipLayout);
    }

}
