package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.view.ViewPager;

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
		paginador.setCurrentItem(2);
		assertEquals(2, actionBar.getSelectedNavigationIndex());
		actionBar.selectTab(actionBar.getTabAt(1));
		assertEquals(1, paginador.getCurrentItem());

		Intent tutorial = shadowOf(primera.get()).getNextStartedActivity();
		assertEquals(Tutorial.class.getName(), tutorial.getComponent().getClassName());
		correr();
		primera.pause().stop().destroy();

		ActivityController<Pestanias> segunda = lanzar(Pestanias.class, null);
		correr();
		assertNull(shadowOf(segunda.get()).getNextStartedActivity());
	}
}
