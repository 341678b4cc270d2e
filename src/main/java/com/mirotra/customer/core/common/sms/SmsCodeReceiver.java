/*
 * Pulls a numeric code out of incoming SMS broadcasts and publishes it on an Rx stream. onReceive
 * joins the bodies of all PDUs in order, so a code split across parts of a long message is still
 * found. It emits only the first match with the framing spaces stripped. Since codes is a
 * PublishSubject, subscribers see only codes arriving after they subscribe.
 */
package com.mirotra.customer.core.common.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.subjects.PublishSubject;

public class SmsCodeReceiver extends BroadcastReceiver {
    private PublishSubject<String> codes = PublishSubject.create();

    public rx.Observable<String> getCodes() {
        return codes.asObservable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] pdusObj = (Object[]) bundle.get("pdus");
            SmsMessage[] sms = new SmsMessage[pdusObj.length];
            String message = "";
            for (int i = 0; i < sms.length; i++) {
                sms[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                message += sms[i].getMessageBody();
            }

            // The code is a 4 to 8 digit number framed by non-breaking spaces
            Pattern p = Pattern.compile("\u00A0\\d{4,8}\u00A0");
            Matcher m = p.matcher(message);
            if (m.find()) {
                String value = m.group(0);
                codes.onNext(value.replaceAll("\u00A0", ""));
            }
        }
    }
}
