package meltanor;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class Local_a_Servidor {

	static final String PHP_ENVIAR_TAG_USUARIO = "http://www.servidor-app.example/webapp/phps_nuevos/POST_tag_usuario_a_servidor.php";
	static final String PHP_ENVIAR_DATOS_USUARIO = "http://www.servidor-app.example/webapp/phps_nuevos/PUSH_UsuarioAServidor.php";
	static final String PHP_ENVIAR_ESTADO_PUSH_USUARIO = "http://www.servidor-app.example/webapp/phps_nuevos/POST_estadoPush_usuario_a_servidor.php";
	
	
	/**
	 * Método que envía al servidor los datos del usuario para recibir notificaciones
	 * @param contexto Contexto de la app
	 * @param regId ID del registro GCM generado por el dispositivo
	 */
	public static void guardar_servidor_usuario_push(Context contexto,String regId,String idDispositivo) {
		String id_usuario = Push.get_idDispositivo(contexto);
		
		ArrayList<BasicNameValuePair> arrayList_datos_enviar = new ArrayList<BasicNameValuePair>();
		arrayList_datos_enviar.add(new BasicNameValuePair("id_usuario", id_usuario));
		arrayList_datos_enviar.add(new BasicNameValuePair("regId", regId));
		
		new Internet(contexto,Internet.METODO_HTTP.POST,Local_a_Servidor.PHP_ENVIAR_DATOS_USUARIO,arrayList_datos_enviar) {
			@Override
			public void onWebDescargada(ERRORES error,String contenido_web_obtenido,JSONArray jsonArray) {
			}
		};
	}
	
	/**
	 * Método que envía al servidor un tag del usuario y avisa al listener del resultado
	 * @param contexto Contexto de la app
	 * @param nombre_tag Nombre del tag
	 * @param borrar_tag Valor que indica al servidor la operación a realizar con el tag
	 * @param id_actualizar No se envía al servidor
	 * @param mListener Recibe si el envío ha sido correcto o erróneo
	 */
	public synchronized void guardar_servidor_tag_usuario(Context contexto,String nombre_tag, String borrar_tag, int id_actualizar,final OnLocalAServidorTagListener mListener) {
		String id_usuario = Push.get_idDispositivo(contexto);
		
		ArrayList<BasicNameValuePair> arrayList_datos_enviar = new ArrayList<BasicNameValuePair>();
		arrayList_datos_enviar.add(new BasicNameValuePair("identificadorUsuario", id_usuario));
		arrayList_datos_enviar.add(new BasicNameValuePair("nombre_tag", nombre_tag));
		arrayList_datos_enviar.add(new BasicNameValuePair("borrar_tag", borrar_tag));


		new Internet(contexto,Internet.METODO_HTTP.POST,Local_a_Servidor.PHP_ENVIAR_TAG_USUARIO,arrayList_datos_enviar) {

			@Override
			public void onWebDescargada(ERRORES error,String contenido_web_obtenido,JSONArray jsonArray) {
	      		try {
					if (jsonArray != null && jsonArray.getJSONObject(0).getString("Respuesta").equals("Ok")){
						mListener.OnEnvioCorrecto();
					}else{
						mListener.OnEnvioErroneo("Se esperaba {Respuesta: OK} y se recibiÃ³: "+jsonArray);
					}
	      		} catch (JSONException e) {
					mListener.OnEnvioErroneo("JSON Exception");
					e.printStackTrace();
				}
			}
		};
	}


    public interface OnLocalAServidorTagListener {
    	void OnEnvioCorrecto();
		void OnEnvioErroneo(String mensaje);
    }
    
}
