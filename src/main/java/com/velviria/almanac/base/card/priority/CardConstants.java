/*
 * All three constants equal IntentFilter.SYSTEM_HIGH_PRIORITY - 1, that is 999.
 */
package com.velviria.almanac.base.card.priority;

import android.content.IntentFilter;

/**
 * 卡片与登录状态广播的接收优先级。
 */
public class CardConstants {
    public static final int RECEIVER_PRIORITY = IntentFilter.SYSTEM_HIGH_PRIORITY - 1;
    public static final int PRIORITY = RECEIVER_PRIORITY;
    public static final int BROADCAST_PRIORITY = RECEIVER_PRIORITY;
}
