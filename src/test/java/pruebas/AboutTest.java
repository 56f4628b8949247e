/*
 * Opens About from the Pestanias options menu. Then checks that each of its three linked views is
 * shown and opens its address with a view intent, and that Up finishes the activity.
 */
package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import actividades.About;
import actividades.Pestanias;
import com.prilador.wtf.R;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends Entorno {

	@Test
	public void elMenuAbreAboutQueEnlazaVideoTwitterEImagenYSeCierraConArriba() {
		Pestanias pestanias = lanzar(Pestanias.class, null).get();
		// Discards whatever Pestanias started on launch, so the next read returns the intent from
		// the menu action.
		shadowOf(pestanias).getNextStartedActivity();
		shadowOf(pestanias).getOptionsMenu().performIdentifierAction(R.id.menu_about, 0);
		Intent pedido = shadowOf(pestanias).getNextStartedActivity();
		assertEquals(About.class.getName(), pedido.getComponent().getClassName());

		About about = lanzar(About.class, pedido).get();
		int[] vistas = { R.id.fl_video, R.id.textView_aboutDirTwitter, R.id.imageView };
		String[] direcciones = { "http://www.youtube.com/watch?feature=player_detailpage&v=EXAMPLE0001", "https://twitter.com/example_studio", "http://vimeo.com/000000000" };
		// Views and addresses pair by index, and each click must leave exactly the next started
		// intent.
		for (int i = 0; i < vistas.length; i++) {
			assertTrue(about.findViewById(vistas[i]).isShown());
			about.findViewById(vistas[i]).performClick();
			Intent ver = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, ver.getAction());
			assertEquals(direcciones[i], ver.getDataString());
		}

		// The home item sent through the options panel is how Up reaches the activity.
		about.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(about.isFinishing());
	}
}
