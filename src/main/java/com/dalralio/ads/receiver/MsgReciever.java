/*
 * Joins the bodies of every PDU in an incoming SMS broadcast into one string and hands it to a
 * single listener. The listener must be set before a message arrives, or nothing is delivered.
 */
package com.dalralio.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 短信接收：把收到的短信内容拼接后交给监听者（绑定手机页面读取验证码）
 */
public class MsgReciever extends BroadcastReceiver {

	public interface MsgListener {
		void onReceived(String message);
	}

	private MsgListener listener;

	public void setOnReceivedMessageListener(MsgListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A broadcast without extras, or one arriving before setOnReceivedMessageListener, is
		// dropped; that message is not kept for later.
		if (bundle == null || listener == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long SMS arrives as several PDUs, and appending their bodies in order rebuilds the
		// full text.
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			body.append(sms.getMessageBody());
		}
		listener.onReceived(body.toString());
	}
}
