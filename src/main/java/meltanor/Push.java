package meltanor;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.prilador.wtf.GCMIntentService;

public abstract class Push {
	public static final String VPREF_IDREG_GUARDADO = "ID_REG_del_servidor_guardado_en_este_dispositivo_y_de_este_dispositivo";
	private final String SENDER_ID  = "YOUR_GCM_SENDER_ID"; //Nº de proyecto del GCM
	private final Context contexto;
	
	public Push(Context contexto){
		this.contexto = contexto;
		resetear_contador_notificacion();
		abrirRegistroGCM();
	}
	
	/**
	 * Pone a cero el contador de mensajes sin leer.
	 */
	public void resetear_contador_notificacion(){
		SharedPreferences preferencias_notificacionPush_guardadas = contexto.getSharedPreferences(GCMIntentService.PREF_NOTIFICACIONES_PUSH, Context.MODE_PRIVATE); //Preferencias de la app. 
		SharedPreferences.Editor editor_preferencias_notificacionPush_guardadas = preferencias_notificacionPush_guardadas.edit(); //Editor de las preferencias.
		editor_preferencias_notificacionPush_guardadas.putInt(GCMIntentService.VPREF_CANTIDAD_MENSAJES_PUSH_SIN_LEER, 0);
		editor_preferencias_notificacionPush_guardadas.commit();
	}
	
	/**
	 * Abrir el registro para poder recibir notificaciones.
	 * Si ya estaba abierto se mantiene.
	 */
	private synchronized void abrirRegistroGCM() {
		Log.d("test","DEBUG: Iniciando comprobaciÃ³n de compatibilidad con GCM");
		GCMRegistrar.checkDevice(contexto); // Comprobar que el dispositivo puede usar el GCM
		Log.d("test","DEBUG: El dispositivo/emulador es compatible con GCM");
		Log.d("test","DEBUG: El AndroidManifest.xml estÃ¡ bien configurado");
		
		boolean is_idreg_ya_registrado = false;
		SharedPreferences preferencias_notificacionPush_guardadas = contexto.getSharedPreferences(GCMIntentService.PREF_NOTIFICACIONES_PUSH, Context.MODE_PRIVATE); //Preferencias de la app. 
		
		String regId_guardado_previamente = preferencias_notificacionPush_guardadas.getString(GCMIntentService.VPREF_REGID_GUARDADO, "-1");
		String regId = GCMRegistrar.getRegistrationId(contexto); //Mirar si este dispositivo ya está registrado en el servidor.
				
		if (regId.equals(regId_guardado_previamente) && !regId.equals("")) { //Ya estaba registrado
			Log.v("test", "Ya estaba abierto el registro en el GCM del SENDER_ID: " + SENDER_ID);
			is_idreg_ya_registrado = true;
		}else{ //Registrar por primera vez
			GCMRegistrar.register(contexto, SENDER_ID);
			Log.v("test", "Registrado en el GCM");
			regId = GCMRegistrar.getRegistrationId(contexto);
			
			SharedPreferences.Editor editor_preferencias_notificacionPush_guardadas = preferencias_notificacionPush_guardadas.edit(); //Preferencias de la app.
			editor_preferencias_notificacionPush_guardadas.putString(GCMIntentService.VPREF_REGID_GUARDADO, regId);
			editor_preferencias_notificacionPush_guardadas.commit();
		}
		Log.v("test", "El servidor GCM ha asignado a este dispositivo con el regId: " + regId);
		onPushPreparado(regId,is_idreg_ya_registrado,get_idDispositivo(contexto)); //Listo para usar las notificaciones
	}
	
	/**
	 * Cerrar el registro de las notificaciones. Si estaba cerrado no hace nada
	 */
	public void cerrarRegistroGCM() {
		String regId = GCMRegistrar.getRegistrationId(contexto);
		if (!regId.equals("")) {
			GCMRegistrar.unregister(contexto);
			Log.v("GCMTest", "Cerrando el registro en el GCM del regId: " +regId);
		}else
			Log.v("GCMTest", "Ya estaba cerrado el registro en el GCM");
	}

	/**
	 * Obtiene el ANDROID_ID de este dispositivo
	 * @param contexto Contexto de la app
	 * @return ANDROID_ID del dispositivo
	 */
	public static String get_idDispositivo(Context contexto){
		return Settings.Secure.getString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Este método debe de ser sobrescrito para poder recibir información cuando se obtiene el ID de registro en el GCM.
	 * @param regID ID del registro GCM obtenido del dispositivo
	 * @param se_encontraba_previamente_en_la_BBDD Si es TRUE ya estaba registrado anteriormente. Si es FALSE acaba de ser registrado
	 * @param id_dispositivo ANDROID_ID de este dispositivo
	 */
	public abstract void onPushPreparado(String regID,boolean se_encontraba_previamente_en_la_BBDD,String id_dispositivo);
}
