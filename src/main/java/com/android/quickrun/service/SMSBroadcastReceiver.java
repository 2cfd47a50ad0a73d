/*
 * Turns an incoming SMS broadcast into one text string for a single registered listener. onReceive
 * ignores any intent that is not the SMS_RECEIVED action or carries no extras or pdus. Otherwise
 * it decodes each PDU, joins the bodies and hands the result to the listener set through
 * setOnReceivedMessageListener. The listener is a single field, so setting a new one replaces the
 * old one, and messages that arrive before any listener is set are dropped.
 */
package com.android.quickrun.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 收到短信时把短信内容交给 MessageListener，由它取出验证码
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Compared against the intent's action, so the receiver ignores every other broadcast it may
	 * be registered for.
	 */
	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// getExtras is read before the action check, but the method returns early on either a
		// wrong action or a null bundle.
		if (!SMS_RECEIVED_ACTION.equals(intent.getAction()) || extras == null) {
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		// The format extra is passed through to createFromPdu so each PDU is decoded in the
		// encoding that the broadcast itself declares.
		String format = intent.getStringExtra("format");
		// 长短信分成多个 pdu，按顺序拼接
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			// A PDU that does not decode, or decodes to no body, is skipped rather than ending the
			// loop, so the other parts still count.
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (sms != null && sms.getMessageBody() != null) {
				body.append(sms.getMessageBody());
			}
		}
		// An empty result (for example, every PDU failed to decode) never reaches the listener.
		if (mMessageListener != null && body.length() > 0) {
			mMessageListener.onReceived(body.toString());
		}
	}

	public interface MessageListener {
		void onReceived(String message);
	}

	/**
	 * Only one listener is kept; a second call overwrites the first.
	 */
	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}
}
