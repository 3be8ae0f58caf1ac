package oms.mmc.app.almanac_inland.version.ui;

import android.app.Activity;

/**
 * 今日语音播报页（/cn/activity/todayvoice）。Its screen belongs to the voice area (job 102); this
 * class only lets TodayVoiceService, which the huangli title bar's read-aloud button needs, be built.
 */
public class TodayVoiceActivity extends Activity {
}
