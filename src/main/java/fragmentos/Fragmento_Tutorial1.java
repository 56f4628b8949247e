package fragmentos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilador.wtf.R;

/**
 * Primera página del tutorial: solo muestra su layout. Las páginas 2 y 3 son iguales con el suyo.
 */
public class Fragmento_Tutorial1 extends Fragment
{
	private final int R_layout_pagina;
	
	public Fragmento_Tutorial1()
	{
		this(R.layout.f_tutorial1);
	}
	
	protected Fragmento_Tutorial1(int R_layout_pagina)
	{
		this.R_layout_pagina = R_layout_pagina;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(container == null)
		{
			return null;
		}
		
		return inflater.inflate(R_layout_pagina, container, false);
	}
}
