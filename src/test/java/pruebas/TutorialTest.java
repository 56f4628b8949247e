/*
 * Robolectric test of the Tutorial that Pestanias asks for on its first launch. It checks a hidden
 * action bar, four titled pages, and a close button on the last page that finishes the activity.
 */
package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import actividades.Pestanias;
import actividades.Tutorial;
import com.prilador.wtf.R;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends Entorno {

	@Test
	public void elPrimerArranqueMuestraLasCuatroPaginasYElBotonFinalLoCierra() {
		// The Tutorial is started with the exact intent Pestanias requested.
		Intent pedido = shadowOf(lanzar(Pestanias.class, null).get()).getNextStartedActivity();
		Tutorial tutorial = lanzar(Tutorial.class, pedido).get();
		assertFalse(tutorial.getActionBar().isShowing());

		ViewPager paginador = (ViewPager) tutorial.findViewById(R.id.paginacion);
		PagerAdapter paginas = paginador.getAdapter();
		List<String> nombres = new ArrayList<String>();
		for (int i = 0; i < paginas.getCount(); i++) {
			nombres.add(paginas.getPageTitle(i).toString());
		}
		assertEquals(List.of("1 Explora", "2 Favoritos", "3 Notificaciones", "4 Buscar"), nombres);

		// Each page change is followed by correr() so the title strip updates before it is read.
		for (int i = 1; i < 4; i++) {
			paginador.setCurrentItem(i);
			correr();
		}
		ViewGroup tira = (ViewGroup) tutorial.findViewById(R.id.pager_title_strip);
		// A PagerTitleStrip holds the previous, current and next titles, so child 1 is the current
		// page.
		assertEquals("4 Buscar", ((TextView) tira.getChildAt(1)).getText().toString());
		Button cerrar = (Button) tutorial.findViewById(R.id.button_cerrarTutorial);
		assertTrue(cerrar.isShown());
		cerrar.performClick();
		assertTrue(tutorial.isFinishing());
	}
}
