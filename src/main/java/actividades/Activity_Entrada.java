package actividades;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import fragmentos.Fragment_Entrada;

public class Activity_Entrada extends FragmentActivity {

	/**
	 * Both keys are the contract with the callers: Pestanias fills these two extras under exactly
	 * these names, so renaming either key breaks opening an entry.
	 */
	public static final String KEY_ID_FECHA_ENTRADA = "id_sql4523trt23tert";
	public static final String KEY_TIPO_ENTRADAS_TENGO = "tiposoy4523trt23tert";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//En este caso no usamos setContentView porque colocaremos
		//directamente un fragmento

		//Extraemos el bundle del Intent que ha iniciado la clase y
		//de él sacaremos el id (o fecha con la que trabaja la bd sql) de la entrada
		//y también el tipo de entradas que tengo gracias a LOS ENUM.
		Bundle bundle_de_inicio = getIntent().getExtras();

		String fechaControl_entrada = bundle_de_inicio.getString(KEY_ID_FECHA_ENTRADA);
		// The type travels as a Serializable enum, so the cast must match the
		// Fragment_Entrada.TIPO value the caller put.
		Fragment_Entrada.TIPO tipo_entradas_tengo = (Fragment_Entrada.TIPO) bundle_de_inicio.getSerializable(KEY_TIPO_ENTRADAS_TENGO);
		
		// Only on first creation; after recreation the fragment manager restores the fragment
		// already added, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			//Pedimos al fragmento que nos dé una instancia suya por medio de su método estático
			//y le damos los valores obtenidos.
			Fragment_Entrada f_entrada = Fragment_Entrada.getInstance(fechaControl_entrada, tipo_entradas_tengo);

			Log.v("test3", "fechaControl_entrada: "+fechaControl_entrada+" f_entrada:"+f_entrada);
			
			//Cargamos el fragment
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f_entrada).commit();
		}


	}

}
