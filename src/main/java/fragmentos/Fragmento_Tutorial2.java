package fragmentos;

import com.prilador.wtf.R;

/**
 * Página 2 del tutorial: solo muestra su layout.
 */
public class Fragmento_Tutorial2 extends Fragmento_Tutorial1
{
	public Fragmento_Tutorial2()
	{
		super(R.layout.f_tutorial2);
	}
}
