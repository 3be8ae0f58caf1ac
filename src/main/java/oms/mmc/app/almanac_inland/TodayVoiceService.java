/*
 * Route provider at /cn/app/service/main, the first path AlmanacCoreApplication registers. It
 * supplies the daily-voice activity class and the text-to-speech module; its init does nothing.
 */
package oms.mmc.app.almanac_inland;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.provider2.ModuleProvider;
import com.velviria.almanac.modelnterface.module.provider.VoiceProvider;

import oms.mmc.app.almanac_inland.version.ui.TodayVoiceActivity;
import oms.mmc.app.almanac_inland.version.voice.TtsVoiceModule;

@Route(path = "/cn/app/service/main")
public class TodayVoiceService implements ModuleProvider {
    @Override
    public Class<? extends Activity> getActivityClass() {
        return TodayVoiceActivity.class;
    }

    @Override
    public VoiceProvider getService() {
        // Each call returns a new TtsVoiceModule, which must have init called on it before it can
        // speak.
        return new TtsVoiceModule();
    }


    /**
     * 初始化的时候运行
     *
     * @param context 上下文对象
     */
    @Override
    public void init(Context context) {

    }
}
