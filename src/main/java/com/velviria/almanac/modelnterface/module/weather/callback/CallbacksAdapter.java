// Rebuilt from its callers: WeatherCallbacks interfaces with an empty onError, for callers that ignore failures.
package com.velviria.almanac.modelnterface.module.weather.callback;

import com.velviria.base.http.error.HttpError;

public final class CallbacksAdapter {

    private CallbacksAdapter() {
    }

    public abstract static class AirResultCallback implements WeatherCallbacks.AirResultCallback {
        @Override
        public void onError(HttpError httpError) {
        }
    }

    public abstract static class AqiResultCallback implements WeatherCallbacks.AqiResultCallback {
        @Override
        public void onError(HttpError httpError) {
        }
    }

    public abstract static class HourlyListCallback implements WeatherCallbacks.HourlyListCallback {
        @Override
        public void onError(HttpError httpError) {
        }
    }

    public abstract static class LimitCallback implements WeatherCallbacks.LimitCallback {
        @Override
        public void onError(HttpError httpError) {
        }
    }

    public abstract static class NewsListCallback implements WeatherCallbacks.NewsListCallback {
        @Override
        public void onError(HttpError httpError) {
        }
    }

    public abstract static class DailyListCallback implements WeatherCallbacks.DailyListCallback {
        @Override
        public void onError(HttpError httpError) {
        }
    }

    public abstract static class ForecastCallback implements WeatherCallbacks.ForecastCallback {
        @Override
        public void onError(HttpError httpError) {
        }
    }

    public abstract static class ItemListCallback implements WeatherCallbacks.ItemListCallback {
        @Override
        public void onError(HttpError httpError) {
        }
    }
}
