// Stand-in for the weather API (weather-api.example/v3) and the coarse position endpoint
// (api.calendar-platform.example/v3/position.json): answers per city and date from the climate
// content in weather.json (monthly highs, a cycle of sky states, alerts, restrictions).
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

final class WeatherEndpoints {

    private static JSONObject content;

    private WeatherEndpoints() {
    }

    /** The answer for a weather API or position request, or null (404) for an unknown path or location. */
    static synchronized Object answer(String path, Map<String, String> params) throws Exception {
        if (content == null) {
            try (Scanner in = new Scanner(WeatherEndpoints.class.getResourceAsStream("weather.json"), "UTF-8")) {
                content = new JSONObject(in.useDelimiter("\\A").next());
            }
        }
        if (path.equals("/v3/position.json")) {
            String lang = params.containsKey("lang") ? params.get("lang") : "";
            String region = lang.contains("-") ? lang.substring(lang.lastIndexOf('-') + 1) : lang;
            JSONObject positions = content.getJSONObject("positions");
            return new JSONObject().put("posid", positions.optString(region, positions.getString("default")));
        }
        if (path.equals("/v3/location/search.json")) {
            JSONArray found = new JSONArray();
            JSONArray cities = content.getJSONArray("cities");
            String q = params.containsKey("q") ? params.get("q") : "";
            JSONObject near = q.contains(":") ? locate(q) : null;
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                if (city == near || (!q.isEmpty() && near == null && (q.equals(city.getString("id"))
                        || city.getString("path").contains(q.replace("市", ""))))) {
                    found.put(new JSONObject().put("id", city.getString("id")).put("name", city.getString("name"))
                            .put("path", city.getString("path")).put("country", "CN"));
                }
            }
            return new JSONObject().put("results", found);
        }
        JSONObject city = locate(params.get("location"));
        if (city == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        JSONObject result = new JSONObject().put("location", new JSONObject().put("id", city.getString("id"))
                .put("name", city.getString("name")).put("path", city.getString("path")));
        switch (path) {
            case "/v3/weather/now.json": {
                JSONObject sky = sky(city, now);
                int temperature = temperatureAt(city, now);
                boolean night = now.get(Calendar.HOUR_OF_DAY) < 6 || now.get(Calendar.HOUR_OF_DAY) >= 18;
                result.put("now", new JSONObject().put("text", sky.getString("text"))
                        .put("code", sky.getString(night ? "night" : "code"))
                        .put("temperature", String.valueOf(temperature))
                        .put("feels_like", String.valueOf(temperature - 2))
                        .put("pressure", String.valueOf(1020 - high(city, now) / 2))
                        .put("humidity", String.valueOf(humidity(city, now)))
                        .put("visibility", sky.getInt("temp") < 0 ? "8.0" : "20.0")
                        .put("wind_direction", city.getString("wind"))
                        .put("wind_speed", String.valueOf(8 + now.get(Calendar.DAY_OF_YEAR) % 10))
                        .put("wind_scale", String.valueOf(2 + now.get(Calendar.DAY_OF_YEAR) % 3)))
                        .put("last_update", format(now, "yyyy-MM-dd'T'HH:mm:ssXXX"));
                break;
            }
            case "/v3/weather/daily.json": {
                JSONArray daily = new JSONArray();
                Calendar day = (Calendar) now.clone();
                day.add(Calendar.DAY_OF_YEAR, intParam(params, "start", 0));
                for (int i = 0; i < intParam(params, "days", 3); i++) {
                    JSONObject sky = sky(city, day);
                    daily.put(new JSONObject().put("date", format(day, "yyyy-MM-dd"))
                            .put("text_day", sky.getString("text")).put("code_day", sky.getString("code"))
                            .put("text_night", sky.getString("text")).put("code_night", sky.getString("night"))
                            .put("high", String.valueOf(high(city, day)))
                            .put("low", String.valueOf(high(city, day) - city.getInt("range")))
                            .put("precip", sky.getInt("temp") < -2 ? "80" : "0")
                            .put("wind_direction", city.getString("wind"))
                            .put("wind_scale", String.valueOf(2 + day.get(Calendar.DAY_OF_YEAR) % 3)));
                    day.add(Calendar.DAY_OF_YEAR, 1);
                }
                result.put("daily", daily);
                break;
            }
            case "/v3/weather/hourly.json": {
                JSONArray hourly = new JSONArray();
                Calendar hour = (Calendar) now.clone();
                hour.set(Calendar.MINUTE, 0);
                hour.set(Calendar.SECOND, 0);
                hour.add(Calendar.HOUR_OF_DAY, intParam(params, "start", 0));
                for (int i = 0; i < intParam(params, "hours", 24); i++) {
                    JSONObject sky = sky(city, hour);
                    boolean night = hour.get(Calendar.HOUR_OF_DAY) < 6 || hour.get(Calendar.HOUR_OF_DAY) >= 18;
                    hourly.put(new JSONObject().put("time", format(hour, "yyyy-MM-dd'T'HH:mm:ssXXX"))
                            .put("text", sky.getString("text")).put("code", sky.getString(night ? "night" : "code"))
                            .put("temperature", String.valueOf(temperatureAt(city, hour))));
                    hour.add(Calendar.HOUR_OF_DAY, 1);
                }
                result.put("hourly", hourly);
                break;
            }
            case "/v3/weather/alarm.json": {
                JSONArray alarms = new JSONArray();
                JSONArray issued = content.getJSONObject("alarms").optJSONArray(city.getString("id"));
                for (int i = 0; issued != null && i < issued.length(); i++) {
                    JSONObject alarm = new JSONObject(issued.getJSONObject(i).toString());
                    String[] hms = ((String) alarm.remove("time")).split(":");
                    Calendar at = (Calendar) now.clone();
                    at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
                    at.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
                    at.set(Calendar.SECOND, Integer.parseInt(hms[2]));
                    alarms.put(alarm.put("pub_date", format(at, "yyyy-MM-dd'T'HH:mm:ssXXX")));
                }
                result.put("alarms", alarms);
                break;
            }
            case "/v3/air/now.json": {
                int aqi = city.getInt("aqi") * (sky(city, now).getInt("temp") < -2 ? 1 : 2) / 2
                        + now.get(Calendar.DAY_OF_YEAR) % 20;
                JSONArray bands = content.getJSONArray("air_quality");
                String quality = "";
                for (int i = bands.length() - 1; i >= 0; i--) {
                    if (aqi <= bands.getJSONArray(i).getInt(0)) {
                        quality = bands.getJSONArray(i).getString(1);
                    }
                }
                result.put("air", new JSONObject().put("city", new JSONObject().put("aqi", String.valueOf(aqi))
                        .put("quality", quality).put("pm25", String.valueOf(aqi * 2 / 3))));
                break;
            }
            case "/v3/life/suggestion.json":
                result.put("suggestion", suggestion(city, now));
                break;
            case "/v3/life/driving_restriction.json": {
                JSONArray limits = new JSONArray();
                JSONObject rule = content.getJSONObject("restrictions").optJSONObject(city.getString("name"));
                int weekday = now.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
                if (rule != null && weekday >= 0 && weekday < 5) {
                    limits.put(new JSONObject().put("date", format(now, "yyyy-MM-dd"))
                            .put("plates", rule.getJSONArray("plates").getJSONArray(weekday)).put("memo", rule.getString("memo")));
                }
                result.put("restriction", new JSONObject().put("limits", limits));
                break;
            }
            case "/v3/geo/sun.json": {
                JSONArray sun = new JSONArray();
                Calendar day = (Calendar) now.clone();
                day.add(Calendar.DAY_OF_YEAR, intParam(params, "start", 0));
                for (int i = 0; i < intParam(params, "days", 1); i++) {
                    // half the day length from the latitude and the sun's declination on that day
                    double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (day.get(Calendar.DAY_OF_YEAR) + 10) / 365.0));
                    double cos = -Math.tan(Math.toRadians(city.getDouble("lat"))) * Math.tan(declination);
                    double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15.0;
                    // Solar noon here is reckoned from the 120°E meridian, whatever the Calendar's
                    // time zone, and the equation of time is left out. The half-day from the acos
                    // ignores atmospheric refraction and the size of the sun's disc. Published
                    // sunrise and sunset times include all of these, so the times given here can
                    // be several minutes off.
                    double noon = 12 + (120 - city.getDouble("lon")) / 15.0;
                    sun.put(new JSONObject().put("date", format(day, "yyyy-MM-dd"))
                            .put("sunrise", clock(noon - half)).put("sunset", clock(noon + half)));
                    day.add(Calendar.DAY_OF_YEAR, 1);
                }
                result.put("sun", sun);
                break;
            }
            default:
                return null;
        }
        return new JSONObject().put("results", new JSONArray().put(result));
    }

    /** The city named by id, name (with or without 市) or "lat:lon" (the nearest one). */
    private static JSONObject locate(String location) throws Exception {
        if (location == null || location.isEmpty()) {
            return null;
        }
        JSONArray cities = content.getJSONArray("cities");
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        String[] latLon = location.split(":");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (latLon.length == 2) {
                double d = Math.hypot(city.getDouble("lat") - Double.parseDouble(latLon[0]),
                        city.getDouble("lon") - Double.parseDouble(latLon[1]));
                if (d < best) {
                    best = d;
                    nearest = city;
                }
            } else if (location.equals(city.getString("id")) || location.replace("市", "").equals(city.getString("name"))) {
                return city;
            }
        }
        return nearest;
    }

    private static JSONObject sky(JSONObject city, Calendar day) throws Exception {
        String cycle = city.getString("sky");
        int index = cycle.charAt(day.get(Calendar.DAY_OF_YEAR) % cycle.length()) - '0';
        return content.getJSONArray("skies").getJSONObject(index);
    }

    /** The day's high: the month's average, moved towards the next month's by the day, and by the sky. */
    private static int high(JSONObject city, Calendar day) throws Exception {
        JSONArray highs = city.getJSONArray("highs");
        int month = day.get(Calendar.MONTH);
        double part = (day.get(Calendar.DAY_OF_MONTH) - 1) / (double) day.getActualMaximum(Calendar.DAY_OF_MONTH);
        double base = highs.getInt(month) + (highs.getInt((month + 1) % 12) - highs.getInt(month)) * part;
        return (int) Math.round(base) + sky(city, day).getInt("temp");
    }

    /** Lowest at 5:00, highest at 14:00. */
    private static int temperatureAt(JSONObject city, Calendar time) throws Exception {
        int high = high(city, time);
        int hour = time.get(Calendar.HOUR_OF_DAY);
        double warmth = hour >= 5 && hour <= 14 ? (1 - Math.cos(Math.PI * (hour - 5) / 9.0)) / 2
                : (1 + Math.cos(Math.PI * ((hour + 10) % 24) / 15.0)) / 2;
        return (int) Math.round(high - city.getInt("range") * (1 - warmth));
    }

    private static int humidity(JSONObject city, Calendar day) throws Exception {
        return Math.min(100, city.getInt("humidity") - sky(city, day).getInt("temp") * 5);
    }

    private static JSONObject suggestion(JSONObject city, Calendar now) throws Exception {
        JSONObject texts = content.getJSONObject("suggestion");
        int high = high(city, now);
        JSONObject dressing = null;
        JSONArray bands = texts.getJSONArray("dressing");
        for (int i = bands.length() - 1; i >= 0; i--) {
            if (high <= bands.getJSONObject(i).getInt("max")) {
                dressing = bands.getJSONObject(i);
            }
        }
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        boolean rain = sky(city, now).getInt("temp") < -2 || sky(city, tomorrow).getInt("temp") < -2;
        JSONObject result = new JSONObject()
                .put("dressing", new JSONObject().put("brief", dressing.getString("brief")).put("details", dressing.getString("details")))
                .put("uv", pair(texts.getJSONArray("uv").getJSONArray(sky(city, now).getInt("temp") > 0 ? 0 : 1)))
                .put("flu", pair(texts.getJSONArray("flu").getJSONArray(city.getInt("range") >= 10 ? 1 : 0)));
        JSONObject byRain = texts.getJSONObject("rain");
        for (String key : new String[]{"car_washing", "sport", "travel"}) {
            JSONArray t = byRain.getJSONArray(key);
            result.put(key, new JSONObject().put("brief", t.getString(rain ? 2 : 0)).put("details", t.getString(rain ? 3 : 1)));
        }
        return result;
    }

    private static JSONObject pair(JSONArray briefDetails) throws Exception {
        return new JSONObject().put("brief", briefDetails.getString(0)).put("details", briefDetails.getString(1));
    }

    private static String clock(double hours) {
        int minutes = (int) Math.round(hours * 60);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static int intParam(Map<String, String> params, String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String format(Calendar time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(time.getTimeZone());
        return format.format(time.getTime());
    }
}
