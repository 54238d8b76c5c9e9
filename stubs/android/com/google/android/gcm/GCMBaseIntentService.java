/*
 * Stand-in for the legacy GCM client library's GCMBaseIntentService, which no package registry
 * serves. It is a plain IntentService that hands a received message intent to onMessage and the
 * results of a registration intent to onRegistered, onError or onUnregistered. No push service
 * is reached.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (!ACTION_REGISTRATION.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (intent.getStringExtra("error") != null) {
			onError(context, intent.getStringExtra("error"));
		} else if (intent.getStringExtra("unregistered") != null) {
			onUnregistered(context, intent.getStringExtra("unregistered"));
		} else {
			onRegistered(context, intent.getStringExtra("registration_id"));
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
