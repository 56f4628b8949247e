/*
 * Sustituto (stand-in) del receptor de la biblioteca de GCM: recibe los intents REGISTRATION y
 * RECEIVE que declara el manifiesto y se los pasa al GCMIntentService del paquete de la app.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context contexto, Intent intent) {
		intent.setClassName(contexto, contexto.getPackageName() + ".GCMIntentService");
		contexto.startService(intent);
	}
}
