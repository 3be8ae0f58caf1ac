// Server addresses of the performance module: where stored logs and the user report are sent.
package oms.mmc.performance.net;

/**
 * Static URL builders only; both endpoints share HOST, so changing it moves log upload and user
 * report together.
 */
public final class ApiConfig {

    private static final String HOST = "https://log.calendar-platform.example";

    private ApiConfig() {
    }

    public static String getLogUploadUrl() {
        return HOST + "/api/v1/logs";
    }

    public static String getUserReportUrl() {
        return HOST + "/api/v1/users";
    }
}
