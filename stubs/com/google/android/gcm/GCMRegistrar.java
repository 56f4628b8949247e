/*
 * Sustituto (stand-in) de la biblioteca cliente de GCM, que no se sirve en ningún registro: GCM es
 * un servicio de Google que aquí no se puede tener. Solo tiene los miembros que llama la app.
 * Registrar el dispositivo le da un identificador de registro nuevo y se lo entrega a la app como
 * lo haría GCM: con el intent REGISTRATION que recibe GCMBroadcastReceiver (declarado en el
 * manifiesto), que a su vez arranca el GCMIntentService de la app.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACCION_REGISTRO = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACCION_MENSAJE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCIAS = "com.google.android.gcm";
	private static final String CLAVE_REGISTRO = "regId";

	private GCMRegistrar() {
	}

	/** En este dispositivo siempre hay GCM (el sustituto), así que no hay nada que rechazar. */
	public static void checkDevice(Context contexto) {
	}

	/** El identificador que GCM entregó a este dispositivo, o "" si no está registrado. */
	public static String getRegistrationId(Context contexto) {
		return preferencias(contexto).getString(CLAVE_REGISTRO, "");
	}

	/** Pide un registro: la respuesta llega después, como intent REGISTRATION. */
	public static void register(Context contexto, String... senderIds) {
		Intent respuesta = new Intent(ACCION_REGISTRO);
		respuesta.putExtra("registration_id", "regId-" + UUID.randomUUID());
		entregar(contexto, respuesta);
	}

	public static void unregister(Context contexto) {
		Intent respuesta = new Intent(ACCION_REGISTRO);
		respuesta.putExtra("unregistered", contexto.getPackageName());
		entregar(contexto, respuesta);
	}

	static void guardarRegistro(Context contexto, String regId) {
		preferencias(contexto).edit().putString(CLAVE_REGISTRO, regId).commit();
	}

	private static void entregar(Context contexto, Intent intent) {
		intent.setPackage(contexto.getPackageName());
		intent.addCategory(contexto.getPackageName());
		contexto.sendBroadcast(intent);
	}

	private static SharedPreferences preferencias(Context contexto) {
		return contexto.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
	}
}
