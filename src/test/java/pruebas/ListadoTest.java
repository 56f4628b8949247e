/*
 * Checks the main list of Pestanias against the substitute server's data. It covers newest-first
 * order with stored images, refresh, search, a one-item response, and a refresh that also fetches
 * an image missing from before. abrir launches Pestanias and waits for a row count. lista and
 * titulos read page 0's fragment through the controller abrir sets, so abrir must run first.
 */
package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import actividades.Pestanias;
import com.prilador.wtf.R;
import fragmentos.Fragment_ListaEntradaInicial;
import handler.Entrada;

@RunWith(RobolectricTestRunner.class)
public class ListadoTest extends Entorno {

	ActivityController<Pestanias> pestanias;

	ListView lista() {
		// The fragment is looked up on every call because its ListView is rebuilt when the page
		// comes back after a swipe.
		return Entorno.<Fragment_ListaEntradaInicial>pagina(pestanias.get(), 0).getListView();
	}

	List<String> titulos() {
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < lista().getAdapter().getCount(); i++) {
			titulos.add(((Entrada) lista().getAdapter().getItem(i)).get_titulo());
		}
		return titulos;
	}

	void abrir(int filas) {
		pestanias = lanzar(Pestanias.class, null);
		esperar(filas + " filas", () -> lista().getAdapter().getCount() == filas);
	}

	@Test
	public void muestraLasEntradasDelServidorDeLaMasNuevaALaMasAntiguaYGuardaSusImagenes() throws Exception {
		entrada("2026-10-01 10:00:00", "Primera", "<p>uno</p>", "http://a.example/1", "");
		entrada("2026-10-03 10:00:00", "Tercera", "<p>tres</p>", "http://a.example/3", "");
		entrada("2026-10-02 10:00:00", "Segunda", "<p>dos</p>", "http://a.example/2", "");
		// The entries were added out of date order, and the list sorts them newest first.
		abrir(3);
		assertEquals(List.of("Tercera", "Segunda", "Primera"), titulos());
		esperar("las tres imágenes", () -> consultar("titulo", "SELECT titulo FROM Entradas WHERE imagen_Entradas IS NOT NULL").size() == 3);

		// Parar el scroll en medio de la lista no descarga nada, así que no enseña la carga.
		Fragment_ListaEntradaInicial listado = pagina(pestanias.get(), 0);
		// First visible row 1 plus 1 visible row reaches only row 2 of 3, so the scroll stops
		// short of the end and nothing loads.
		listado.onScroll(lista(), 1, 1, 3);
		listado.onScrollStateChanged(lista(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The refresh item carries an action view only while a download runs.
		assertNull(shadowOf(pestanias.get()).getOptionsMenu().findItem(R.id.menu_refrescar).getActionView());

		entrada("2026-10-05 10:00:00", "Quinta", "<p>cinco</p>", "http://a.example/5", "");
		entrada("2026-10-04 10:00:00", "Cuarta", "<p>cuatro</p>", "http://a.example/4", "");
		// Two newer entries on the server arrive through the refresh item and take their places at
		// the top.
		shadowOf(pestanias.get()).clickMenuItem(R.id.menu_refrescar);
		esperar("cinco filas", () -> lista().getAdapter().getCount() == 5);
		assertEquals(List.of("Quinta", "Cuarta", "Tercera", "Segunda", "Primera"), titulos());

		// Al volver a la pestaña, su vista nueva recibe a la vez las filas que ya se leyeron.
		deslizarA(pestanias.get(), 2);
		deslizarA(pestanias.get(), 0);
		assertEquals(List.of("Quinta", "Cuarta", "Tercera", "Segunda", "Primera"), titulos());
	}

	@Test
	public void laBusquedaFiltraPorTituloYTextoAunqueLleveComillasYAlCerrarlaVuelvenTodas() throws Exception {
		entrada("2026-10-01 10:00:00", "La tienda de O'Neil", "<p>abre hoy</p>", "http://a.example/1", "");
		entrada("2026-10-02 10:00:00", "Llueve", "<p>en la costa</p>", "http://a.example/2", "");
		entrada("2026-10-03 10:00:00", "Sol", "<p>en la sierra</p>", "http://a.example/3", "");
		abrir(3);
		Menu menu = shadowOf(pestanias.get()).getOptionsMenu();
		MenuItem buscar = menu.findItem(R.id.menu_search);
		buscar.expandActionView();
		SearchView busqueda = (SearchView) buscar.getActionView();

		// The apostrophe must reach the filter intact and still match the title.
		busqueda.setQuery("O'Ne", false);
		esperar("una fila", () -> lista().getAdapter().getCount() == 1);
		assertEquals(List.of("La tienda de O'Neil"), titulos());

		// Sierra appears only in a description, so the filter covers the text as well as the
		// titles.
		busqueda.setQuery("sierra", false);
		esperar("la fila de la sierra", () -> titulos().equals(List.of("Sol")));

		busqueda.setQuery("granizo", false);
		esperar("ninguna fila", () -> lista().getAdapter().getCount() == 0);

		// The close button is found by the platform's own id name, and closing the search brings
		// every row back.
		busqueda.findViewById(busqueda.getContext().getResources().getIdentifier("search_close_btn", "id", "android")).performClick();
		esperar("todas las filas", () -> lista().getAdapter().getCount() == 3);
	}

	@Test
	public void unaRespuestaDeUnSoloElementoNoGuardaNadaYDaLaDescargaPorTerminada() throws Exception {
		entrada("2026-10-01 10:00:00", "Sola", "<p>uno</p>", "http://a.example/1", "");
		// With a single entry the server response has one element, and the list stays at 0 rows.
		abrir(0);
		MenuItem refrescar = shadowOf(pestanias.get()).getOptionsMenu().findItem(R.id.menu_refrescar);
		shadowOf(pestanias.get()).getOptionsMenu().performIdentifierAction(R.id.menu_refrescar, 0);
		// The action view appears at once and must clear when the download ends, leaving nothing
		// stored.
		assertNotNull(refrescar.getActionView());
		esperar("la descarga terminada", () -> refrescar.getActionView() == null);
		assertTrue(consultar("titulo", "SELECT titulo FROM Entradas").isEmpty());
		assertEquals(0, lista().getAdapter().getCount());
	}

	@Test
	public void laDescargaTerminaCuandoTambienEstaLaImagenQueFaltabaDeAntes() throws Exception {
		for (int dia = 1; dia <= 4; dia++) {
			entrada("2026-10-0" + dia + " 10:00:00", "Día " + dia, "<p>texto</p>", "http://a.example/" + dia, "");
		}
		File imagen = new File(carpeta, "imagen0.png");
		byte[] bytes = Files.readAllBytes(imagen.toPath());
		// Deleting the first entry's image, named with index 0, leaves Día 1 without one.
		imagen.delete();
		abrir(4);
		esperar("las otras tres imágenes", () -> consultar("titulo", "SELECT titulo FROM Entradas WHERE imagen_Entradas IS NULL").equals(List.of("Día 1")));

		Files.write(imagen.toPath(), bytes);
		entrada("2026-10-05 10:00:00", "Día 5", "<p>texto</p>", "http://a.example/5", "");
		entrada("2026-10-06 10:00:00", "Día 6", "<p>texto</p>", "http://a.example/6", "");
		// Las tareas de fondo, de una en una y en orden.
		List<Runnable> tareas = new ArrayList<Runnable>();
		// Queuing the background tasks and running one per loop lets the check stop the moment the
		// refresh indicator clears.
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);
		MenuItem refrescar = shadowOf(pestanias.get()).getOptionsMenu().findItem(R.id.menu_refrescar);
		shadowOf(pestanias.get()).getOptionsMenu().performIdentifierAction(R.id.menu_refrescar, 0);
		correr();
		while (refrescar.getActionView() != null) {
			tareas.remove(0).run();
			correr();
		}
		// Terminada la descarga, ya no falta ninguna imagen.
		assertEquals(List.of(), consultar("titulo", "SELECT titulo FROM Entradas WHERE imagen_Entradas IS NULL"));
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Restores the normal executor and runs whatever was still queued, so all six rows can
		// load.
		tareas.forEach(Runnable::run);
		esperar("seis filas", () -> lista().getAdapter().getCount() == 6);
	}
}
