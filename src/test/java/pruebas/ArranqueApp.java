package pruebas;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import handler.Entrada;

/**
 * Arranque de la app bajo Robolectric, su anfitrión aquí (no es una prueba: el README lo lanza con
 * -Dtest=ArranqueApp). Hace lo que Android: da al dispositivo su ANDROID_ID, abre la actividad
 * lanzadora del manifiesto y escribe lo que enseña la primera pantalla.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueApp {

	@Test
	public void arrancar() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID, "dispositivo-muestra");
		Intent lanzador = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
		Activity actividad = Robolectric.buildActivity(clase, lanzador).setup().get();
		System.out.println("Abierta: " + clase.getName());

		// Deja correr la app (descargas incluidas) hasta que el listado deja de cambiar.
		ListView lista = (ListView) actividad.findViewById(android.R.id.list);
		int filas = -1;
		for (int quietas = 0; quietas < 20; quietas = lista.getAdapter().getCount() == filas ? quietas + 1 : 0) {
			filas = lista.getAdapter().getCount();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}

		ActionBar actionBar = actividad.getActionBar();
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			System.out.println("Pestaña " + (i == actionBar.getSelectedNavigationIndex() ? "[" + actionBar.getTabAt(i).getText() + "]" : actionBar.getTabAt(i).getText()));
		}
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			Entrada entrada = (Entrada) lista.getAdapter().getItem(i);
			System.out.println("  " + entrada.get_Fecha_control() + "  " + entrada.get_titulo());
		}
		System.out.println("Imágenes guardadas en la tabla Entradas: "
				+ Entorno.consultar("titulo", "SELECT titulo FROM Entradas WHERE imagen_Entradas IS NOT NULL").size());
		for (Intent pedida = shadowOf(actividad).getNextStartedActivity(); pedida != null; pedida = shadowOf(actividad).getNextStartedActivity()) {
			System.out.println("Pide a Android abrir: " + pedida.getComponent().getClassName());
		}
	}
}
