// Stand-in for the zeri (date choice) web APIs: ApiHelper.fetchChoice
// (almanac.calendar-platform.example/api/v3/choice.json) and AlmanacApi.requestAdvice
// (api.fortune-service.example/api/v3/choice/advice.json). zeri.json holds the rules: the good
// day officers of each choice, the day names, the lunar month starts and the advice texts. The
// days of the asked range are worked out from them, without the days that clash with the given
// births, a page at a time.
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Scanner;

final class ZeriEndpoints {

    private static JSONObject content;

    private ZeriEndpoints() {
    }

    static boolean handles(String host, String path) {
        return "almanac.calendar-platform.example".equals(host) && path.equals("/api/v3/choice.json")
                || "api.fortune-service.example".equals(host) && path.equals("/api/v3/choice/advice.json");
    }

    static Object answer(String path, Map<String, String> params) throws Exception {
        if (content == null) {
            try (InputStream in = ZeriEndpoints.class.getResourceAsStream("zeri.json")) {
                content = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            }
        }
        return path.endsWith("advice.json") ? advice(params) : choice(params);
    }

    private static LocalDate day(String seconds) {
        return Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Object choice(Map<String, String> params) throws Exception {
        String name = params.get("choice");
        name = content.getJSONObject("aliases").optString(name, name);
        JSONObject rule = content.getJSONObject("choices").optJSONObject(name);
        LocalDate start = day(params.get("start"));
        LocalDate end = day(params.get("end"));
        int male = params.containsKey("male") ? animalOf(day(params.get("male")).getYear()) : -1;
        int female = params.containsKey("female") ? animalOf(day(params.get("female")).getYear()) : -1;
        JSONArray rows = new JSONArray();
        for (LocalDate d = start; rule != null && !d.isAfter(end); d = d.plusDays(1)) {
            JSONObject row = row(d, name, rule, male, female);
            if (row != null) {
                rows.put(row);
            }
        }
        int size = content.getInt("page_size");
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.length(), page * size); i++) {
            list.put(rows.get(i));
        }
        JSONObject dates = new JSONObject().put("limit", size).put("page", page).put("offset", (page - 1) * size)
                .put("total_rows", rows.length()).put("total_pages", Math.max(1, (rows.length() + size - 1) / size))
                .put("list", list);
        return new JSONObject().put("profile", new JSONObject()).put("dates", dates);
    }

    private static int animalOf(int year) {
        // The animal follows the Gregorian year of the birth date. The traditional zodiac year
        // turns at the lunar new year, or at Lichun, so a birth in January or early February gets
        // the next year's animal here.
        return Math.floorMod(year - 4, 12);
    }

    /** The day as a result row, or null when it is not good for the choice or clashes with a birth. */
    private static JSONObject row(LocalDate d, String name, JSONObject rule, int male, int female) throws Exception {
        String gan = content.getString("gan"), zhi = content.getString("zhi"), animals = content.getString("animals");
        int dayIndex = (int) Math.floorMod(ChronoUnit.DAYS.between(LocalDate.parse(content.getString("jiazi_day")), d), 60L);
        int dayZhi = dayIndex % 12;
        int clash = (dayZhi + 6) % 12;
        if (clash == male || clash == female) {
            return null;
        }
        // the month branch changes on the jie days of month_starts (丑 from the first, 子 from the last)
        JSONArray starts = content.getJSONArray("month_starts");
        String monthDay = String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
        int monthZhi = 0;
        for (int i = 0; i < starts.length(); i++) {
            // Each jie is taken to fall on the same month-day every year. The real solar terms
            // move by a day between some years, so a day on a month boundary can get the
            // neighbouring month's branch and officer.
            if (monthDay.compareTo(starts.getString(i)) >= 0) {
                monthZhi = (i + 1) % 12;
            }
        }
        int officer = Math.floorMod(dayZhi - monthZhi, 12);
        String officerName = content.getString("officers").substring(officer, officer + 1);
        if (!rule.getJSONObject("officers").has(officerName)) {
            return null;
        }
        int star = Math.floorMod(dayZhi - Math.floorMod(monthZhi - 2, 6) * 2, 12);
        int score = rule.getJSONObject("officers").getInt(officerName)
                + (content.getJSONArray("huangdao").getInt(star) == 1 ? rule.getInt("huangdao_bonus") : 0);
        int year = monthDay.compareTo(starts.getString(1)) >= 0 ? d.getYear() : d.getYear() - 1;
        int yearIndex = Math.floorMod(year - 4, 60);
        int monthNumber = Math.floorMod(monthZhi - 2, 12);
        int monthGan = ((yearIndex % 10) % 5 * 2 + 2 + monthNumber) % 10;
        int mansion = (int) Math.floorMod(content.getInt("mansion_index")
                + ChronoUnit.DAYS.between(LocalDate.parse(content.getString("mansion_day")), d), 28L);
        JSONObject texts = content.getJSONObject("texts");
        String clashAnimal = animals.substring(clash, clash + 1);
        JSONArray detail = new JSONArray();
        if (female >= 0) {
            JSONArray big = content.getJSONArray("big_months").getJSONArray(female);
            boolean isBig = big.getInt(0) == monthNumber + 1 || big.getInt(1) == monthNumber + 1;
            detail.put(new JSONObject().put("title", texts.getString(isBig ? "big_month" : "small_month")).put("is_good", isBig ? 1 : 0)
                    .put("description", String.format(texts.getString("month_description"), animals.charAt(female), big.getInt(0), big.getInt(1))));
        }
        detail.put(new JSONObject().put("title", String.format(texts.getString("chong_title"), clashAnimal)).put("is_good", 0)
                .put("description", String.format(texts.getString("chong_description"), clashAnimal, clashAnimal, name)));
        return new JSONObject()
                .put("year", String.valueOf(d.getYear())).put("month", String.valueOf(d.getMonthValue()))
                .put("day", String.valueOf(d.getDayOfMonth()))
                .put("week", content.getJSONArray("weeks").getString(d.getDayOfWeek().getValue() % 7))
                .put("solar", d.getYear() + "." + d.getMonthValue())
                .put("lunar", lunar(d))
                .put("jia_zi", "" + gan.charAt(yearIndex % 10) + zhi.charAt(yearIndex % 12) + "年 "
                        + gan.charAt(monthGan) + zhi.charAt(monthZhi) + "月 " + gan.charAt(dayIndex % 10) + zhi.charAt(dayZhi) + "日")
                .put("yi", name)
                .put("xing_chen", content.getJSONArray("stars").getString(star))
                .put("jian_chu", officerName + "日")
                .put("xing_xiu", content.getString("mansions").substring(mansion, mansion + 1))
                .put("sheng_xiao_chong", clashAnimal)
                .put("score", score)
                .put("detail", detail);
    }

    /** Lunar month and day names from the month starts in the content; empty outside them. */
    private static String lunar(LocalDate d) throws Exception {
        JSONArray months = content.getJSONArray("lunar_months");
        String found = null;
        for (int i = 0; i < months.length() && months.getString(i).substring(0, 10).compareTo(d.toString()) <= 0; i++) {
            found = months.getString(i);
        }
        long offset = found == null ? 99 : ChronoUnit.DAYS.between(LocalDate.parse(found.substring(0, 10)), d);
        if (offset >= 30) {
            return "";
        }
        int month = Integer.parseInt(found.substring(11));
        String monthName = content.getJSONArray("lunar_month_names").getString((month - 1) % 12);
        return (month > 12 ? "闰" : "") + monthName + content.getJSONArray("lunar_day_names").getString((int) offset);
    }

    /** The advice for one choice on a day: a hexagram picked by the day, a text by the score level. */
    private static Object advice(Map<String, String> params) throws Exception {
        JSONObject advice = content.getJSONObject("advice");
        JSONArray levels = advice.getJSONArray("levels");
        int level = Integer.parseInt(params.getOrDefault("level", "0"));
        String choice = params.get("choice_type");
        if (level < 1 || level >= levels.length() || choice == null || choice.isEmpty()) {
            return null;
        }
        JSONArray gua = advice.getJSONArray("gua");
        JSONObject picked = gua.getJSONObject((int) Math.floorMod(day(params.get("date")).toEpochDay(), (long) gua.length()));
        return new JSONObject().put("guaxiang", new JSONObject().put("gua_advice", String.format(levels.getString(level), choice))
                .put("gua_title", picked.getString("title")).put("gua_des", picked.getString("des")));
    }
}
