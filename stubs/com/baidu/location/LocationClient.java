// Stand-in for the Baidu location SDK (not served): reports a location taken from system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() posts one result to the main thread. The position comes from the system properties
 * almanac.location.lat / .lng / .province / .city / .street / .citycode. When lat or lng is
 * missing or not a number the result has loc type 62 (TypeCriteriaException) and no address;
 * otherwise loc type 161 (TypeNetWorkLocation).
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        // The option is stored but never read, so scan span, coordinate type, address and timeout
        // settings have no effect here.
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Posts a single fix; the SDK keeps reporting at the option's scan span when it is 1000 ms
        // or more.
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static BDLocation readLocation() {
        String lat = System.getProperty("almanac.location.lat");
        String lng = System.getProperty("almanac.location.lng");
        if (lat != null && lng != null) {
            try {
                return new BDLocation(BDLocation.TypeNetWorkLocation,
                        Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
                        System.getProperty("almanac.location.province"),
                        System.getProperty("almanac.location.city"),
                        System.getProperty("almanac.location.street"),
                        System.getProperty("almanac.location.citycode"));
            } catch (NumberFormatException ignored) {
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE,
                null, null, null, null);
    }
}
