package oms.mmc.util;

/**
 * 防连点的点击监听，见 {@link BaseClickListener}。
 */
public abstract class ViewClickListener extends BaseClickListener {
}
