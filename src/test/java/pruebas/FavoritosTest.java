/*
 * Checks the favourite toggle in the detail menu and the Favoritos tab. Marking an entry writes
 * its title to the Favoritos table and swaps the visible menu item. It also marks only that row in
 * the main list and makes the second tab list it. Opening the entry from that tab passes
 * TIPO.favoritos, and unmarking it there empties both the table and the tab. With no favourites,
 * the tab shows its empty text and hides the refresh item.
 */
package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import actividades.Activity_Entrada;
import actividades.Pestanias;
import com.prilador.wtf.R;
import fragmentos.Fragment_Entrada;
import handler.Entrada;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest extends Entorno {

	@Test
	public void marcarUnaEntradaLaLlevaAFavoritosYDesmarcarlaLaQuita() throws Exception {
		entrada("2026-10-01 10:00:00", "Primera", "<p>uno</p>", "http://a.example/1", "");
		entrada("2026-10-02 10:00:00", "Segunda", "<p>dos</p>", "http://a.example/2", "");
		entrada("2026-10-03 10:00:00", "Tercera", "<p>tres</p>", "http://a.example/3", "");
		ActivityController<Pestanias> pestanias = lanzar(Pestanias.class, null);
		ListView listado = (ListView) pestanias.get().findViewById(android.R.id.list);
		esperar("tres filas", () -> listado.getAdapter().getCount() == 3);
		esperar("las imágenes guardadas", () -> consultar("titulo", "SELECT titulo FROM Entradas WHERE imagen_Entradas IS NULL").isEmpty());

		// Rows are newest first, so row 1 is Segunda.
		listado.performItemClick(null, 1, 1);
		ActivityController<Activity_Entrada> detalle = lanzar(Activity_Entrada.class, shadowOf(pestanias.get()).getNextStartedActivity());
		esperar("el contenido", () -> detalle.get().findViewById(R.id.ll_contenidoEntrada).getVisibility() == View.VISIBLE);
		Menu menu = shadowOf(detalle.get()).getOptionsMenu();
		// The off item shows while the entry is not a favourite, and pressing it marks the entry.
		assertTrue(menu.findItem(R.id.menu_favorito_off).isVisible());
		assertFalse(menu.findItem(R.id.menu_favorito_on).isVisible());

		menu.performIdentifierAction(R.id.menu_favorito_off, 0);
		// correr lets the main looper apply the change before the table and menu are read.
		correr();
		assertEquals(List.of("Segunda"), consultar("titulo", "SELECT titulo FROM Favoritos"));
		assertTrue(menu.findItem(R.id.menu_favorito_on).isVisible());
		assertFalse(menu.findItem(R.id.menu_favorito_off).isVisible());
		detalle.pause().stop().destroy();

		// En el listado solo la fila favorita lleva la marca.
		pestanias.get().getActionBar().selectTab(pestanias.get().getActionBar().getTabAt(0));
		// getView with no view to reuse builds each row fresh, so the marks come from the stored
		// favourites.
		assertEquals(View.VISIBLE, listado.getAdapter().getView(1, null, listado).findViewById(R.id.imageView_esFavorito).getVisibility());
		assertEquals(View.GONE, listado.getAdapter().getView(0, null, listado).findViewById(R.id.imageView_esFavorito).getVisibility());

		// La pestaña Favoritos la lista y abre su copia guardada.
		pestanias.get().getActionBar().selectTab(pestanias.get().getActionBar().getTabAt(1));
		// Pausing and resuming is what makes the Favoritos page reload its list here.
		pestanias.pause().resume();
		ListView favoritos = listaFavoritos(pestanias);
		esperar("un favorito", () -> favoritos.getAdapter().getCount() == 1);
		assertEquals("Segunda", ((Entrada) favoritos.getAdapter().getItem(0)).get_titulo());
		favoritos.performItemClick(null, 0, 0);
		Intent abrir = shadowOf(pestanias.get()).getNextStartedActivity();
		// This type makes the detail open the saved copy rather than the downloaded entry.
		assertEquals(Fragment_Entrada.TIPO.favoritos, abrir.getSerializableExtra(Activity_Entrada.KEY_TIPO_ENTRADAS_TENGO));
		ActivityController<Activity_Entrada> copia = lanzar(Activity_Entrada.class, abrir);
		esperar("el contenido", () -> copia.get().findViewById(R.id.ll_contenidoEntrada).getVisibility() == View.VISIBLE);
		assertEquals("Segunda", ((TextView) copia.get().findViewById(R.id.f_entrada_titulo)).getText().toString());

		Menu menuCopia = shadowOf(copia.get()).getOptionsMenu();
		// In the copy the on item is the visible one, and pressing it unmarks the entry.
		menuCopia.performIdentifierAction(R.id.menu_favorito_on, 0);
		correr();
		assertTrue(consultar("titulo", "SELECT titulo FROM Favoritos").isEmpty());
		assertTrue(menuCopia.findItem(R.id.menu_favorito_off).isVisible());
		copia.pause().stop().destroy();
		pestanias.pause().resume();
		// After another resume the tab reloads and lists nothing.
		esperar("ningún favorito", () -> favoritos.getAdapter().getCount() == 0);
	}

	@Test
	public void sinFavoritosLaPestaniaMuestraSuTextoVacioYOcultaRefrescar() throws Exception {
		entrada("2026-10-01 10:00:00", "Primera", "<p>uno</p>", "http://a.example/1", "");
		entrada("2026-10-02 10:00:00", "Segunda", "<p>dos</p>", "http://a.example/2", "");
		ActivityController<Pestanias> pestanias = lanzar(Pestanias.class, null);
		pestanias.get().getActionBar().selectTab(pestanias.get().getActionBar().getTabAt(1));
		correr();
		ListView favoritos = listaFavoritos(pestanias);
		assertEquals(0, favoritos.getAdapter().getCount());
		TextView vacio = (TextView) favoritos.getEmptyView();
		assertEquals("Aquí aparecerán tus favoritos", vacio.getText().toString());
		assertEquals(View.VISIBLE, vacio.getVisibility());
		// The refresh item is hidden while this tab is selected.
		assertFalse(shadowOf(pestanias.get()).getOptionsMenu().findItem(R.id.menu_refrescar).isVisible());
	}

	/**
	 * Takes the pager's second child view as the Favoritos page, relying on the page views being
	 * the pager's children in page order.
	 */
	static ListView listaFavoritos(ActivityController<Pestanias> pestanias) {
		android.support.v4.view.ViewPager paginador = (android.support.v4.view.ViewPager) pestanias.get().findViewById(R.id.id_reservado_para_viewpager);
		return (ListView) paginador.getChildAt(1).findViewById(android.R.id.list);
	}
}
