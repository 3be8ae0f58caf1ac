// Rebuilt from its callers: widget config screens implement it and register it where a LocationCallback is taken.
package com.velviria.almanac.modelnterface.module.weather.callback;

public interface LocationListener extends LocationCallback {
}
