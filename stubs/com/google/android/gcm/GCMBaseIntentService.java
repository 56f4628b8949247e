/*
 * Sustituto (stand-in) del servicio base de la biblioteca de GCM: reparte cada intent que le llega
 * por GCMBroadcastReceiver a los métodos de la app (registro, baja o mensaje).
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context contexto, String registrationId);

	protected abstract void onUnregistered(Context contexto, String registrationId);

	protected abstract void onMessage(Context contexto, Intent intent);

	protected abstract void onError(Context contexto, String errorId);

	protected boolean onRecoverableError(Context contexto, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context contexto = getApplicationContext();
		if (GCMRegistrar.ACCION_MENSAJE.equals(intent.getAction())) {
			onMessage(contexto, intent);
		} else if (GCMRegistrar.ACCION_REGISTRO.equals(intent.getAction())) {
			if (intent.getStringExtra("unregistered") != null) {
				String anterior = GCMRegistrar.getRegistrationId(contexto);
				GCMRegistrar.guardarRegistro(contexto, "");
				onUnregistered(contexto, anterior);
			} else {
				String regId = intent.getStringExtra("registration_id");
				GCMRegistrar.guardarRegistro(contexto, regId);
				onRegistered(contexto, regId);
			}
		}
	}
}
