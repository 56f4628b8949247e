/*
 * Drives the entry detail screen, opened from the list and from a direct intent. abrirFila
 * launches Pestanias, waits for the rows and for every stored image, then clicks a row. It
 * launches Activity_Entrada with the intent that click started and waits for its content. The
 * tests check the text, image, link, share intent, video overlay and Up. They also check that a
 * detail opened before its entry is downloaded shows a progress bar, and shows the entry once it
 * returns after the download.
 */
package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import actividades.Activity_Entrada;
import actividades.Pestanias;
import base_de_datos.BaseDeDatos;
import com.prilador.wtf.R;
import fragmentos.Fragment_Entrada;

@RunWith(RobolectricTestRunner.class)
public class EntradaTest extends Entorno {

	/** Pulsa la fila del listado y abre el detalle con el intent que pide Pestanias. */
	ActivityController<Activity_Entrada> abrirFila(int fila, int filas) {
		ActivityController<Pestanias> pestanias = lanzar(Pestanias.class, null);
		ListView lista = (ListView) pestanias.get().findViewById(android.R.id.list);
		// Clicks only after the rows are listed and no stored entry lacks its image; the position
		// and id passed are both the row number.
		esperar(filas + " filas", () -> lista.getAdapter().getCount() == filas);
		esperar("las imágenes guardadas", () -> consultar("titulo", "SELECT titulo FROM Entradas WHERE imagen_Entradas IS NULL").isEmpty());
		lista.performItemClick(null, fila, fila);
		Intent detalle = shadowOf(pestanias.get()).getNextStartedActivity();
		assertEquals(Activity_Entrada.class.getName(), detalle.getComponent().getClassName());
		ActivityController<Activity_Entrada> entrada = lanzar(Activity_Entrada.class, detalle);
		esperar("el contenido", () -> entrada.get().findViewById(R.id.ll_contenidoEntrada).getVisibility() == View.VISIBLE);
		return entrada;
	}

	@Test
	public void elDetalleMuestraLaEntradaAbreSuEnlaceLaComparteYSeCierraConArriba() throws Exception {
		entrada("2026-10-01 10:00:00", "Otra", "<p>otra</p>", "http://a.example/otra", "");
		entrada("2026-10-02 10:00:00", "El titular", "<p>Texto con <a href=\"http://a.example/mas\">enlace</a></p>", "www.a.example/titular", "");
		// The list is newest first, so row 0 is the entry with the later date, El titular.
		ActivityController<Activity_Entrada> entrada = abrirFila(0, 2);
		Activity_Entrada actividad = entrada.get();

		assertEquals("El titular", ((TextView) actividad.findViewById(R.id.f_entrada_titulo)).getText().toString());
		TextView texto = (TextView) actividad.findViewById(R.id.f_entrada_contenido);
		// The HTML is rendered to plain text: the tags go, the anchor text stays, and trim drops
		// whitespace left by the paragraph.
		assertEquals("Texto con enlace", texto.getText().toString().trim());
		// A movement method is what lets the link inside the text be tapped.
		assertNotNull(texto.getMovementMethod());
		ImageView imagen = (ImageView) actividad.findViewById(R.id.f_entrada_imagen);
		assertNotNull(imagen.getDrawable());
		// There is no video id, so the overlay that darkens the image stays invisible.
		assertEquals(View.INVISIBLE, actividad.findViewById(R.id.capaParaOscurecerVideo).getVisibility());

		imagen.performClick();
		Intent ver = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ver.getAction());
		assertEquals("http://www.a.example/titular", ver.getDataString());

		MenuItem compartir = shadowOf(actividad).getOptionsMenu().findItem(R.id.menu_share);
		assertTrue(compartir.isVisible());
		// The share intent is read from the chooser model behind the provider, found through the
		// provider's private history file name.
		String historial = ReflectionHelpers.getField((ShareActionProvider) compartir.getActionProvider(), "mShareHistoryFileName");
		Intent enviar = ActivityChooserModel.get(actividad, historial).getIntent();
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		assertEquals("El titular", enviar.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text holds the link as stored, a blank line, then the description as plain
		// text.
		assertTrue(enviar.getStringExtra(Intent.EXTRA_TEXT).startsWith("www.a.example/titular\n\nTexto con enlace"));

		actividad.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void unaEntradaConVideoOscureceLaImagenYAbreYoutube() throws Exception {
		entrada("2026-10-01 10:00:00", "Con vídeo", "<p>mirad</p>", "http://a.example/video", "ABC123");
		entrada("2026-10-02 10:00:00", "Sin vídeo", "<p>nada</p>", "http://a.example/nada", "");
		// The video entry has the older date, so it is row 1 of 2.
		Activity_Entrada actividad = abrirFila(1, 2).get();
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.capaParaOscurecerVideo).getVisibility());
		actividad.findViewById(R.id.f_entrada_imagen).performClick();
		// Clicking the image opens the video by its id instead of the entry link.
		assertEquals("http://www.youtube.com/watch?v=ABC123", shadowOf(actividad).getNextStartedActivity().getDataString());
	}

	@Test
	public void laEntradaQueAunNoEstaSeEsperaSoloMientrasSeVeYAlVolverSeMuestra() throws Exception {
		entrada("2026-10-01 10:00:00", "Antigua", "<p>uno</p>", "http://a.example/1", "");
		entrada("2026-10-02 10:00:00", "La novedad", "<p>dos</p>", "http://a.example/2", "");
		// Como la abre un push antes de que se descargue.
		Intent intent = new Intent(contexto(), Activity_Entrada.class);
		// Only the date key and the type are given, as when a push opens an entry the device has
		// not downloaded yet.
		intent.putExtra(Activity_Entrada.KEY_ID_FECHA_ENTRADA, "2026-10-02 10:00:00");
		intent.putExtra(Activity_Entrada.KEY_TIPO_ENTRADAS_TENGO, Fragment_Entrada.TIPO.entrada_normal);
		ActivityController<Activity_Entrada> detalle = lanzar(Activity_Entrada.class, intent);
		correr();
		assertEquals(View.VISIBLE, detalle.get().findViewById(R.id.progressBar_contenidoEntrada).getVisibility());
		detalle.pause().stop();
		// Stopping the detail must release its hold on the database, bringing the open counter
		// back to 0.
		esperar("la base de datos cerrada", () -> ReflectionHelpers.<Integer>getField(BaseDeDatos.getInstance(contexto()), "cont_procesos_abrieron_la_BD") == 0);

		lanzar(Pestanias.class, null);
		esperar("las imágenes guardadas", () -> consultar("titulo", "SELECT titulo FROM Entradas WHERE imagen_Entradas IS NOT NULL").size() == 2);
		// Pestanias has now downloaded both entries, so restarting the detail finds La novedad and
		// shows it.
		detalle.restart().resume();
		esperar("el contenido", () -> detalle.get().findViewById(R.id.ll_contenidoEntrada).getVisibility() == View.VISIBLE);
		assertEquals("La novedad", ((TextView) detalle.get().findViewById(R.id.f_entrada_titulo)).getText().toString());
	}
}
