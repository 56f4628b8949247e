package pruebas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import actividades.Pestanias;
import base_de_datos.BaseDeDatos;
import com.prilador.wtf.R;
import fragmentos.Fragment_About;
import fragmentos.Fragment_Entrada;
import servidor.Servidor_Web;

/**
 * Base de las pruebas: cada una arranca el servidor sustituto con sus propios datos en una carpeta
 * temporal, da a Android un ANDROID_ID como el de un dispositivo y deja sin estado los singletons,
 * que Robolectric conserva de una prueba a otra.
 */
public abstract class Entorno {

	static final String DISPOSITIVO = "dispositivo-prueba";

	File carpeta;
	Servidor_Web servidor;
	final JSONArray entradas = new JSONArray();

	@Before
	public void prepararEntorno() throws Exception {
		// La base de datos de la prueba anterior: los cargadores que aún la cuentan como abierta la
		// cierran al finalizarse, y cerrarían la conexión (estática) de esta prueba.
		BaseDeDatos anterior = ReflectionHelpers.getStaticField(BaseDeDatos.class, "mInstance");
		if (anterior != null) {
			ReflectionHelpers.setField(anterior, "cont_procesos_abrieron_la_BD", Integer.MAX_VALUE / 2);
		}
		ReflectionHelpers.setStaticField(BaseDeDatos.class, "mInstance", null);
		ReflectionHelpers.setStaticField(Fragment_Entrada.class, "miInstancia", null);
		ReflectionHelpers.setStaticField(Fragment_About.class, "miInstancia", null);
		Settings.Secure.putString(contexto().getContentResolver(), Settings.Secure.ANDROID_ID, DISPOSITIVO);
		carpeta = Files.createTempDirectory("servidor").toFile();
		guardarEntradas();
		servidor = new Servidor_Web(carpeta, 80);
	}

	private final List<ActivityController<?>> actividades = new ArrayList<ActivityController<?>>();

	/** Arranca la actividad como lo haría Android, con el intent que la pide (o ninguno). */
	<T extends Activity> ActivityController<T> lanzar(Class<T> clase, Intent intent) {
		ActivityController<T> actividad = Robolectric.buildActivity(clase, intent).setup();
		actividades.add(actividad);
		return actividad;
	}

	/**
	 * Cierra las actividades y espera a las descargas que queden en marcha, para que ninguna
	 * llegue a la prueba siguiente.
	 */
	@After
	public void cerrarEntorno() throws Exception {
		for (ActivityController<?> actividad : actividades) {
			if (!actividad.get().isDestroyed()) {
				actividad.pause().stop().destroy();
			}
		}
		for (int i = 0; i < 3; i++) {
			FutureTask<Void> marca = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marca);
			marca.get(30, TimeUnit.SECONDS);
			correr();
		}
		servidor.detener();
	}

	/**
	 * Desliza el paginador de Pestanias hasta la página, como el dedo: la página que queda a más de
	 * una de distancia pierde su vista, y la que vuelve la crea de nuevo.
	 */
	static void deslizarA(Pestanias pestanias, int pagina) {
		((ViewPager) pestanias.findViewById(R.id.id_reservado_para_viewpager)).setCurrentItem(pagina, false);
	}

	/** El fragmento de la página de Pestanias. */
	static <T extends Fragment> T pagina(Pestanias pestanias, int pagina) {
		return (T) pestanias.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_reservado_para_viewpager + ":" + pagina);
	}

	static Context contexto() {
		return RuntimeEnvironment.getApplication();
	}

	/** Añade una entrada a los datos del servidor, con su imagen. */
	void entrada(String fecha, String titulo, String descripcion, String link, String idYoutube) throws Exception {
		String imagen = "imagen" + entradas.length() + ".png";
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(carpeta, imagen));
		JSONObject entrada = new JSONObject();
		entrada.put("link_Entradas", link);
		entrada.put("idYoutube_Entradas", idYoutube);
		entrada.put("imagen_Entradas", imagen);
		entrada.put("likes_Entradas", "3");
		entrada.put("fechaControl_Entradas", fecha);
		entrada.put("descripcion_R_Entrada_Idioma", descripcion);
		entrada.put("titulo_R_Entrada_Idioma", titulo);
		entrada.put("fuente_R_Entrada_Idioma", "Redacción");
		entradas.put(entrada);
		guardarEntradas();
	}

	void tags(String... nombres) throws Exception {
		servidor.detener();
		JSONObject tags = new JSONObject();
		tags.put(DISPOSITIVO, new JSONArray(List.of(nombres)));
		Files.write(new File(carpeta, "tags.json").toPath(), tags.toString().getBytes(StandardCharsets.UTF_8));
		servidor = new Servidor_Web(carpeta, 80);
	}

	private void guardarEntradas() throws Exception {
		Files.write(new File(carpeta, "entradas.json").toPath(), entradas.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Deja correr el hilo principal, con su reloj, hasta que se cumple la condición. */
	static void esperar(String que, BooleanSupplier condicion) {
		long limite = System.currentTimeMillis() + 20000;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > limite) {
				fail("no llegó a cumplirse: " + que);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void correr() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Una columna de todas las filas que devuelve la consulta, en la base de datos de la app. */
	static List<String> consultar(String columna, String sql) {
		BaseDeDatos bd = BaseDeDatos.getInstance(contexto());
		bd.Abrir_BD();
		List<String> valores = new ArrayList<String>();
		Cursor cursor = bd.consultar_Datos(sql);
		while (cursor.moveToNext()) {
			valores.add(cursor.getString(cursor.getColumnIndexOrThrow(columna)));
		}
		cursor.close();
		bd.Cerrar_BD();
		return valores;
	}
}
