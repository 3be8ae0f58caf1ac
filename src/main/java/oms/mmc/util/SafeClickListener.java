/*
 * Hands each click that BaseClickListener passes to onViewClick on to onSafeClick; onViewClick is
 * final, so a subclass supplies only onSafeClick.
 */
package oms.mmc.util;

import android.view.View;

/**
 * 防连点的点击监听，见 {@link BaseClickListener}；子类实现 onSafeClick。
 */
public abstract class SafeClickListener extends BaseClickListener {

    @Override
    protected final void onViewClick(View v) {
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
