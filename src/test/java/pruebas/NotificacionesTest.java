/*
 * Robolectric tests of the Notificaciones tab of Pestanias. They cover its grid of tag circles,
 * adding tags through the text box, and deleting them from the grid's contextual action mode. They
 * also check how each change reaches the server and the Notificaciones table. Every helper works
 * on the shared controller pestanias, so abrirNotificaciones must run first, and each action ends
 * with correr() so queued work is done before anything is asserted. Changes reach the server only
 * after pausar(), which is why each test pauses before waiting on the server.
 */
package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ActionMode;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import actividades.Pestanias;
import com.prilador.wtf.R;
import handler.notificacion_tagCirculo;
import vista.view_circuloTag;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest extends Entorno {

	/**
	 * Null until abrirNotificaciones assigns it, so the other helpers fail if they are called
	 * first.
	 */
	ActivityController<Pestanias> pestanias;

	GridView rejilla() {
		return (GridView) pestanias.get().findViewById(R.id.id_gridNotificaciones);
	}

	/**
	 * Asks the adapter for a fresh view at each position (convertView is null) and reads it as
	 * "name=count", e.g. "gato=2", so a whole grid can be compared as one list.
	 */
	List<String> circulos() {
		List<String> circulos = new ArrayList<String>();
		for (int i = 0; i < rejilla().getAdapter().getCount(); i++) {
			view_circuloTag circulo = (view_circuloTag) rejilla().getAdapter().getView(i, null, rejilla());
			circulos.add(circulo.dame_nombreTag() + "=" + circulo.dame_cantidadEntradasApareceTag());
		}
		return circulos;
	}

	void abrirNotificaciones() {
		pestanias = lanzar(Pestanias.class, null);
		// Tab index 2 is Notificaciones, as PestaniasTest checks.
		pestanias.get().getActionBar().selectTab(pestanias.get().getActionBar().getTabAt(2));
		correr();
	}

	void aniadir(String nombre) {
		((AutoCompleteTextView) pestanias.get().findViewById(R.id.autoCompleteTextView_aniadirTagNotificacion)).setText(nombre);
		pestanias.get().findViewById(R.id.button_aniadirTagNotificacion).performClick();
		correr();
	}

	void borrar(int posicion) {
		rejilla().setItemChecked(posicion, true);
		// Checking an item is expected to open the grid's contextual action mode. Its menu is
		// reached through AbsListView's private mChoiceActionMode field, and the delete item is
		// then fired as if tapped.
		ActionMode modo = ReflectionHelpers.getField(rejilla(), "mChoiceActionMode");
		modo.getMenu().performIdentifierAction(R.id.menu_borrar_notificaciones, 0);
		correr();
	}

	/**
	 * Running queued work between pause and resume lets whatever the pause started finish, and the
	 * server changes are awaited only after this.
	 */
	void pausar() {
		pestanias.pause();
		correr();
		pestanias.resume();
	}

	@Test
	public void muestraLasEtiquetasDelServidorYLeEnviaLasQueSeAniadenOBorran() throws Exception {
		entrada("2026-10-01 10:00:00", "Un gato en el tejado", "<p>miau</p>", "http://a.example/1", "");
		entrada("2026-10-02 10:00:00", "Lluvia", "<p>y un gato mojado</p>", "http://a.example/2", "");
		tags("gato", "lluvia");
		abrirNotificaciones();
		esperar("dos círculos", () -> rejilla().getAdapter().getCount() == 2);
		// Counts come from the two entries: "gato" appears in both (one title, one text), giving
		// 2, and "lluvia" in one, giving 1.
		assertEquals(List.of("lluvia=1", "gato=2"), circulos());
		assertEquals(View.GONE, pestanias.get().findViewById(R.id.FrameLayout_vacio).getVisibility());

		aniadir("nieve");
		// A tag added locally goes first and shows -1 until the server reports a count.
		assertEquals(List.of("nieve=-1", "lluvia=1", "gato=2"), circulos());
		pausar();
		esperar("la etiqueta en el servidor", () -> servidor.tagsDe(DISPOSITIVO).contains("nieve"));
		// After the pause sends it, the row's orden_servidor is "0". An unsent addition holds "1"
		// (see the third test), and a pending deletion holds "2".
		esperar("la etiqueta enviada", () -> consultar("orden_servidor", "SELECT orden_servidor FROM Notificaciones WHERE nombre='nieve'").equals(List.of("0")));

		// Position 2 is "gato" in the list just checked.
		borrar(2);
		assertEquals(List.of("nieve=-1", "lluvia=1"), circulos());
		// The circle goes away at once, but the row stays with orden_servidor "2" until the pause
		// sends the deletion.
		assertEquals(List.of("2"), consultar("orden_servidor", "SELECT orden_servidor FROM Notificaciones WHERE nombre='gato'"));
		pausar();
		esperar("la etiqueta borrada del servidor", () -> !servidor.tagsDe(DISPOSITIVO).contains("gato"));
		// The server keeps each user's tags in insertion order, so after removing "gato" the list
		// is "lluvia", then "nieve".
		assertEquals(List.of("lluvia", "nieve"), servidor.tagsDe(DISPOSITIVO));
		esperar("la fila borrada", () -> consultar("nombre", "SELECT nombre FROM Notificaciones WHERE nombre='gato'").isEmpty());
	}

	@Test
	public void alVolverALaPestaniaLaRejillaSigueConSusCirculos() throws Exception {
		tags("gato", "lluvia");
		abrirNotificaciones();
		esperar("dos círculos", () -> rejilla().getAdapter().getCount() == 2);
		// No entries are loaded in this test, so both counts are 0.
		deslizarA(pestanias.get(), 0);
		deslizarA(pestanias.get(), 2);
		// Su vista nueva recibe a la vez las filas que el cargador ya leyó.
		assertEquals(List.of("lluvia=0", "gato=0"), circulos());
	}

	@Test
	public void elCirculoSinNombreNoEscribeNullYElRellenoNoMueveSusAnillos() {
		// Inflated with no tag name set. The second text drawn, taken here as the name, must be
		// empty rather than "null".
		View circulo = View.inflate(contexto(), R.layout.itemgrid_notificacion_circulotag, null);
		ShadowLegacyCanvas sinRelleno = dibujar(circulo, 100, 130);
		assertEquals("", sinRelleno.getDrawnTextEvent(1).text);
		// Con relleno arriba y a la izquierda el círculo tiene el mismo diámetro y los mismos radios.
		circulo.setPadding(30, 20, 0, 0);
		// 130x150 minus the 30 and 20 of padding leaves the same 100x130 as the unpadded case, so
		// every ring's radius must match within 0.01.
		ShadowLegacyCanvas conRelleno = dibujar(circulo, 130, 150);
		assertEquals(sinRelleno.getCirclePaintHistoryCount(), conRelleno.getCirclePaintHistoryCount());
		for (int i = 0; i < sinRelleno.getCirclePaintHistoryCount(); i++) {
			assertEquals(sinRelleno.getDrawnCircle(i).radius, conRelleno.getDrawnCircle(i).radius, 0.01f);
		}
	}

	/**
	 * EXACTLY specs force the view to ancho x alto. It is laid out at the origin and drawn on a
	 * bitmap-backed canvas, and the canvas's Robolectric shadow, which records each circle and
	 * text drawn, is returned.
	 */
	static ShadowLegacyCanvas dibujar(View vista, int ancho, int alto) {
		vista.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.EXACTLY));
		vista.layout(0, 0, ancho, alto);
		Canvas lienzo = new Canvas(Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888));
		vista.draw(lienzo);
		return Shadow.extract(lienzo);
	}

	@Test
	public void unNombreVacioOYaExistenteNoSeAniadeYLaNoEnviadaSeBorraSinAvisarAlServidor() throws Exception {
		abrirNotificaciones();
		// With no tags the adapter exists but is empty, and the empty-state frame shows.
		esperar("la rejilla vacía", () -> rejilla().getAdapter() != null);
		assertEquals(View.VISIBLE, pestanias.get().findViewById(R.id.FrameLayout_vacio).getVisibility());

		aniadir("");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Inserte"));
		assertEquals(0, rejilla().getAdapter().getCount());

		aniadir("Playa");
		// The duplicate check ignores case: "PLAYA" is refused and the first spelling, "Playa", is
		// kept.
		aniadir("PLAYA");
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("ya existe"));
		assertEquals(1, rejilla().getAdapter().getCount());
		assertEquals("Playa", ((notificacion_tagCirculo) rejilla().getAdapter().getItem(0)).get_nombreTag());
		assertEquals(List.of("1"), consultar("orden_servidor", "SELECT orden_servidor FROM Notificaciones"));

		// A tag never sent (orden_servidor "1") is deleted from the table at once, and nothing is
		// sent to the server for it.
		borrar(0);
		assertTrue(consultar("nombre", "SELECT nombre FROM Notificaciones").isEmpty());
		assertEquals(View.VISIBLE, pestanias.get().findViewById(R.id.FrameLayout_vacio).getVisibility());
		pausar();
		assertFalse(servidor.tagsDe(DISPOSITIVO).contains("Playa"));
	}
}
