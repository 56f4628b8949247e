package actividades;

import adaptadores.Adaptador_Paginacion;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.prilador.wtf.R;

import fragmentos.Fragmento_Tutorial1;
import fragmentos.Fragmento_Tutorial2;
import fragmentos.Fragmento_Tutorial3;
import fragmentos.Fragmento_Tutorial4;

/**
 * Shows the four tutorial pages in a swipeable pager with the action bar hidden.
 */
public class Tutorial extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Cargamos el layout
		setContentView(R.layout.tutorial);
		getActionBar().hide();

		//Recogemos el viewPager sacándolo del layout que acabamos de cargar
		ViewPager mViewPager = (ViewPager)findViewById(R.id.paginacion);
		
		//Preparamos el adaptador
		Adaptador_Paginacion adaptador = new Adaptador_Paginacion( getSupportFragmentManager() );
		
		//Se lo cargamos al viewPager
		mViewPager.setAdapter(adaptador);

		//y empezamos a añadir los fragmentos del tutorial
		// The adapter is already set on the pager, and each aniadirFragmento notifies, so pages
		// appear as they are added. Adding order is page order: "1 Explora" is position 0.
		adaptador.aniadirFragmento(new Fragmento_Tutorial1(), "1 Explora");

		adaptador.aniadirFragmento(new Fragmento_Tutorial2(), "2 Favoritos");

		adaptador.aniadirFragmento(new Fragmento_Tutorial3(), "3 Notificaciones");

		adaptador.aniadirFragmento(new Fragmento_Tutorial4(), "4 Buscar");

	}
	

}
