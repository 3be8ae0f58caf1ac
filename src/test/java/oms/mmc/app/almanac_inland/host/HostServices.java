package oms.mmc.app.almanac_inland.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * Lets the app bind its own services as a phone does: the host creates each service and hands its
 * onBind binder to the app's bindService calls.
 */
public final class HostServices {

    private HostServices() {
    }

    @SafeVarargs
    public static void bindable(Application app, Class<? extends Service>... services) {
        for (Class<? extends Service> type : services) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }
}
