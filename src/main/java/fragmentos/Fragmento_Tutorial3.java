package fragmentos;

import com.prilador.wtf.R;

/**
 * Página 3 del tutorial: solo muestra su layout.
 */
public class Fragmento_Tutorial3 extends Fragmento_Tutorial1
{
	public Fragmento_Tutorial3()
	{
		super(R.layout.f_tutorial3);
	}
}
