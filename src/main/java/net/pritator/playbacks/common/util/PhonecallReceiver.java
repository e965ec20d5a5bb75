/*
 * Turns telephony call-state transitions into hook calls for subclasses: incoming or outgoing call
 * start and end, and missed calls. The two-argument onCallStateChanged compares each new state
 * with the previous one to classify it. onReceive maps a phone-state broadcast's string extra to
 * the same integer constants but passes it to the three-argument overload, which only records the
 * state and fires no hooks. Both paths write the same static fields.
 */
package net.pritator.playbacks.common.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhonecallReceiver extends PhoneStateListener
{

    /**
     * Static, so this state is shared by every instance in the process.
     */
    private static boolean isIncoming = false;
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    public PhonecallReceiver() {}

    /**
     * Derived classes should override these to respond to specific events of interest
     */
    protected void onIncomingCallStarted()    {     }
    protected void onOutgoingCallStarted()    {     }
    protected void onIncomingCallEnded()     {     }
    protected void onOutgoingCallEnded()    {      }
    protected void onMissedCall()    {     }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        super.onCallStateChanged(state, incomingNumber);

                switch (state)
                {
                        case TelephonyManager.CALL_STATE_IDLE:
                                // Going idle straight from ringing means the call was never
                                // answered; otherwise isIncoming tells which kind of call just
                                // ended.
                                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
							onMissedCall();
                        }
                        else if (isIncoming){
                                onIncomingCallEnded();
                        }else{
                                onOutgoingCallEnded();
                        }
                            break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                            // Off-hook after ringing is an answered incoming call that was already
                            // reported at ringing, so only off-hook from any other state counts as
                            // an outgoing start.
                            if (lastState != TelephonyManager.CALL_STATE_RINGING){
                                isIncoming = false;
                                onOutgoingCallStarted();
                        }
                            break;

                    case TelephonyManager.CALL_STATE_RINGING:
                            isIncoming = true;
                            onIncomingCallStarted();
                            break;
                }
                lastState = state;
    }

    public void onReceive(Context context, Intent intent)
    {
        // Keeps its initial 0 when the extra matches none of the three state strings.
        int state = 0;
        if (intent != null)
        {

                String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                String number =
                                intent.getExtras().getString(
                                        TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (stateStr != null)
                {
                        if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE))
                        {
                                state = TelephonyManager.CALL_STATE_IDLE;
                        }
                        else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                        {
                                state = TelephonyManager.CALL_STATE_OFFHOOK;
                        }
                        else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING))
                        {
                                state = TelephonyManager.CALL_STATE_RINGING;
                        }

                    onCallStateChanged(context,state , number);
                }
        }
    }

    //Records the new call state, ignoring repeats of the last one
    public void onCallStateChanged(Context context, int state, String number)
    {
        // Repeated states are dropped, so lastState only changes on an actual transition.
        if(lastState == state)
        {
            return;
        }

        lastState = state;
    }
}
