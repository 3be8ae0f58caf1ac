package oms.mmc.app.almanac_inland.host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's part for broadcast delivery: a phone keeps the result of an ordered broadcast for
 * each receiver apart from the plain broadcasts that reach the same receiver meanwhile (the login
 * library sends its ordered login broadcast and then a plain one). Robolectric keeps one pending
 * result per receiver, so a plain delivery that overtakes the ordered one would take its result;
 * here the ordered result is put back once the plain delivery is done.
 */
@Implements(BroadcastReceiver.class)
public class ShadowHostBroadcastReceiver extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver real;
    private final Deque<BroadcastReceiver.PendingResult> overtaken = new ArrayDeque<>();

    @Implementation
    protected void setPendingResult(BroadcastReceiver.PendingResult result) {
        BroadcastReceiver.PendingResult current = ReflectionHelpers.getField(real, "mPendingResult");
        // A plain delivery sets and finishes its result in one go, so an unfinished one is ordered.
        if (current != null && !((ShadowBroadcastPendingResult) Shadow.extract(current)).getFuture().isDone()) {
            overtaken.push(current);
        }
        ReflectionHelpers.setField(real, "mPendingResult", result);
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        super.onReceive(context, intent, abort);
        if (!overtaken.isEmpty()) {
            ReflectionHelpers.setField(real, "mPendingResult", overtaken.pop());
        }
    }
}
