package fragmentos;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prilador.wtf.R;

/**
 * Last tutorial screen. Its only action is to close the whole hosting activity.
 */
public class Fragmento_Tutorial4 extends Fragment implements View.OnClickListener
{
	/*------------
	 * atributos
	 ------------*/
	private Activity activity;
	
	/*------------
	 * Caracteristicas del fragmento
	 ------------*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// When there is no container to attach to, no view is inflated and the fragment shows
		// nothing.
		if(container == null)
		{
			return null;
		}
		
		//diciendo el xml principal
		View view = inflater.inflate(R.layout.f_tutorial4, container,false);
		
		//////////////////
		//Cargando los objetos del layout
		//Preparando el boton de cerrar el tutorial
		Button botonCerrar = (Button) view.findViewById(R.id.button_cerrarTutorial);
		botonCerrar.setOnClickListener(this);
		
		//////////////////
		//retornando la vista del objeto
		return view;
	}
	
	/**------------------
	* Metodo que indica cuando el fragmento esta asociado a una activity
	------------------*/
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// The activity is stored so onClick can finish it later.
		this.activity = activity;
	}

	/**------------------
	* El usuario selecciona el tutorial saltandse todo
	------------------*/
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//Cliqueando sobre cerrar el tutorial
			case R.id.button_cerrarTutorial:
	    		// This finishes the hosting activity, not just this fragment.
	    		activity.finish();
				break;

			default:
				break;
		}
	}
	
}
