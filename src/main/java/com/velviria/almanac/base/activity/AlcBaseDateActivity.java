/*
 * Adds nothing; it behaves exactly like AlcBaseActivity.
 */
package com.velviria.almanac.base.activity;

public class AlcBaseDateActivity extends AlcBaseAdActivity {
}
