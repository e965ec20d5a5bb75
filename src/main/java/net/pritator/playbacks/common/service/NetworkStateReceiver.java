package net.pritator.playbacks.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.pritator.playbacks.common.util.NetworkUtil;

/**
 * Registered by HomeActivity for connectivity changes. On each change it sends the app-internal
 * broadcast "thisIsForMyFragment" with the boolean extra "connected": whether a network is
 * connected now. HomeActivity restarts stopped uploads when it is true.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent connectionIntent = new Intent("thisIsForMyFragment");
        connectionIntent.putExtra("connected", NetworkUtil.isAvailable(context));
        // Kept inside the app: only its own receivers get the broadcast.
        connectionIntent.setPackage(context.getPackageName());
        context.sendBroadcast(connectionIntent);
    }
}
