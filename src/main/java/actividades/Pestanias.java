package actividades;

import adaptadores.Adaptador_Pestanias;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.prilador.wtf.GCMIntentService;
import com.prilador.wtf.R;

import fragmentos.Fragment_Entrada;
import fragmentos.Fragment_ListaEntradaInicial;
import fragmentos.Fragment_ListaFavoritos;
import fragmentos.Fragment_ListaNotificaciones_circulos;

import handler.Entrada;

/**
 * Hosts three tabs in a ViewPager and receives clicks from the list fragments, opening
 * Activity_Entrada with the entry's control date and the TIPO that matches the list it came from.
 */
public class Pestanias extends FragmentActivity implements 
Fragment_ListaEntradaInicial.OnListadoInicialEscucha,
Fragment_ListaFavoritos.OnListadoFavoritosEscucha,
Fragment_ListaNotificaciones_circulos.OnListadoNotificacionesCirculosEscucha
{	
	public static final String KEY_PERFIL_PESTANIAS="perfilPestanias46h767g764f325hfkj5g6j3";

	private ViewPager mViewPager;
	
	private ActionBar actionBar;
	
	private final boolean esPanelDual = false;
	
	private final String KEY_PRIMERA_VEZ_ENTRADO_EN_APP ="Se entr\u00c3\u00b3 pro primera vez en la aplicaci\u00c3\u00b3n 456g5jh63k4jg6fk4f6k45f6k54f654d63es56zfd45x6j45fcv645b67687";
	
	

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		mViewPager = new ViewPager(this);
		// A ViewPager built in code has no id, and Android saves and restores view state by id, so
		// it gets a fixed resource id before becoming the content view.
		mViewPager.setId(R.id.id_reservado_para_viewpager);
		setContentView(mViewPager);

		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		actionBar.setDisplayShowTitleEnabled(false);//Quita el título de la aplicacion
		actionBar.setDisplayShowHomeEnabled(true);
		
		
		
		//Creamos el adaptador para el viewPager.
		Adaptador_Pestanias mTabsAdapter = new Adaptador_Pestanias(
				this, 				
				getSupportFragmentManager(), 
				mViewPager); 

		// Tab order sets the page index: Listado is 0, Favoritos 1, Notificaciones 2.
		mTabsAdapter.addTab(actionBar.newTab().setText("Listado"), Fragment_ListaEntradaInicial.class, null);
		mTabsAdapter.addTab(actionBar.newTab().setText("Favoritos"), Fragment_ListaFavoritos.class, null);
		mTabsAdapter.addTab(actionBar.newTab().setText("Notificaciones"), Fragment_ListaNotificaciones_circulos.class, null);
		
		
		//Comprobamos si es la primera vez que se entra en la aplicación
		Boolean es_primera_vez = getSharedPreferences(KEY_PERFIL_PESTANIAS,
                Context.MODE_PRIVATE).getBoolean(KEY_PRIMERA_VEZ_ENTRADO_EN_APP, true);

		// The flag is written right after launching the tutorial, not when it ends, so leaving the
		// tutorial early still marks it as seen. commit() writes synchronously.
		if(es_primera_vez){

			//Si es la primera vez, iniciamos el tutorial
			Intent intent = new Intent(getApplicationContext(), Tutorial.class);
			startActivity(intent);

			//y damos el tutorial por visto en la memoria
			SharedPreferences settings = getApplicationContext().getSharedPreferences(KEY_PERFIL_PESTANIAS, 
					Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(KEY_PRIMERA_VEZ_ENTRADO_EN_APP, false);		
			editor.commit();

		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			Intent intent = new Intent (getApplicationContext(),About.class);
			startActivity(intent);
			break;

		default:

			break;
		}
		// Every case falls through to super, including after opening About.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onEntradasPreparadas() {
		Bundle bundle = getIntent().getExtras();
		
		//Si la actividad se lanza desde una notificación push, los datos vienen en el
		//bundle del Intent que la inició.

		if(bundle!=null &&!push_visitado)
		{
			push_visitado =true;

			//Extraemos el extra con la fecha de control de la entrada a abrir.
			String fecha_entrada_a_abrir = bundle.getString(GCMIntentService.EXTRA_FECHA_ENTRADA_A_ABRIR);

			mostrarDetalle_EntradaInicial(fecha_entrada_a_abrir);
		}


	}
	
	/**
	 * Not saved in the instance state, so it starts false again whenever the activity is
	 * recreated.
	 */
	private boolean push_visitado = false; 
	
	@Override
	public void onClicEnEntrada(Entrada elegido) {
		mostrarDetalle_EntradaInicial(elegido.get_Fecha_control());
	}


	//Abre la actividad de detalle con una entrada del listado principal.
	private void mostrarDetalle_EntradaInicial(String fechaControl_entrada){

		// Same launch as mostrarDetalle_Favoritos except for the TIPO sent.
		Intent intent=new Intent(getApplicationContext(), Activity_Entrada.class);
		//Metemos las fechas de control para que saque de ahí lo que necesita.
		intent.putExtra(Activity_Entrada.KEY_ID_FECHA_ENTRADA, fechaControl_entrada);
		//También el tipo de entradas que tengo para pedir correctamente las entradas a 
		//la base de datos SQLITE
		intent.putExtra(Activity_Entrada.KEY_TIPO_ENTRADAS_TENGO, Fragment_Entrada.TIPO.entrada_normal);
		startActivity(intent);
		
	}
	
	@Override
	public void onClicEnFavorito(Entrada favorito_elegido) {

		mostrarDetalle_Favoritos(favorito_elegido.get_Fecha_control());
				
	}
	private void mostrarDetalle_Favoritos(String fechaControl_entrada){
		
		Intent intent=new Intent(getApplicationContext(), Activity_Entrada.class);
		//Metemos las fechas de control para que saque de ahí lo que necesita.
		intent.putExtra(Activity_Entrada.KEY_ID_FECHA_ENTRADA, fechaControl_entrada);
		//También el tipo de entradas que tengo para pedir correctamente las entradas a 
		//la base de datos SQLITE
		intent.putExtra(Activity_Entrada.KEY_TIPO_ENTRADAS_TENGO, Fragment_Entrada.TIPO.favoritos);
		startActivity(intent);
	}
	
	
	/**
	 * Written to a different preference file from KEY_PERFIL_PESTANIAS; whoever reads it must use
	 * the same file name and key.
	 */
	@Override
	public void onEnvioPushCorrectoAlServidor() {
		//Ordenamos que no se envíe el Push en el futuro.
		SharedPreferences settings_DST = getApplicationContext().getSharedPreferences(Fragment_ListaNotificaciones_circulos.KEY_PERFIL_SALVADOS, 
				Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor_DST = settings_DST.edit();
		editor_DST.putBoolean(Fragment_ListaNotificaciones_circulos.KEY_ES_PUSH_CORRECTAMENTE_SALVADO, 	true);		
		editor_DST.commit();
	}
}
