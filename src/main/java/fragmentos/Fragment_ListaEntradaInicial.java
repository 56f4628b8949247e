package fragmentos;

import adaptadores.Adaptador_Lista;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import base_de_datos.CursorLoaderSQLite;

import com.prilador.wtf.R;

import handler.Entrada;

import java.util.ArrayList;

import meltanor.Servidor_a_Local;

import modelo.General;
import modelo.ImagenesCache;

/**
 * Shows rows of the local Entradas table, newest first, filtered by the search box. Reaching the
 * top or bottom of the list downloads more through Servidor_a_Local and then reruns the query. The
 * hosting activity must implement OnListadoInicialEscucha.
 */
public class Fragment_ListaEntradaInicial extends ListFragment implements SearchView.OnQueryTextListener,
		SearchView.OnCloseListener, Adaptador_Lista.OnAdaptadorListener, AbsListView.OnScrollListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	public interface OnListadoInicialEscucha {
		/**
		 * Disparado cuando se cargo la primera tanda de entradas y se mostrava en la lista
		 */
		public void onEntradasPreparadas();

		/**
		 * Disparado cuando se se hizo click en una entrada del listado
		 * 
		 * @param entrada
		 */
		public void onClicEnEntrada(Entrada entrada);
	}

	/**
	 * These are replaced on each onActivityCreated.
	 */
	private ImagenesCache ic;
	private OnListadoInicialEscucha mCallback;
	private SearchView mSearchView;
	private ListView lv;
	private static Fragment_ListaEntradaInicial miInstancia = null;
	private Context contexto;
	private Adaptador_Lista<Entrada> mi_adaptador = null;
	private final String KEY_BUSQUEDA = "busquedah32j534g5jg3245fff625";
	private final String KEY_CARGAR_ENTRADAS_ARRIBA = "cargarArribaOAbajo532hj5345";
	/**
	 * ya_ejecutando stops a second download from starting while one is running. modo_busqueda
	 * turns scroll-triggered downloads off while the search text is not empty.
	 */
	private boolean ya_ejecutando = false, modo_busqueda = false;
	private MenuItem mRefrescar = null;
	private final Handler mHandler = new Handler();
	/**
	 * Makes onEntradasPreparadas fire only once per instance.
	 */
	private boolean is_primerosCargados_paraPush = false;
	/**
	 * onCreateLoader builds a loader only for this id.
	 */
	private final int URL_LOADER = 254785;

	/**
	 * These stay at -1 until the first onScroll call.
	 */
	private int estado_scroll = -1, ultimo_visible = -1, primero_visible = -1, total_items = -1;

	public final String KEY_ENTRADA_CARGADA = "entradaCargadActual53425h43kjh5435h";

	public Fragment_ListaEntradaInicial() {
	}

	/**
	 * Devuelve la instancia de la clase
	 * 
	 * @return
	 */
	public static Fragment_ListaEntradaInicial getInstance() {
		// Every call after the first returns the same instance.
		if (miInstancia == null)
			miInstancia = new Fragment_ListaEntradaInicial();
		return miInstancia;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getView().setBackgroundColor(getResources().getColor(R.color.Blanco));

		ic = new ImagenesCache(getActivity());
		
		setEmptyText("Buscando...");

		// mantener este fragment por cambios de orientacion
		setRetainInstance(true);

		// mostrar botones de busqueda
		setHasOptionsMenu(true);

		contexto = getActivity();

		// crear el adaptador para conectar lineas y Views del nuestro proyecto
		mi_adaptador = new Adaptador_Lista<Entrada>(getActivity(), R.layout.l_lista_inicial_entrada,
				this);
		setListAdapter(mi_adaptador);

		// animar los cambios en la lista
		LayoutTransition lt = new LayoutTransition();
		getListView().setLayoutTransition(lt);
		
		//obtener el ListView
		lv = getListView();
		
		//setear el listener de scroll
		lv.setOnScrollListener(this);
		
		// Hidden until onLoadFinished shows the list.
		setListShown(false);
		
		Bundle bundle = new Bundle();
		// An empty search builds LIKE '%%', which matches every row where descripcion or titulo is
		// not null.
		bundle.putString(KEY_BUSQUEDA, "");
		bundle.putBoolean(KEY_CARGAR_ENTRADAS_ARRIBA, true);
		// Passes false so that a loader that already exists hands back its last result instead of
		// querying again.
		reiniciarLoader(URL_LOADER, bundle, false);
	}

	/**
	 * Usamos esto para convertir el objeto generico Context a uno de nustra propia clase
	 * Esto es necesario para poder enviar llamadas al listener
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mCallback = (OnListadoInicialEscucha) activity;
		} catch (ClassCastException e) {
			// Fails early with a clearer message when the activity does not implement the
			// listener.
			throw new ClassCastException(activity.toString()
					+ " se debe de implementar el listener");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onListItemClick(ListView l, View v, final int position, final long id) {
		// Llamar a este metodo sobreescrito en el Activity
		Entrada elegido = (Entrada) l.getItemAtPosition(position);
		mCallback.onClicEnEntrada(elegido);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// ///////M E T O D O S PARA LA LISTA////////////
	// /////////////////////////////////////////////////////////////////////////////

	@Override
	public void OnEntrada_AsignarViews(Object entrada, View view, boolean esSeleccionada) {
		if (entrada != null) {
			// obtener el texto
			TextView titulo_entrada = (TextView) view.findViewById(R.id.tv_titulo_entrada);

			// These null checks skip any view that the row layout does not have.
			if (titulo_entrada != null) {
				titulo_entrada.setText(((Entrada) entrada).get_titulo());
				General.cambiarTipografia(titulo_entrada,
						General.TIPOGRAFIAS_DISPONIBLES.Stag_Book);
			}

			// imagen
			int imgReqWidth = (int) getResources().getDimension(R.dimen.entrada_anchura);
			int imgReqHeight = (int) getResources().getDimension(R.dimen.entrada_altura);

			ImageView imagen_entrada = (ImageView) view.findViewById(R.id.iv_imagenArticulo);
			if (imagen_entrada != null) {
				// Images are keyed by the entry's fecha_control.
				ic.cargarBitmap(getActivity(),
						((Entrada) entrada).get_Fecha_control(),
						imagen_entrada, imgReqWidth, imgReqHeight);
			}
			
			// es_favorito, mostrar una imagen
			ImageView imagen_esFavorito = (ImageView) view.findViewById(R.id.imageView_esFavorito);

			// Rows are recycled, so both branches must set the visibility. Otherwise a reused row
			// could keep the icon from another entry.
			if (Fragment_Favoritos.es_favorito(getActivity(), ((Entrada)entrada).get_Fecha_control())){
				imagen_esFavorito.setVisibility(View.VISIBLE);
			} else {
				imagen_esFavorito.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void OnEntrada_cambioEnCantidad(int cantidadEntradas, int cantidadSeleccionados) {
	}

	// ///////////////////////////////////
	// ***************************//
	// BOTON BUSCAR LISTADO //
	// ***************************//
	// ///////////////////////////////////

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_busqueda_listado, menu);

		// obtener la accion buscar
		final MenuItem item = menu.findItem(R.id.menu_search);
		mSearchView = (SearchView) item.getActionView();
		
		// poner escucha de que se ha buscqado algo
		mSearchView.setOnQueryTextListener(this);
		// poner escucha de que se ha cerrado
		mSearchView.setOnCloseListener(this);
		
		mRefrescar = menu.findItem(R.id.menu_refrescar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refrescar:
			// The loading layout stays until the download callback clears it.
			item.setActionView(R.layout.l_lista_entrada_cargando_mas_elementos);

			// A zero delay runs the download on the next pass of the main loop, after the menu
			// click has returned.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// Set before the download starts so that scrolling cannot start another one.
					ya_ejecutando = true;
					
					new Servidor_a_Local(contexto, false) {						
						@Override
						public void hacer_despues_de_descargar_datos() {
							Bundle bundle = new Bundle();
							bundle.putString(KEY_BUSQUEDA, "");
							bundle.putBoolean(KEY_CARGAR_ENTRADAS_ARRIBA, false);
							// A restart is needed so the query runs again against the table the
							// download just updated.
							reiniciarLoader(URL_LOADER, bundle, true);
							
							ya_ejecutando = false;
							
							if (mRefrescar != null)
								mRefrescar.setActionView(null);
						}
					}; 
				}
			}, 0);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	// *****************************************//
	// ********* CERRAR VENTANA BUSCAR ********//
	// *****************************************//
	@SuppressLint("NewApi")
	@Override
	public boolean onClose() {
		if (!TextUtils.isEmpty(mSearchView.getQuery())) {
			// Clearing the text fires onQueryTextChange with an empty string. That reloads the
			// unfiltered list and clears modo_busqueda.
			mSearchView.setQuery(null, true);
		}
		// onActionViewCollapsed needs API 14, which is why this check and the SuppressLint are
		// here.
		if (General.is_SO_14_o_mas())
			mSearchView.onActionViewCollapsed();
		// Returning true replaces the SearchView's default close behaviour.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {		
		modo_busqueda = !query.equals(""); //solo itentar recuperar archivos de internet si no se buscan
		return true;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Every keystroke restarts the loader with the new filter.
		modo_busqueda = !newText.equals(""); //solo itentar recuperar archivos de internet si no se buscan
				
		Bundle bundle = new Bundle();
		bundle.putString(KEY_BUSQUEDA, newText);
		bundle.putBoolean(KEY_CARGAR_ENTRADAS_ARRIBA, true);
		reiniciarLoader(URL_LOADER, bundle, true);
		
		return true;
	}

	// *****************************************//
	// ********* CARGAR ARCHIVOS MAS *********//
	// *****************************************//

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		estado_scroll = scrollState;
		// The list edges are checked only once scrolling has stopped.
		if (estado_scroll == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			ejecutar();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// This is one past the last visible index, so it equals total_items exactly when the last
		// row is on screen. For example, first 5 plus 4 visible equals a total of 9.
		ultimo_visible = firstVisibleItem + visibleItemCount;
		primero_visible = firstVisibleItem;
		total_items = totalItemCount;
		
		// When all rows fit on screen, including an empty list (0 >= 0), the scroll state never
		// changes, so the check runs here. ya_ejecutando keeps repeated onScroll calls from
		// stacking downloads.
		if (visibleItemCount >= totalItemCount)
			ejecutar();
	}

	private void ejecutar() {
		if (! ya_ejecutando && ! modo_busqueda) {
			// The loading layout is shown only when one of the branches below starts a download.
			if (mRefrescar != null && (ultimo_visible == total_items || primero_visible == 0)) 
				mRefrescar.setActionView(R.layout.l_lista_entrada_cargando_mas_elementos);
			
			// The bottom edge is tested first, so a list that fits entirely on screen always takes
			// this branch.
			if (ultimo_visible == total_items) {
				ya_ejecutando = true;
				
				new Servidor_a_Local(contexto, true) {
					@Override
					public void hacer_despues_de_descargar_datos() {
						Bundle bundle = new Bundle();
						bundle.putString(KEY_BUSQUEDA, "");
						bundle.putBoolean(KEY_CARGAR_ENTRADAS_ARRIBA, false);
						reiniciarLoader(URL_LOADER, bundle, true);
						
						ya_ejecutando = false;
						
						if (mRefrescar != null)
							mRefrescar.setActionView(null);
					}
				}; 
				
			} else if (primero_visible == 0) {
				// Only reached when the first row is visible and the last row is not.
				ya_ejecutando = true;
				
				new Servidor_a_Local(contexto, false) {
					@Override
					public void hacer_despues_de_descargar_datos() {
						Bundle bundle = new Bundle();
						bundle.putString(KEY_BUSQUEDA, "");
						bundle.putBoolean(KEY_CARGAR_ENTRADAS_ARRIBA, true);
						reiniciarLoader(URL_LOADER, bundle, true);
						
						ya_ejecutando = false;
						
						if (mRefrescar != null)
							mRefrescar.setActionView(null);
					}
				}; 
			}
		}
	}

	// ///////////////////////////////////////
	// ///////////////////////////////////////
	// M E T O D O S P A R A C U R S O R L O A D E R //
	// ///////////////////////////////////////
	// ///////////////////////////////////////

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
		// En esta aplicacion usaremos cursores para obtener las entradas de la base de datos local
		CursorLoaderSQLite baseDatos = null;

		// Any other id returns null.
		switch (loaderID) {
		case URL_LOADER:			
			// % and _ are not escaped, so they still act as LIKE wildcards.
			String texto_buscar = escaparComillas(bundle.getString(KEY_BUSQUEDA));

			String ClausulaSQL = "SELECT * FROM Entradas WHERE (descripcion LIKE '%"  + texto_buscar + "%' OR titulo LIKE '%" + texto_buscar + "%') ORDER BY fecha_control DESC";
			
			baseDatos = new CursorLoaderSQLite(getActivity(), ClausulaSQL, null);
			
			break;
		}

		return baseDatos;
	}

	/**
	 * Duplica las comillas simples para que el texto no rompa la consulta SQL
	 */
	private static String escaparComillas(String texto) {
		// Doubles single quotes, so it's becomes it''s. A null stays null, and concatenating it
		// would put the text null into the query.
		return texto == null ? null : texto.replace("'", "''");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
		// obtener el array list con los datos recibidos
		ArrayList<Entrada> data = new ArrayList<Entrada>();

		// A cursor handed back again (a new view on the same loader) was already read to its end.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			int id_sql = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
			String titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
			String descripcion = cursor.getString(cursor
					.getColumnIndexOrThrow("descripcion"));
			String imagen_url = cursor.getString(cursor
					.getColumnIndexOrThrow("imagen_Entradas_URL"));
			String link = cursor.getString(cursor.getColumnIndexOrThrow("link_Entradas"));
			String id_youtube = cursor.getString(cursor
					.getColumnIndexOrThrow("idYoutube_Entradas"));
			String EntradaFecha = cursor.getString(cursor
					.getColumnIndexOrThrow("fecha_control"));

			// The second argument is always null for rows built here.
			data.add(new Entrada(id_sql, null, imagen_url, titulo, descripcion,link, id_youtube, EntradaFecha));
		}

		// seetear la informacion a la lista; an empty result empties it
		mi_adaptador.aniadir_nuevaLista_sustituyendoLaQueHay(data);
		
		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
		
		if (mRefrescar != null)
			mRefrescar.setActionView(null);

		// data is never null here, so this fires after the first finished load, even if that load
		// found no rows.
		if (!is_primerosCargados_paraPush && data != null) {
			mCallback.onEntradasPreparadas();
			is_primerosCargados_paraPush = true;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// limpiar de la memoria
		mi_adaptador.eliminar_limpiarMemoria();
	}

	/**
	 * Metodo que sirve para Inicializar o recuperar el loader según sea la ocasion
	 * 
	 * @param id_loader
	 * @param bundle
	 */
	private void reiniciarLoader(int id_loader, Bundle bundle,
			boolean rebuscarDatos_sinoRecuperarLosBuscados) {

		// Download callbacks can arrive after the fragment has detached. getLoaderManager needs it
		// attached.
		if (isAdded()) {
			Loader<Object> loader = getLoaderManager().getLoader(id_loader);
			if (loader == null) { // si no existe un loader lo intenciamos
				getLoaderManager().initLoader(id_loader, bundle, this);
			} else {
				// restartLoader reruns the query with the new bundle. initLoader on an existing
				// loader ignores the bundle and hands back the last result again.
				if (rebuscarDatos_sinoRecuperarLosBuscados)
					/*
					 * Si quitamos todos los datos a la lista y que se haga las consulta
					 */
					getLoaderManager().restartLoader(id_loader, bundle, this);
				else
					/*
					 * Si quitamos todos los datos a la lista y que recoja los que ya ha buscado
					 */
					getLoaderManager().initLoader(id_loader, bundle, this);
			}
		}
	}
}
