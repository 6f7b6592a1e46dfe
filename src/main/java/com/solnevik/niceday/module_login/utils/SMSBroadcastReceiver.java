/*
 * Watches incoming SMS broadcasts for a verification message and passes its four-digit code to a
 * single registered listener. It decodes each PDU in the intent and checks the body for a fixed
 * greeting prefix. It then pulls out the code with a regex and aborts the broadcast. A listener
 * must be set with setOnReceiveSMSListener before the message arrives, or nothing is delivered.
 */
package com.solnevik.niceday.module_login.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only one listener is held. Setting another replaces it, and setting null stops delivery.
     */
    private OnReceiveSMSListener mOnReceiveSMSListener;

    private final static String TAG = "SMSBroadcastReceiver";
    public final static String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context arg0, Intent intent) {
        // Other actions are ignored. The pdus extra carries one raw PDU per message part.
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            Object[] objArray = (Object[]) intent.getExtras().get("pdus");
            for (Object aPdusObj : objArray) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) aPdusObj);
                String phoneNumber = sms.getDisplayOriginatingAddress();
                Log.d(TAG, "" + phoneNumber);
                String content = sms.getDisplayMessageBody();
                Log.e("tag", "获取到的==sender==" + phoneNumber + "===content.startsWith(\"【NiceDay】Hi\")=="+content.startsWith("【NiceDay】Hi"));

                // A body that doesn't match, or a missing listener, returns from onReceive at
                // once, so any remaining PDUs in the same intent are not looked at.
                if (!content.startsWith("【NiceDay】Hi") || mOnReceiveSMSListener == null) {
                    return;
                }
                // 用正则取出短信中的4位验证码
                Matcher matcher = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])").matcher(content);
                // The pattern takes the first run of exactly four digits with no digit on either
                // side. In "code 4821, valid 5 minutes" it yields 4821, while a six-digit run such
                // as 482105 never matches.
                if (matcher.find()) {
                    mOnReceiveSMSListener.onReceived(matcher.group());
                }
                // Reached for every matching message even when no code was found, so the broadcast
                // is aborted either way.
                this.abortBroadcast();
            }
        }
    }

    public interface OnReceiveSMSListener {
        public void onReceived(String message);
    }

    public void setOnReceiveSMSListener(OnReceiveSMSListener listener) {
        mOnReceiveSMSListener = listener;
    }
}
