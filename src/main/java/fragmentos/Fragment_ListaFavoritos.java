package fragmentos;

import adaptadores.Adaptador_Lista;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import base_de_datos.CursorLoaderSQLite;

import com.prilador.wtf.R;

import handler.Entrada;

import java.util.ArrayList;

import modelo.ImagenesCache;

/**
 * Shows rows of the local Favoritos table, filtered by the search box, with no network access. The
 * hosting activity must implement OnListadoFavoritosEscucha.
 */
public class Fragment_ListaFavoritos extends ListFragment implements SearchView.OnQueryTextListener,
		SearchView.OnCloseListener, Adaptador_Lista.OnAdaptadorListener, LoaderManager.LoaderCallbacks<Cursor> {

	public interface OnListadoFavoritosEscucha {
		/**
		 * Disparado cuando se hizo click en un favorito del listado
		 */
		public void onClicEnFavorito(Entrada entrada);
	}

	/**
	 * Replaced on each onActivityCreated.
	 */
	private ImagenesCache ic;

	private OnListadoFavoritosEscucha mCallback;
	private SearchView mSearchView;
	private static Fragment_ListaFavoritos miInstancia = null;
	private Adaptador_Lista<Entrada> mi_adaptador = null;
	private final String KEY_BUSQUEDA = "busquedah534h534kh5k243h58";

	public Fragment_ListaFavoritos() {
	}

	/**
	 * Devuelve la instancia de la clase
	 * 
	 * @return
	 */
	public static Fragment_ListaFavoritos getInstance() {
		// Every call after the first returns the same instance.
		if (miInstancia == null)
			miInstancia = new Fragment_ListaFavoritos();
		return miInstancia;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getView().setBackgroundColor(getResources().getColor(R.color.Blanco));

		// cargar cache de imagenes
		ic = new ImagenesCache(getActivity());

		setEmptyText("Aquí aparecerán tus favoritos");

		// mantener este fragment por cambios de orientacion
		setRetainInstance(true);

		// mostrar botones de busqueda
		setHasOptionsMenu(true);

		// crear el adaptador para conectar lineas y Views del nuestro proyecto
		mi_adaptador = new Adaptador_Lista<Entrada>(getActivity(), R.layout.l_lista_inicial_entrada,
				this);
		setListAdapter(mi_adaptador);
		// Hidden until onLoadFinished shows the list.
		setListShown(false);

		Bundle bundle = new Bundle();
		bundle.putString(KEY_BUSQUEDA, "");
		getLoaderManager().initLoader(URL_LOADER, bundle, this);

		// animar los cambios en la lista
		LayoutTransition lt = new LayoutTransition();
		getListView().setLayoutTransition(lt);

		// Recuperar el id de la entrada cargada
		if (savedInstanceState != null && mIdSQL_entrada != -1)
			mIdSQL_entrada = savedInstanceState.getInt(KEY_ENTRADA_CARGADA, 0);
	}

	/**
	 * Usamos esto para convertir el objeto generico Context a uno de nustra propia clase Esto es necesario para poder enviar llamadas al listener
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mCallback = (OnListadoFavoritosEscucha) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " se debe de implementar el listener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Bundle bundle = new Bundle();
		bundle.putString(KEY_BUSQUEDA, "");
		// Reruns the query on every resume so that favourites changed elsewhere show up. This also
		// drops any active filter.
		reiniciarLoader(URL_LOADER, bundle, true);
	}

	/**
	 * Stays -1 until it is assigned, and is written into the saved state as it is.
	 */
	private int mIdSQL_entrada = -1;
	public final String KEY_ENTRADA_CARGADA = "entradaCargadActual53425h43kjh5435h8";

	/** salvar el id de la entrada cargada */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(KEY_ENTRADA_CARGADA, mIdSQL_entrada);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// ///////M E T O D O S P A R A L A L I S T A////////////
	// /////////////////////////////////////////////////////////////////////////////

	@Override
	public void OnEntrada_AsignarViews(Object entrada, View view, boolean esSeleccionada) {
		if (entrada != null) {
			// obtener el texto
			TextView titulo_entrada = (TextView) view.findViewById(R.id.tv_titulo_entrada);

			// Skipped when the row layout does not have the view.
			if (titulo_entrada != null) {
				titulo_entrada.setText(((Entrada) entrada).get_titulo());
			}

			// imagen
			int imgReqWidth = (int) getResources().getDimension(R.dimen.entrada_anchura);
			int imgReqHeight = (int) getResources().getDimension(R.dimen.entrada_altura);
			ImageView imagen_entrada = (ImageView) view.findViewById(R.id.iv_imagenArticulo);
			if (imagen_entrada != null)
				ic.cargarBitmap(getActivity(), 
						((Entrada) entrada).get_Fecha_control(),
						imagen_entrada, imgReqWidth, imgReqHeight);
		}
	}

	@Override
	public void OnEntrada_cambioEnCantidad(int cantidadEntradas, int cantidadSeleccionados) {
	}

	@Override
	public void onListItemClick(ListView l, View v, final int position, final long id) {
		// Llamar a este metodo sobreescrito en el Activity
		Entrada elegido = (Entrada) l.getItemAtPosition(position);

		mCallback.onClicEnFavorito(elegido);
	}

	// ///////////////////////////////////
	// ***************************//
	// MUESTRA OPCIONES MENU//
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

		// ocultar el boton de refrescar
		MenuItem refrescar = menu.findItem(R.id.menu_refrescar);
		// Favourites come only from the local table, so the refresh button is hidden.
		refrescar.setVisible(false);
	}

	// *****************************************//
	// ********* CERRAR VENTANA BUSCAR ********//
	// *****************************************//

	@Override
	public boolean onClose() {
		if (!TextUtils.isEmpty(mSearchView.getQuery())) {
			// Clearing the text fires onQueryTextChange with an empty string, which reloads every
			// favourite.
			mSearchView.setQuery(null, true);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_BUSQUEDA, newText);
		// Every keystroke reruns the query.
		reiniciarLoader(URL_LOADER, bundle, true);

		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Filtering already happens on each text change, so submit only consumes the event.
		return true;
	}

	// ///////////////////////////////////////
	// ///////////////////////////////////////
	// M E T O D O S P A R A C U R S O R L O A D E R //
	// ///////////////////////////////////////
	// ///////////////////////////////////////

	private final int URL_LOADER = 1587498;

	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
		Log.v("test2", "FAVORITOS onCreateLoader1");
		// En esta aplicacion usaremos cursores para obtener los favoritos de la base de datos local
		CursorLoaderSQLite baseDatos = null;

		switch (loaderID) {
		case URL_LOADER:
			// % and _ are not escaped, so they still act as LIKE wildcards.
			String texto_buscar = escaparComillas(bundle.getString(KEY_BUSQUEDA));

			// There is no ORDER BY, so rows come back in whatever order SQLite returns.
			String ClausulaSQL = "SELECT * FROM Favoritos WHERE (descripcion LIKE '%"
					+ texto_buscar + "%' OR titulo LIKE '%" + texto_buscar + "%')";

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

			data.add(new Entrada(id_sql, null, imagen_url, titulo, descripcion, link, id_youtube,
					EntradaFecha));
		}

		// seetear la informacion a la lista; an empty result empties it
		mi_adaptador.aniadir_nuevaLista_sustituyendoLaQueHay(data);

		// The list should now be shown.
		if (isResumed()) {
			// The list animates in only while the fragment is resumed.
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// limpiar de la memoria
		Log.v("test2", "onLoaderReset ");
		// The adapter holds Entrada copies, not the cursor, so they are dropped here.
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

		// getLoaderManager needs the fragment to be attached.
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
