/*
 * Sustituto (stand-in) del servidor web de la app, que aquí no se puede tener. Contesta en
 * /webapp/phps_nuevos/ a las mismas peticiones que hacen meltanor.Servidor_a_Local,
 * meltanor.Local_a_Servidor y la descarga de imágenes, con los datos de la carpeta que se le da al
 * arrancar: entradas.json (las entradas, con las claves de base_de_datos.BD_Datos.TABLA_ENTRADAS),
 * los ficheros de imagen que nombran, y tags.json si existe ({"usuario": ["tag", ...]}).
 * Las etiquetas y los registros push que recibe los guarda en memoria mientras corre.
 *
 * Arranque: java servidor.Servidor_Web <carpeta> [puerto, 80 si no se da]
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Servidor_Web {

	static final String RAIZ = "/webapp/phps_nuevos/";
	static final int TAMANIO_PAGINA = 10;

	private final File carpeta;
	private final HttpServer http;
	private final Map<String, Set<String>> tagsPorUsuario = new HashMap<String, Set<String>>();
	private final Map<String, String> regIdPorUsuario = new HashMap<String, String>();

	public Servidor_Web(File carpeta, int puerto) throws IOException, JSONException {
		this.carpeta = carpeta;
		File ficheroTags = new File(carpeta, "tags.json");
		if (ficheroTags.exists()) {
			JSONObject tags = new JSONObject(leerTexto(ficheroTags));
			Iterator<String> usuarios = tags.keys();
			while (usuarios.hasNext()) {
				String usuario = usuarios.next();
				JSONArray lista = tags.getJSONArray(usuario);
				for (int i = 0; i < lista.length(); i++) {
					tagsDeUsuario(usuario).add(lista.getString(i));
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.createContext(RAIZ, this::atender);
		http.start();
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		new Servidor_Web(new File(args[0]), puerto);
		System.out.println("Servidor_Web: " + RAIZ + " en el puerto " + puerto + " con los datos de " + args[0]);
	}

	public void detener() {
		http.stop(0);
	}

	/** Las etiquetas que tiene guardadas el usuario. */
	public synchronized List<String> tagsDe(String usuario) {
		return new ArrayList<String>(tagsDeUsuario(usuario));
	}

	/** El id de registro push que envió el usuario, o null. */
	public synchronized String regIdDe(String usuario) {
		return regIdPorUsuario.get(usuario);
	}

	private void atender(HttpExchange peticion) throws IOException {
		String ruta = peticion.getRequestURI().getPath().substring(RAIZ.length());
		Map<String, String> parametros = leerParametros(peticion.getRequestURI().getRawQuery());
		parametros.putAll(leerParametros(new String(leerTodo(peticion.getRequestBody()), StandardCharsets.UTF_8)));
		System.out.println("Servidor_Web: " + ruta + " " + parametros);
		byte[] respuesta = null;
		try {
			if (ruta.startsWith("CMS/Imagenes/")) {
				File imagen = new File(carpeta, new File(ruta).getName());
				if (imagen.isFile()) {
					respuesta = Files.readAllBytes(imagen.toPath());
				}
			} else if (ruta.equals("GET_entradas.php")) {
				respuesta = texto(entradas(parametros.get("fecha_mas_antigua_en_app"), parametros.get("fecha_mas_nueva_en_app")));
			} else if (ruta.equals("POST_tags_usuario_a_dispositivo.php")) {
				respuesta = texto(tagsConCantidad(parametros.get("identificadorUsuario")));
			} else if (ruta.equals("POST_tag_usuario_a_servidor.php")) {
				respuesta = texto(guardarTag(parametros.get("identificadorUsuario"), parametros.get("nombre_tag"), parametros.get("borrar_tag")));
			} else if (ruta.equals("PUSH_UsuarioAServidor.php")) {
				respuesta = texto(guardarPush(parametros.get("id_usuario"), parametros.get("regId")));
			}
		} catch (JSONException e) {
			respuesta = texto("[{\"Respuesta\":\"Error\"}]");
		}
		if (respuesta == null) {
			peticion.sendResponseHeaders(404, -1);
			peticion.close();
			return;
		}
		peticion.sendResponseHeaders(200, respuesta.length);
		OutputStream salida = peticion.getResponseBody();
		salida.write(respuesta);
		salida.close();
	}

	/**
	 * Una página de entradas, de la más nueva a la más antigua: las anteriores a fechaAntigua si se
	 * da, las posteriores a fechaNueva si se da (las más cercanas a ella), o las más nuevas si no se
	 * da ninguna. Sin entradas que enviar contesta con un solo elemento, que la app toma por "nada".
	 */
	String entradas(String fechaAntigua, String fechaNueva) throws IOException, JSONException {
		List<JSONObject> elegidas = new ArrayList<JSONObject>();
		for (JSONObject entrada : leerEntradas()) {
			String fecha = entrada.getString("fechaControl_Entradas");
			if ((vacio(fechaAntigua) || fecha.compareTo(fechaAntigua) < 0)
					&& (vacio(fechaNueva) || fecha.compareTo(fechaNueva) > 0)) {
				elegidas.add(entrada);
			}
		}
		Collections.sort(elegidas, (a, b) -> b.optString("fechaControl_Entradas").compareTo(a.optString("fechaControl_Entradas")));
		int desde = 0;
		if (vacio(fechaAntigua) && !vacio(fechaNueva)) {
			desde = Math.max(0, elegidas.size() - TAMANIO_PAGINA);
		}
		List<JSONObject> pagina = elegidas.subList(desde, Math.min(elegidas.size(), desde + TAMANIO_PAGINA));
		if (pagina.isEmpty()) {
			return "[{\"Respuesta\":\"Sin entradas\"}]";
		}
		return new JSONArray(pagina).toString();
	}

	/** Las etiquetas del usuario, cada una con el número de entradas en cuyo título o texto aparece. */
	synchronized String tagsConCantidad(String usuario) throws IOException, JSONException {
		List<JSONObject> entradas = leerEntradas();
		JSONArray respuesta = new JSONArray();
		for (String tag : tagsDeUsuario(usuario)) {
			int cantidad = 0;
			for (JSONObject entrada : entradas) {
				String texto = (entrada.optString("titulo_R_Entrada_Idioma") + " " + entrada.optString("descripcion_R_Entrada_Idioma")).toLowerCase();
				if (texto.contains(tag.toLowerCase())) {
					cantidad++;
				}
			}
			JSONObject fila = new JSONObject();
			fila.put("nombre_TagsUsuarios", tag);
			fila.put("cantidadAparicionesEntradas_TagsUsuarios", cantidad);
			respuesta.put(fila);
		}
		return respuesta.toString();
	}

	/** borrar "0" añade la etiqueta al usuario y "1" se la quita. */
	synchronized String guardarTag(String usuario, String nombre, String borrar) {
		if (vacio(nombre) || !("0".equals(borrar) || "1".equals(borrar))) {
			return "[{\"Respuesta\":\"Error\"}]";
		}
		if ("0".equals(borrar)) {
			tagsDeUsuario(usuario).add(nombre);
		} else {
			tagsDeUsuario(usuario).remove(nombre);
		}
		return "[{\"Respuesta\":\"Ok\"}]";
	}

	synchronized String guardarPush(String usuario, String regId) {
		if (vacio(regId)) {
			return "[{\"Respuesta\":\"Error\"}]";
		}
		regIdPorUsuario.put(usuario, regId);
		return "[{\"Respuesta\":\"Ok\"}]";
	}

	private Set<String> tagsDeUsuario(String usuario) {
		String clave = usuario == null ? "" : usuario;
		if (!tagsPorUsuario.containsKey(clave)) {
			tagsPorUsuario.put(clave, new LinkedHashSet<String>());
		}
		return tagsPorUsuario.get(clave);
	}

	private List<JSONObject> leerEntradas() throws IOException, JSONException {
		JSONArray todas = new JSONArray(leerTexto(new File(carpeta, "entradas.json")));
		List<JSONObject> lista = new ArrayList<JSONObject>();
		for (int i = 0; i < todas.length(); i++) {
			lista.add(todas.getJSONObject(i));
		}
		return lista;
	}

	private static Map<String, String> leerParametros(String texto) {
		Map<String, String> parametros = new HashMap<String, String>();
		if (texto == null || texto.isEmpty()) {
			return parametros;
		}
		for (String par : texto.split("&")) {
			int igual = par.indexOf('=');
			String clave = igual < 0 ? par : par.substring(0, igual);
			String valor = igual < 0 ? "" : par.substring(igual + 1);
			parametros.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
		}
		return parametros;
	}

	private static boolean vacio(String texto) {
		return texto == null || texto.isEmpty();
	}

	private static byte[] texto(String texto) {
		return texto.getBytes(StandardCharsets.UTF_8);
	}

	private static String leerTexto(File fichero) throws IOException {
		return new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
	}

	private static byte[] leerTodo(InputStream entrada) throws IOException {
		byte[] todo = entrada.readAllBytes();
		entrada.close();
		return todo;
	}
}
