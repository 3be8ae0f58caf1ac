/*
 * Builds crash, startup-time and ANR log records as JSON objects, queues them in MMKV, and uploads
 * the queue in batches; it also reports user information separately. Every record starts from
 * buildBaseJson, which reads the app and device fields from PerformanceConfig, so those fields
 * hold their defaults until PerformanceConfig.init has run. The usual path is a build*Log method,
 * then addLog, then saveLogs, and then uploadLogs once more than 10 records are stored. The stored
 * log string under logKey, the boolean under userKey and the uploading flag are shared by all
 * callers of the single instance.
 */
package oms.mmc.performance;

import android.os.Build;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.velviria.lamandys.liba_datapick.core.DataPickManager;
import com.tencent.mmkv.MMKV;

import oms.mmc.hash.HashUtil;
import oms.mmc.performance.net.ApiConfig;
import oms.mmc.util.RandomUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe : 统计日志上报工具
 */
public class LogReporter {

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static LogReporter instance;

    /**
     * MMKV key whose value is the queued logs as JSON array text; getLogs reads it, and saveLogs
     * and clearLogs overwrite it.
     */
    private final String logKey = "log_sp_key";
    /**
     * MMKV key for the boolean that markUserRecorded sets and isUserRecorded reads.
     */
    private final String userKey = "user_sp_key";

    private LogReporter() {

    }

    public static LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }
        return instance;
    }

    /**
     * 获取基类Json
     */
    private JSONObject buildBaseJson() {
        // Holds the fields shared by every log type; the build*Log methods then add log_type and
        // an attr object.
        JSONObject baseJson = new JSONObject();
        try {
            baseJson.put("app_id", PerformanceConfig.getInstance().getAppId());
            baseJson.put("app_name", PerformanceConfig.getInstance().getAppName());
            baseJson.put("app_version", PerformanceConfig.getInstance().getAppVersion());
            baseJson.put("unique_id", PerformanceConfig.getInstance().getUniqueId());
            baseJson.put("sys", "Android");
            baseJson.put("sys_version", Build.VERSION.RELEASE);
            baseJson.put("equipment_brand", Build.BRAND);
            baseJson.put("equipment_code", Build.MODEL);
            baseJson.put("phone_operator", PerformanceConfig.getInstance().getOperator());
            baseJson.put("network", PerformanceConfig.getInstance().getNetwork());
            baseJson.put("channel", PerformanceConfig.getInstance().getChannel());
            baseJson.put("jailbreak", 0);
            baseJson.put("log_time", System.currentTimeMillis());
            // The id hashes the current millisecond time joined with a random long drawn between
            // 10000 and 99999, so two logs made in the same millisecond can still get different
            // ids.
            baseJson.put("log_id", HashUtil.hash(System.currentTimeMillis()
                    + String.valueOf(RandomUtil.nextLong(10000L, 99999L))));
        } catch (Exception ex) {
            // A failed put still returns the partly filled object rather than null.
            ex.printStackTrace();
        }

        return baseJson;
    }

    /**
     * 生成Crash日志Json
     */
    public JSONObject buildCrashLog(Throwable ex) {
        JSONObject logJson = buildBaseJson();
        try {
            JSONObject attrJson = new JSONObject();
            attrJson.put("crash_date", System.currentTimeMillis());

            // The name is the text before the first colon: "java.lang.IllegalStateException: boom"
            // gives "java.lang.IllegalStateException". A toString of only ":" splits into an empty
            // array, which is why the length is checked.
            String[] messages = ex.toString().split(":");
            if (messages.length > 0) {
                attrJson.put("crash_name", messages[0]);
            }

            attrJson.put("crash_reason", ex.getLocalizedMessage());

            // Each frame becomes one line in the form class_method(file), for example
            // "a.B_run(B.java)".
            StringBuilder stackBuilder = new StringBuilder();
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                stackBuilder.append(ex.getStackTrace()[i].getClassName());
                stackBuilder.append("_");
                stackBuilder.append(ex.getStackTrace()[i].getMethodName());
                stackBuilder.append("(");
                stackBuilder.append(ex.getStackTrace()[i].getFileName());
                stackBuilder.append(")");
                stackBuilder.append("\n");
            }

            attrJson.put("crash_stack", stackBuilder.toString());
            logJson.put("log_type", "crash");
            logJson.put("attr", attrJson);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return logJson;
    }

    /**
     * 生成启动时间日志
     */
    public JSONObject buildStartLog(long startDuration) {
        JSONObject logJson = buildBaseJson();
        try {
            JSONObject attrJson = new JSONObject();
            attrJson.put("start_duration", startDuration);
            attrJson.put("load_array", new JSONArray());  //耗时组件列表,预留字段
            logJson.put("log_type", "start_time");
            logJson.put("attr", attrJson);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return logJson;
    }

    /**
     * 生成ANR日志
     */
    public JSONObject buildAnrLog(long anrDuration, long anrStartDate, long anrEndDate, String anrStackInfo) {
        JSONObject logJson = buildBaseJson();
        try {
            JSONObject attrJson = new JSONObject();
            attrJson.put("anr_duration", anrDuration);
            attrJson.put("anr_start_date", anrStartDate);
            attrJson.put("anr_end_date", anrEndDate);
            attrJson.put("anr_stack_info", anrStackInfo);
            logJson.put("log_type", "anr");
            logJson.put("attr", attrJson);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return logJson;
    }

    /**
     * 获取本地日志字符串
     */
    public String getLogs() {
        // Returns "[]" when nothing is stored, so callers can always parse the result as a JSON
        // array.
        return MMKV.defaultMMKV().decodeString(logKey, "[]");
    }

    /**
     * 保存本地日志
     */
    public void saveLogs(JSONArray logArray) {
        // Overwrites the whole stored queue with this array.
        MMKV.defaultMMKV().encode(logKey, logArray.toString());
    }

    /**
     * 用户信息是否已上报
     */
    public Boolean isUserRecorded() {
        return MMKV.defaultMMKV().decodeBool(userKey, false);
    }

    /**
     * 标记用户信息已上报
     */
    public void markUserRecorded() {
        MMKV.defaultMMKV().encode(userKey, true);
    }

    /**
     * 添加本地统计日志
     */
    public void addLog(JSONObject logJson) {
        // Reads, extends and writes back the whole queue, so each call costs one full parse and
        // one full save.
        String logs = getLogs();
        try {
            JSONArray logArray = new JSONArray(logs);
            // Caps storage: a queue already above 100 entries is dropped and replaced by a queue
            // holding only the new log. A queue of exactly 100 instead grows to 101.
            if (logArray.length() > 100) {
                logArray = new JSONArray();
            }
            logArray.put(logJson);
            saveLogs(logArray);
            // With 10 entries stored, adding one gives 11, which triggers an upload. While an
            // upload is in flight, uploadLogs returns at once, so the queue can grow past 11.
            if (logArray.length() > 10) {
                uploadLogs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops overlapping uploads. It is set only when a request is actually sent and is cleared in
     * both callbacks.
     */
    private boolean uploading = false;

    /**
     * 上传统计日志
     */
    public void uploadLogs() {
        // An empty queue or a parse error sends nothing and leaves the flag unset.
        if (uploading) {
            return;
        }
        String logStr = getLogs();
        try {
            JSONArray logArray = new JSONArray(logStr);
            if (logArray.length() > 0) {
                uploading = true;
                // Records how many entries this request carries, so that on success exactly that
                // many are removed from the front of the stored queue.
                final int sentCount = logArray.length();

                JSONObject upJson = new JSONObject();
                upJson.put("data", logArray);
                ((PutRequest) OkGo.put(ApiConfig.getLogUploadUrl()).upJson(upJson)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> data) {
                        try {
                            JSONObject object = new JSONObject(data.body());
                            // The sent logs are removed only when the body parses and status is 200;
                            // logs stored after the upload started are kept. Otherwise, including
                            // when status is missing, they stay for the next upload.
                            if (object.getInt("status") == 200) {
                                JSONArray current = new JSONArray(getLogs());
                                JSONArray remaining = new JSONArray();
                                // If 12 logs were sent and 2 more were added during the upload,
                                // current holds 14, and only indices 12 and 13 are kept.
                                for (int i = sentCount; i < current.length(); i++) {
                                    remaining.put(current.opt(i));
                                }
                                saveLogs(remaining);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // Cleared after a success or a parse failure, so the next addLog can start
                        // a new upload.
                        uploading = false;
                    }

                    @Override
                    public void onError(Response<String> data) {
                        // On a network error the queue is left as it is, to be sent by a later
                        // call.
                        uploading = false;
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 清空统计日志
     */
    public void clearLogs() {
        MMKV.defaultMMKV().encode(logKey, "[]");
    }

    /**
     * 上报用户信息
     */
    public void reportUserInfo() {
        // Any exception from DataPickManager is swallowed, and the ooid stays empty.
        String ooid = "";
        try {
            ooid = DataPickManager.getInstance().getOoid();
            if (!TextUtils.isEmpty(ooid)) {
                // Digits are turned into letters before sending; other characters pass through
                // unchanged.
                ooid = substituteDigits(ooid);
            }
        } catch (Exception e) {
        }

        // A final copy is needed so the anonymous callback can read the value.
        final String fOoid = ooid;
        PostRequest request = OkGo.post(ApiConfig.getUserReportUrl());
        request.params("sys", "Android");
        request.params("sys_version", Build.VERSION.RELEASE);
        request.params("app_name", PerformanceConfig.getInstance().getAppName());
        request.params("app_id", PerformanceConfig.getInstance().getAppId());
        request.params("app_version", PerformanceConfig.getInstance().getAppVersion());
        request.params("channel", PerformanceConfig.getInstance().getChannel());
        request.params("equipment_brand", Build.BRAND);
        request.params("equipment_code", Build.MODEL);
        request.params("unique_id", PerformanceConfig.getInstance().getUniqueId());
        request.params("ooid", ooid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> data) {
                if (!TextUtils.isEmpty(fOoid)) {
                    // The user is marked as recorded only when a non-empty ooid was sent. A report
                    // without one leaves the flag false, so it can be sent again later.
                    markUserRecorded();
                }
            }

            @Override
            public void onError(Response<String> data) {

            }
        });
    }

    /**
     * 进行数字替换
     */
    private String substituteDigits(String str) {
        // Maps each digit 1 to 9 onto a to i and 0 onto j. For example, "x120" becomes "xabj". The
        // replacement letters are not digits, so a later replace never changes an earlier result.
        return str.replace("1", "a").replace("2", "b").replace("3", "c").replace("4", "d")
                .replace("5", "e").replace("6", "f").replace("7", "g").replace("8", "h")
                .replace("9", "i").replace("0", "j");
    }


}
