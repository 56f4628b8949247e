package meltanor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Internet {
	private final Context contexto; //Objeto que existe dentro del padre que lo crea
	
	/**
	 * Lanza en segundo plano la conexión con la url indicada.
	 * @param contexto Contexto de donde se ejecuta esta clase
	 * @param metodo_http Tipo de conexión a realizar con el servidor
	 * @param url Ruta web a la que conectarse
	 * @param arrayList_datos_enviar Datos a enviar al servidor. Puede ser null
	 */
	public Internet(Context contexto,METODO_HTTP metodo_http,String url,ArrayList<BasicNameValuePair> arrayList_datos_enviar){
		this.contexto = contexto;
		
		new ConectarseAURL(metodo_http, url, arrayList_datos_enviar).execute(contexto);
	}	
	
	/**
	 * Comprueba si hay una conexión de red activa
	 * @return TRUE si hay una conexión activa. FALSE si no hay una conexión activa
	 */
	private boolean funciona_conexion_a_internet(){
		ConnectivityManager	gestorConectividad = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo informacionInternet = gestorConectividad.getActiveNetworkInfo();
		if (informacionInternet != null && informacionInternet.isConnected() && informacionInternet.isAvailable()) {
			return true;
		}else{
			return false;
		}
	}	

	/**
	 * Convierte cualquier objeto json a un jsonarray
	 * @param contenido_web_obtenido Contenido de la página web descargada
	 * @return El mismo contenido en forma de JSONArray, o null si no es un JSON válido
	 */
	public static JSONArray obtener_JSONArray_de_cualquier_JSON(String contenido_web_obtenido) {
		JSONArray array_json = null;
	    try {
	    	array_json = new JSONArray(contenido_web_obtenido);
	    } catch (JSONException e) {
	    	try {
	        	JSONObject objeto_json = new JSONObject(contenido_web_obtenido);
	        	if (objeto_json!= null) {
	        		array_json = new JSONArray();
	        		array_json.put(objeto_json);
	        	} 
	    	} catch (JSONException e1) {
	    		Log.w("test","Error al parsear los datos a JSONArray. El contenido pasado NO es un JSON vÃ¡lido: "+e1);
	        }
	    }
	    return array_json;
	}	
	
	/**
	 * Conecta con una url dada estableciendo un método para conectarse con el servidor
	 *
	 */
	private class ConectarseAURL extends AsyncTask<Context, Integer, Integer>{ 
		private String contenido_web_obtenido = "";
		private JSONArray jsonArray;
		private ERRORES error = ERRORES.OK;
		private String url;
		private final ArrayList<BasicNameValuePair> arrayList_datos_enviar;
		private final METODO_HTTP metodo_http;
		
		public ConectarseAURL(METODO_HTTP metodo_http,String url, ArrayList<BasicNameValuePair> arrayList_datos_enviar){
			this.url = url;
			this.arrayList_datos_enviar = arrayList_datos_enviar;
			this.metodo_http = metodo_http;
		}
		
		protected void onPreExecute() {
		}
		
		protected Integer doInBackground(Context... c) {
			if (funciona_conexion_a_internet()){
	            InputStream StreamDeEntrada = null;
	            String resultado = "";
	            try {
	            	switch (metodo_http) {
					case GET:
						if (arrayList_datos_enviar != null) {
							String parametros_get_url = URLEncodedUtils.format(arrayList_datos_enviar,"utf-8");
							//Una vez metidos los datos dentro de una lista los mete en la url
							if (!url.endsWith("?"))
								url += "?" + parametros_get_url;
							else
								url += parametros_get_url;
						}
						
						HttpGet httpget = new HttpGet(url);
						HttpResponse respuesta = new DefaultHttpClient().execute(httpget);

						HttpEntity entity = respuesta.getEntity();
						StreamDeEntrada = entity.getContent();
						break;
					
					case POST:
						HttpPost httppost = new HttpPost(url);
						HttpParams parametrosHTTP;
						HttpClient httpclient;
						if(arrayList_datos_enviar != null){
							parametrosHTTP = new BasicHttpParams();
							
							// Set the timeout in milliseconds until a connection is established.
							int timeoutConnection = 20000;
							HttpConnectionParams.setConnectionTimeout(parametrosHTTP, timeoutConnection);
							// Set the default socket timeout (SO_TIMEOUT) 
							// in milliseconds which is the timeout for waiting for data.
							int timeoutSocket = 20000;
							HttpConnectionParams.setSoTimeout(parametrosHTTP, timeoutSocket);
							
							httpclient = new DefaultHttpClient(parametrosHTTP);
							//Los datos se envían en el cuerpo de la petición
							httppost.setEntity(new UrlEncodedFormEntity(arrayList_datos_enviar));
						}else{
							httpclient = new DefaultHttpClient();
						}
						StreamDeEntrada = httpclient.execute(httppost).getEntity().getContent();
						break;
						
					case NO_DATOS_ENVIAR:
						StreamDeEntrada = new DefaultHttpClient().execute(new HttpGet(url)).getEntity().getContent();
						break;
					}
				} catch (ClientProtocolException e2) {
					e2.printStackTrace();
					error = ERRORES.ERROR_CLIENTE_PROTOCOLO_NO_VALIDO;
				} catch (IOException e2) {
					e2.printStackTrace();
					error = ERRORES.ERROR_SERVIDOR_NO_RESPONDE_CON_HTTP_VALIDO;
				}
	            
		    	//Convierte a texto el InputStream
	         	BufferedReader reader;
				try {
					reader = new BufferedReader(new InputStreamReader(StreamDeEntrada,"UTF-8"));
	                StringBuilder contructorString = new StringBuilder();
	                String line;
	                while ((line = reader.readLine()) != null) {
	                	contructorString.append(line + "\n");
	                }
	                reader.close();
	                StreamDeEntrada.close();
	                resultado = contructorString.toString();
	      		} catch (Exception e) { 
	      			Log.e("test", "Error al convertir el resultado: "+e.toString());
	      			if (error == ERRORES.OK) //sin respuesta se queda el error de la conexión
	      				error = ERRORES.ERROR_CLIENTE_PARSEAR_DATOS_RECIBIDOS;
	      		}
	         	
	         	contenido_web_obtenido = resultado;
         		jsonArray = obtener_JSONArray_de_cualquier_JSON(contenido_web_obtenido);
			}else {
				error = ERRORES.ERROR_NO_INTERNET;
			}
			return 100;
		}
		
		protected void onProgressUpdate(Integer... valores) {
		}
		
		/**
		 * Se activa al finalizar
		 * @param bytes Valor devuelto por doInBackground
		 */
		protected void onPostExecute(Integer bytes) {
			if (error != ERRORES.OK)
				contenido_web_obtenido = "ERROR - LOS DATOS NO FUERON DESCARGADOS DE: " + url;
			
			onWebDescargada(error,contenido_web_obtenido,jsonArray);
		}
	}

	/**
	 * Método a sobrescribir cuando se quiere saber si la web ha sido descargada
	 * @param error Resultado de la conexión
	 * @param contenido_web_obtenido Contenido de la web obtenida
	 * @param jsonArray Contenido convertido a JSONArray, o null si no es un JSON válido
	 */
	public abstract void onWebDescargada(ERRORES error,String contenido_web_obtenido,JSONArray jsonArray);
	
	/**
	 * Errores que pueden surgir en la comunicación con el servidor 
	 */
	public enum ERRORES{
		OK(0,"ConexiÃ©n y descarga de datos correcta"),
		ERROR_NO_INTERNET(1,"No se ha podido establecer una conexiÃ³n. IntÃ©ntelo mÃ¡s tarde o revise la configuraciÃ¡n"),
		ERROR_SERVIDOR_NO_RESPONDE_CON_HTTP_VALIDO(2,"El servidor no responde. IntÃ©ntelo mÃ¡s tarde"),
		ERROR_CLIENTE_PROTOCOLO_NO_VALIDO(3,"Los datos enviados al servidor son errÃ³neos"),
		ERROR_CLIENTE_PARSEAR_DATOS_RECIBIDOS(4,"No ha sido posible tratar los datos recibidos del servidor");
		
		private final int codigo_error;
		private final String mensaje_error;
		
		ERRORES(int codigo_error,String mensaje_error){
			this.codigo_error = codigo_error;
			this.mensaje_error = mensaje_error;
		}
		
		public int codigo_error(){
			return this.codigo_error;
		}
		
		@Override
		public String toString(){
			return mensaje_error;
		}
	}
	
	/**
	 * Tipos de conexión a realizar con el servidor para descargar y o cargar datos
	 */
	public enum METODO_HTTP{
		GET, POST,NO_DATOS_ENVIAR
	}
}
