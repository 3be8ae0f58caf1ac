/*
 * Empty subclass of BaseComponent; it adds no members or behavior.
 */
package com.velviria.almanac.base.dialog;

import oms.mmc.component.BaseComponent;

public class PraiseDialog extends BaseComponent {
}
