package com.prilador.wtf;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import actividades.Pestanias;

import meltanor.Local_a_Servidor;
import meltanor.Push;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
	  
	}
	public final static String EXTRA_FECHA_ENTRADA_A_ABRIR="extra que abre la entrada de la fecha aqu\u00c3\u00ad indicada";
	public static final String PREF_NOTIFICACIONES_PUSH="PreferenciasNotificacionesPushGuardadas35253425345";
	public static final String VPREF_CANTIDAD_MENSAJES_PUSH_SIN_LEER="cantidad_mensajes_sin_leer";
	
	public static final String VPREF_REGID_GUARDADO="regID_del_servidor_guardado_en_este_dispositivo_y_de_este_dispositivo";
	@Override
	protected void onRegistered(Context contexto, String registrationId) {
	  Log.v("test", "registrado: " + registrationId);
	      Local_a_Servidor.guardar_servidor_usuario_push(contexto, registrationId,Push.get_idDispositivo(contexto));
	    
	  }
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	  Log.v("test", "Cerrado registrado: " + registrationId);
	  }
	@SuppressLint("NewApi")
	@Override
	protected void onMessage(Context context, Intent intent) {
	  String push_titulo = intent.getExtras().getString("push_titulo");
	  String push_mensaje = intent.getExtras().getString("push_mensaje");
	  String push_fecha_control_ultima_entrada = intent.getExtras().getString("push_fecha_control_ultima_entrada");
	  
	  
	  
	  Log.v("test", "mensaje llega aqui: " + push_titulo);
	  
	  	// Contador de mensajes push sin leer, mostrado en la notificación
	  	SharedPreferences prefGuardadas = getSharedPreferences(PREF_NOTIFICACIONES_PUSH,Context.MODE_PRIVATE);
		int cantidad_mensajes_sin_leer=prefGuardadas.getInt(VPREF_CANTIDAD_MENSAJES_PUSH_SIN_LEER,0);
		
		cantidad_mensajes_sin_leer++;	
		SharedPreferences.Editor editor_prefGuardadas=prefGuardadas.edit();
		editor_prefGuardadas.putInt(VPREF_CANTIDAD_MENSAJES_PUSH_SIN_LEER, cantidad_mensajes_sin_leer);
		editor_prefGuardadas.commit();
		Log.v("test", "cant: " + cantidad_mensajes_sin_leer);
		
		Intent intent_a_abrir = new Intent(context, Pestanias.class);
		intent_a_abrir.putExtra(EXTRA_FECHA_ENTRADA_A_ABRIR,push_fecha_control_ultima_entrada);
		PendingIntent actividad_a_abrir_al_pulsar=PendingIntent.getActivity(context, 0, intent_a_abrir, PendingIntent.FLAG_UPDATE_CURRENT);
	  
	  Notification notificacion =new Notification.Builder(this)
								.setTicker("Novedad WTF!")
								.setContentTitle(push_titulo)
								.setContentText(push_mensaje)
								.setNumber(cantidad_mensajes_sin_leer)
								.setSmallIcon(R.drawable.ic_launcher2)
								.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher2))
								.setContentIntent(actividad_a_abrir_al_pulsar)
								.setAutoCancel(true)
								.build();
	  
	  NotificationManager notificadorDelSistema=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	  notificadorDelSistema.notify(R.drawable.ic_launcher2, notificacion);
	  }
	@Override
	protected void onError(Context context, String errorId) {
	  Log.v("test", "Error: Ha ocurrido un error que debe de ser corregido. ErrorId: " + errorId);
	  }
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
	  Log.v("test", "Error: Servidor GCM no disponible. ErrorId: " + errorId);
	  return false;
	  }

}
