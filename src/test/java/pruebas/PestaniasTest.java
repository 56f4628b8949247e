/*
 * Robolectric tests of how Pestanias starts. It has three tabs kept in step with the ViewPager in
 * both directions, and it asks for the Tutorial only on the first launch. It also keeps its stored
 * tags and shows them when the server is stopped.
 */
package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.GridView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import actividades.Pestanias;
import actividades.Tutorial;
import com.prilador.wtf.R;

@RunWith(RobolectricTestRunner.class)
public class PestaniasTest extends Entorno {

	@Test
	public void arrancaConTresPestaniasUnidasAlPaginadorYElTutorialSoloLaPrimeraVez() {
		ActivityController<Pestanias> primera = lanzar(Pestanias.class, null);
		ActionBar actionBar = primera.get().getActionBar();
		assertEquals(3, actionBar.getTabCount());
		assertEquals("Listado", actionBar.getTabAt(0).getText());
		assertEquals("Favoritos", actionBar.getTabAt(1).getText());
		assertEquals("Notificaciones", actionBar.getTabAt(2).getText());
		assertEquals(0, actionBar.getSelectedNavigationIndex());

		ViewPager paginador = (ViewPager) primera.get().findViewById(R.id.id_reservado_para_viewpager);
		// Moving the pager selects the matching tab, and selecting a tab moves the pager. Both
		// directions are checked.
		paginador.setCurrentItem(2);
		assertEquals(2, actionBar.getSelectedNavigationIndex());
		actionBar.selectTab(actionBar.getTabAt(1));
		assertEquals(1, paginador.getCurrentItem());

		Intent tutorial = shadowOf(primera.get()).getNextStartedActivity();
		assertEquals(Tutorial.class.getName(), tutorial.getComponent().getClassName());
		// Running queued work before destroying the first launch lets it finish, so the second
		// launch in the same test asks for no tutorial.
		correr();
		primera.pause().stop().destroy();

		ActivityController<Pestanias> segunda = lanzar(Pestanias.class, null);
		correr();
		assertNull(shadowOf(segunda.get()).getNextStartedActivity());
	}

	@Test
	public void sinServidorLaAppSigueAbiertaYGuardaSusEtiquetas() throws Exception {
		tags("gato");
		ActivityController<Pestanias> conServidor = lanzar(Pestanias.class, null);
		deslizarA(conServidor.get(), 2);
		GridView rejilla = (GridView) conServidor.get().findViewById(R.id.id_gridNotificaciones);
		esperar("el círculo del servidor", () -> rejilla.getAdapter().getCount() == 1);
		conServidor.pause().stop().destroy();

		// From here every request fails because the server is stopped.
		servidor.detener();
		ActivityController<Pestanias> sinServidor = lanzar(Pestanias.class, null);
		// The item is fetched before the refresh is fired so that its action view can be polled.
		// Its returning to null is taken as the download having ended.
		MenuItem refrescar = shadowOf(sinServidor.get()).getOptionsMenu().findItem(R.id.menu_refrescar);
		shadowOf(sinServidor.get()).getOptionsMenu().performIdentifierAction(R.id.menu_refrescar, 0);
		deslizarA(sinServidor.get(), 2);
		esperar("la descarga terminada", () -> refrescar.getActionView() == null);
		correr();
		// The tag synced earlier survives the failed refresh, both in the table and as one circle.
		assertEquals(List.of("gato"), consultar("nombre", "SELECT nombre FROM Notificaciones"));
		assertEquals(1, ((GridView) sinServidor.get().findViewById(R.id.id_gridNotificaciones)).getAdapter().getCount());
	}
}
