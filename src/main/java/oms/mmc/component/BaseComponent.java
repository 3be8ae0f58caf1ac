package oms.mmc.component;

/**
 * 可登记到会话中的组件基类。
 */
public class BaseComponent {
}
