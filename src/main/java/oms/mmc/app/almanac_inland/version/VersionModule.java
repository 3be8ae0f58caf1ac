/*
 * Registers the base praise dialog with the session by class, with no behaviour of its own.
 */
package oms.mmc.app.almanac_inland.version;

import com.velviria.almanac.base.dialog.PraiseDialog;

public class VersionModule extends PraiseDialog {
}
