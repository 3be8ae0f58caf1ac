/*
 * Empty subclass of BaseCacheHelper; it adds no members or behavior.
 */
package com.velviria.almanac.base.dialog;

import com.velviria.almanac.base.cache2.BaseCacheHelper;

public class RateBackDialog extends BaseCacheHelper{
}
