package meltanor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import base_de_datos.BD_Datos;
import base_de_datos.BaseDeDatos;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Abstract: a subclass supplies hacer_despues_de_descargar_datos(). Each constructor starts a
 * single sync, either notifications or entries.
 */
public abstract class Servidor_a_Local {
	public final static String URL_IMAGENES="http://www.servidor-app.example/webapp/phps_nuevos/CMS/Imagenes/";
	
	private final String PHP_ENTRADAS="http://www.servidor-app.example/webapp/phps_nuevos/GET_entradas.php";
	private final String PHP_DATOS_NOTIFICACIONES="http://www.servidor-app.example/webapp/phps_nuevos/POST_tags_usuario_a_dispositivo.php";

	/**
	 * Set to the number of image tasks that descargar_imagenes_faltantes starts and decremented once
	 * per finished task. The completion callback fires when it reaches 0.
	 */
	private int imagenes_descargando=0;
	
	public Servidor_a_Local(Context contexto){
		descargandoNotificaciones(contexto);
	}
	
	/**
	 * true asks the server for entries older than the oldest stored; false asks for entries newer
	 * than the newest stored.
	 */
	public Servidor_a_Local(Context contexto, boolean pedir_fAntigua_sino_fNueva){
		new DescargandoDatos(contexto, pedir_fAntigua_sino_fNueva).execute(contexto);
	}

	
	private class DescargandoDatos extends AsyncTask<Context, Integer, Integer> {
		private boolean pedir_fAntigua_sino_fNueva=true;

	    private Context contexto;
		private DescargandoDatos(Context contexto, boolean pedir_fAntigua_sino_fNueva){
			this.contexto=contexto;
			this.pedir_fAntigua_sino_fNueva=pedir_fAntigua_sino_fNueva;
		}
	    // Se ejecuta en el hilo UI antes de empezar la tarea asíncrona
	    protected void onPreExecute(){

	    }
	    // Método principal que se ejecuta en segundo plano.
	    // Recibe el parametro enviado al llamar a execute() 
	    protected Integer doInBackground(Context... contexto) {
	    	
        	this.contexto=contexto[0];


	    	Log.v("test3", "doInBackground");
	        publishProgress(0);
	    	BaseDeDatos BD = BaseDeDatos.getInstance(contexto[0]);
	    	BD.Abrir_BD();

	    	// Only one of the two dates is filled; the other is sent as "". If Entradas is empty,
	    	// both stay "".
	    	String fecha_mas_nueva="";
	    	String fecha_mas_antigua="";
	    	
	    	if(pedir_fAntigua_sino_fNueva){
		    	String ClausulaSQL = "SELECT fecha_control FROM Entradas ORDER BY fecha_control ASC LIMIT 1";

		    	Cursor cursor=BD.consultar_Datos(ClausulaSQL);
		    	while(cursor.moveToNext()){
		    		fecha_mas_antigua=cursor.getString(cursor.getColumnIndexOrThrow("fecha_control"));
		    	}
		    	cursor.close();
	    	}else{//pedir_nuevas

		    	String ClausulaSQL = "SELECT fecha_control FROM Entradas ORDER BY fecha_control DESC LIMIT 1";

		    	Cursor cursor=BD.consultar_Datos(ClausulaSQL);
		    	while(cursor.moveToNext()){
		    		fecha_mas_nueva=cursor.getString(cursor.getColumnIndexOrThrow("fecha_control"));
		    	}
		    	cursor.close();
	    	}
	    	
	    	
			ArrayList<BasicNameValuePair> arrayList_datos_enviar = new ArrayList<BasicNameValuePair>();
			arrayList_datos_enviar.add(new BasicNameValuePair("id_idioma", "1"));
			arrayList_datos_enviar.add(new BasicNameValuePair("busqueda", ""));
			arrayList_datos_enviar.add(new BasicNameValuePair("fecha_mas_antigua_en_app",fecha_mas_antigua));
			arrayList_datos_enviar.add(new BasicNameValuePair("fecha_mas_nueva_en_app",fecha_mas_nueva));
			// The reply arrives later in onWebDescargada, possibly after BD has been closed at the
			// end of this method, so the callback opens its own database handle.
			new Internet(contexto[0], Internet.METODO_HTTP.GET, PHP_ENTRADAS, arrayList_datos_enviar) {
				@Override
				public void onWebDescargada(ERRORES error, String contenido_web_obtenido, JSONArray arrayJson) {
					// A one-element reply, or none (null, when the server could not be reached), is
					// treated as an error: completion is reported at once and no rows are written.
					if(arrayJson==null || arrayJson.length()==1){//Si en el JSOn hay 1 es porque hubo error, sino, es null o algo.
						hacer_despues_de_descargar_datos();
					}else{
						BaseDeDatos BD = BaseDeDatos.getInstance(DescargandoDatos.this.contexto);
						BD.Abrir_BD();
						// Rows must be inserted before the image scan, so the new rows
						// (imagen_Entradas still NULL) are picked up by it.
						JSONArray_a_BD(DescargandoDatos.this.contexto, BD, arrayJson, BD_Datos.TABLA_ENTRADAS);
							
						//Descargar Imagenes
						//hacer_despues_de_descargar_datos() la hace cuando termina de descargar las imagenes.
						descargar_imagenes_faltantes(DescargandoDatos.this.contexto);
						BD.Cerrar_BD();
					}
				}
			};

	    	publishProgress(100);

    		BD.Cerrar_BD();
	        return 100;
	    }
	    // Se ejecuta al invocar a publishProgress().
	    protected void onProgressUpdate(Integer... valores) {

	    }

	    // Se ejecuta al terminar de ejecutar doInBackground.
	    protected void onPostExecute(Integer bytes) {
	    }
	    
	    
	    
	}

	/**
	 * array_tabla[0][0] is the table name. Each later row j maps column array_tabla[j][0] to JSON
	 * key array_tabla[j][2]; an empty key skips the column. A JSONException (e.g. a missing key)
	 * ends the loop, but rows inserted before it stay.
	 */
	public void JSONArray_a_BD(Context contexto, BaseDeDatos BD, JSONArray Array_JSON, String [][] array_tabla){
		try {
			for (int i=0; i<Array_JSON.length(); i++) {
				ContentValues valores = new ContentValues();
				for (int j=1; j<array_tabla.length;j++) {
					if(!array_tabla[j][2].equals("")){
						// The literal string "null" is left out, so the column takes its default.
						if(!Array_JSON.getJSONObject(i).getString(array_tabla[j][2]).equals("null")){//Los campos con valor "null" no se insertan
							valores.put(array_tabla[j][0], Array_JSON.getJSONObject(i).getString(array_tabla[j][2]));
						}
					}
				}

				BD.insertar_DatosIniciales(array_tabla[0][0], valores);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The download starts as soon as this is constructed. onImagenDescargada runs once the task
	 * ends, on success or failure alike.
	 */
	private abstract class descargar_imagen_y_convertir_a_bits_e_insertar {
		private final String id;
		private final String imagen_cual;
		
		public descargar_imagen_y_convertir_a_bits_e_insertar(Context contexto, String id, String imagen_cual) {
			this.id=id;
			this.imagen_cual=imagen_cual;
			
	    	new DescargarImagen().execute(contexto);
		}
	    
	    public abstract void onImagenDescargada(String id);//Lo que haremos al descargar una imagen

		
	    private class DescargarImagen extends AsyncTask<Context, Integer, Integer> {
    	
		    // Se ejecuta en el hilo UI antes de empezar la tarea asíncrona
		    protected void onPreExecute(){

		    }
		    // Método principal que se ejecuta en segundo plano.
		    // Recibe el parametro enviado al llamar a execute() 
		    protected Integer doInBackground(Context... contexto) {
		    	 
		    	BaseDeDatos BD = BaseDeDatos.getInstance(contexto[0]);
		    	BD.Abrir_BD();
		    	
		    	String url_imagen= URL_IMAGENES + imagen_cual;
		    	
		    	Log.v("test2","url_imagen: "+url_imagen);
		    	Bitmap imagen = null;
		    	try {
	    			URL url = new URL(url_imagen);
	    			URLConnection conn = url.openConnection();
	    			InputStream in = conn.getInputStream();
	    			imagen = BitmapFactory.decodeStream(in);

		    	}catch (Exception e) {
		    		Log.e("Error", "Error: Descarga de imagen. " + e.toString());
		    		e.printStackTrace();
		    	}

		    	try{
			    	ByteArrayOutputStream array_stream_image = new ByteArrayOutputStream();
	
			    	if(array_stream_image!=null){
						  // If decoding failed, imagen is null and compress throws. That exception
						  // is caught below, so the row keeps a NULL blob and is picked up by the
						  // next scan. PNG is lossless, so the quality value 1 has no effect.
						  imagen.compress(Bitmap.CompressFormat.PNG, 1, array_stream_image);
						  
						  byte[] array_bits_imagen = array_stream_image.toByteArray();
						  //insertar bits_imagen en BD:
						  String tabla=BD_Datos.TABLA_ENTRADAS[0][0];
						  // sqlEscapeString quotes the id so a quote inside it cannot break the
						  // WHERE clause.
						  String ClausulaWhere="Id = " + DatabaseUtils.sqlEscapeString(id);
						  ContentValues updateValues = new ContentValues();
						  updateValues.put("imagen_Entradas", array_bits_imagen);
		
						  BD.actualizar_Datos(tabla, ClausulaWhere, updateValues);
			    	}

			     } catch(Exception e) {
			    	 Log.e("Error", "Error: Stream a imagen. " + e.toString());
			     }

	    		BD.Cerrar_BD();
		        return 100;
		    }
		    // Se ejecuta al invocar a publishProgress().
		    protected void onProgressUpdate(Integer... valores) {
		    }
		
		    // Se ejecuta al terminar de ejecutar doInBackground.
		    protected void onPostExecute(Integer bytes) {
		    	// Always called, so every started task decrements the counter exactly once.
		    	onImagenDescargada(id);
		    }
		    
	    }//class DescargarImagen

	}

	/**
	 * Starts one download task per entry that still lacks an image blob, newest first. With none to
	 * start, the download is finished at once.
	 */
	private void descargar_imagenes_faltantes(Context contexto) {
    	BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
    	BD.Abrir_BD();

    	String ClausulaSQL = "SELECT Id, imagen_Entradas_URL FROM Entradas WHERE imagen_Entradas IS NULL ORDER BY fecha_control DESC";

    	Cursor cursor=BD.consultar_Datos(ClausulaSQL);
    	imagenes_descargando=cursor.getCount();
    	if(imagenes_descargando==0){
    		hacer_despues_de_descargar_datos();
    	}
    	while(cursor.moveToNext()){
		    final String id=cursor.getString(cursor.getColumnIndexOrThrow("Id"));
		    final String nombre_imagen=cursor.getString(cursor.getColumnIndexOrThrow("imagen_Entradas_URL"));

		    new descargar_imagen_y_convertir_a_bits_e_insertar(contexto, id, nombre_imagen ) {
				@Override
				public void onImagenDescargada(String id) {
					//Disminuimos el Contador
					imagenes_descargando--;

			    	Log.v("test3", "hacer_despues_de_descargar_datos imagenes_descargando:"+imagenes_descargando);
					
					//Si el contador de Descarga de Imagenes se llega a 0, terminamos!
					if(imagenes_descargando==0){
						hacer_despues_de_descargar_datos();
					}
				} 
			};

    	}
    	cursor.close();

		BD.Cerrar_BD();
		
	}
	
	public abstract void hacer_despues_de_descargar_datos();

	/**
	 * Returns null if the bytes are not a decodable image.
	 */
	public Bitmap recuperar_imagen_desde_blob(byte[] array_bits_imagen) {
		return BitmapFactory.decodeByteArray(array_bits_imagen, 0, array_bits_imagen.length);
	}

    
	/**
	 * Posts this device's id. The Notificaciones table is then replaced wholesale by the reply,
	 * and completion is signalled.
	 */
	public void descargandoNotificaciones(final Context contexto) {	
		ArrayList<BasicNameValuePair> arrayList_datos_enviar = new ArrayList<BasicNameValuePair>();
		arrayList_datos_enviar.add(new BasicNameValuePair("identificadorUsuario", Push.get_idDispositivo(contexto)));

		new Internet(contexto, Internet.METODO_HTTP.POST, PHP_DATOS_NOTIFICACIONES, arrayList_datos_enviar) {
			@Override
			public void onWebDescargada(ERRORES error, String contenido_web_obtenido, JSONArray arrayJson) {
				Log.v("test","arrayJson: "+arrayJson);
				
					//Guadamos los Datos en BD:
				BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
				BD.Abrir_BD();
				// The table is emptied first so only the server's current list remains; an empty
				// reply leaves it empty. Without a reply (null) the table is kept as it was.
				if(arrayJson!=null){
					BD.vaciar_Datos("Notificaciones");
					JSONArray_a_BD(contexto, BD, arrayJson, BD_Datos.TABLA_NOTIFICACIONES);
				}
	
		    	hacer_despues_de_descargar_datos();
	  
	    		BD.Cerrar_BD();
			}
		};

	}

}
