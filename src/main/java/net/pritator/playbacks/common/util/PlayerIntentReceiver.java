/*
 * Broadcast receiver whose onReceive does nothing, so every intent delivered to it is accepted and
 * ignored.
 */
package net.pritator.playbacks.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayerIntentReceiver extends BroadcastReceiver {
    /**
     * @see BroadcastReceiver#onReceive(Context, Intent)
     */
    @Override
    public void onReceive(Context context, Intent nIntent) {
    }
}
