/*
 * Wraps a callback in an anonymous BroadcastReceiver whose onReceive passes on only the intent and
 * drops the context. Registering and unregistering the receiver is left to the caller.
 */
package ir.ralvetec.axeplus.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentReceiverFactory {

    public static BroadcastReceiver createReceiver(final IntentCallback callback) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The callback is captured when the receiver is created; a null callback throws a
                // NullPointerException on the first broadcast.
                callback.onIntentReceived(intent);
            }
        };
    }

    public interface IntentCallback {
        void onIntentReceived(Intent intent);
    }
}
