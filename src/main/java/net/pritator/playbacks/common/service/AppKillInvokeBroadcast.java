/*
 * Receives a broadcast and responds only by starting AppKillInvokeService through the receiving
 * context. The incoming intent's contents are never read.
 */
package net.pritator.playbacks.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.pritator.playbacks.common.ui.AppKillInvokeService;

public class AppKillInvokeBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AppKillInvokeService.class));
    }
}
