package actividades;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import fragmentos.Fragment_About;

/**
 * Muestra el fragmento About, como Activity_Entrada muestra el de la entrada.
 */
public class About extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, Fragment_About.getInstance()).commit();
		}
	}

}
