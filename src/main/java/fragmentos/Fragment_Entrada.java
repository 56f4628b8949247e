/*
 * Shows one stored entry, read by id from either the entries table or the favourites table, with
 * its image, title and HTML description, and lets the user open its link or video, share it and
 * toggle it as a favourite. getInstance keeps one shared fragment and writes the id and table type
 * into static fields, which the loader and the favourite menu handlers read later. Each onResume
 * shows the progress bar and restarts a cargar_background loader. Its result reaches
 * actualizar_view through onLoadFinished, which fills the views, stores title and link, and
 * invalidates the options menu so the share intent and favourite icons are rebuilt from the loaded
 * data.
 */
package fragmentos;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import base_de_datos.BaseDeDatos;

import com.prilador.wtf.R;

import handler.Entrada;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import modelo.General;

public class Fragment_Entrada extends Fragment implements LoaderManager.LoaderCallbacks<Entrada> {

	/**
	 * Single shared instance returned by getInstance; the id and type fields below are static too,
	 * so every caller of getInstance changes what that one fragment shows on its next load.
	 */
	private static Fragment_Entrada miInstancia = null;
	private static String cont_EntradaFecha = null;
	/**
	 * Chooses the table queried in loadInBackground; it is read there at load time, not captured
	 * when the loader is built.
	 */
	private static TIPO tipo_tiene = null;
	public enum TIPO {
		entrada_normal,
		favoritos
	}
	
	private String cont_titulo = "";
	private String cont_link = "";
	
	/**
	 * Plain-text form of the parsed description, used as the body of the share text.
	 */
	private String descripcion_prep;
	private CharSequence descripcion_preparada;
	
	/**
	 * Reuses the existing fragment and only replaces the entry id and type, so the new values are
	 * loaded the next time the fragment resumes.
	 */
	public static final Fragment_Entrada getInstance(String Entrada_id, TIPO tipo){
		if(miInstancia == null){
			miInstancia = new Fragment_Entrada();
		}
		poner_id(Entrada_id, tipo);
		return miInstancia;
	}
	
	/**
	 * After this runs cont_EntradaFecha always equals nueva_id. Resetting it to an empty string
	 * when the type changes also means the first call with a non-null type never calls equals on
	 * the initial null.
	 */
	private static void poner_id(String nueva_id, TIPO tipo) {
		if(tipo_tiene != tipo) {
			tipo_tiene = tipo;
			cont_EntradaFecha = "";
		}
		if(!cont_EntradaFecha.equals(nueva_id)) {
			cont_EntradaFecha = nueva_id;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Ponemos la action bar
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); //para que aparezca la flecha de volver en la action bar
		actionBar.setDisplayShowTitleEnabled(false);
		
		// With no parent container nothing is inflated, null is returned and the options menu is
		// not enabled.
		if(container != null) {
			setHasOptionsMenu(true);
			view = inflater.inflate(R.layout.f_entrada, null);
		}
		
		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow closes the whole activity rather than returning to an earlier fragment.
			case android.R.id.home:
				getActivity().finish();
				break;

			default:
				break;
		}
		return false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Loader id 1 is the only id this fragment uses, so each resume replaces any earlier load
		// of this screen.
		reiniciarLoader(1, null);
	}
	
	/**
	 * Reverses what reiniciarLoader did by showing the content and hiding the progress bar, then
	 * fills each view from the loaded entry.
	 */
	private void actualizar_view (final Entrada entrada) {
		
		LinearLayout ll_contenido = (LinearLayout) getActivity().findViewById(R.id.ll_contenidoEntrada);
		ll_contenido.setVisibility(LinearLayout.VISIBLE);
		ProgressBar progreso = (ProgressBar) getActivity().findViewById(R.id.progressBar_contenidoEntrada);
		progreso.setVisibility(ProgressBar.GONE);
		
		ImageView imagen_entrada = (ImageView)getActivity().findViewById(R.id.f_entrada_imagen);
		if (imagen_entrada != null)
			imagen_entrada.setImageBitmap(entrada.get_imagen());
		
		imagen_entrada.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = entrada.get_link();
				if (!url.startsWith("https://") && !url.startsWith("http://")){
				url = "http://" + url;
				}
				if (entrada.get_id_youtube() != null && !entrada.get_id_youtube().equals("")) {
					url = "http://www.youtube.com/watch?v=" + entrada.get_id_youtube();
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});
		
		LinearLayout iv_icono_youtube = (LinearLayout)getActivity().findViewById(R.id.capaParaOscurecerVideo);
		// The darkening layer over the image is shown only for entries with a non-empty YouTube
		// id; INVISIBLE keeps its space in the layout.
		if (entrada.get_id_youtube() != null && !entrada.get_id_youtube().equals("")) {
			iv_icono_youtube.setVisibility(LinearLayout.VISIBLE);
		} else {
			iv_icono_youtube.setVisibility(LinearLayout.INVISIBLE);
		}
		
		TextView t_titulo = (TextView)getActivity().findViewById(R.id.f_entrada_titulo);
		if (t_titulo != null) {
			t_titulo.setText(entrada.get_titulo());
			General.cambiarTipografia(t_titulo, General.TIPOGRAFIAS_DISPONIBLES.Stag_Book);
		}
		TextView t_descripcion = (TextView)getActivity().findViewById(R.id.f_entrada_contenido);
		if (t_descripcion != null) {

			// The first two replaces remove the literal two-character texts backslash-n and
			// backslash-r, not real line breaks. Real tabs and &nbsp; entities are removed before
			// the HTML is parsed.
			descripcion_preparada = Html.fromHtml(entrada.get_descripcion()
					.replace("\\n", "")
					.replace("\\r", "")
					.replace("\t", "")
					.replace("&nbsp;", "")
			);
			// Converting the parsed text back to a String drops the markup, so the share intent
			// carries plain text.
			descripcion_prep = descripcion_preparada.toString();
			t_descripcion.setText(descripcion_preparada);
			t_descripcion.setMovementMethod(LinkMovementMethod.getInstance()); //para que se pueda hacer clic en los links
			
			General.cambiarTipografia(t_descripcion, General.TIPOGRAFIAS_DISPONIBLES.HelveticaNeuelPro_MD2);
		}
		
		// These fields feed the share intent, which is only rebuilt when invalidateOptionsMenu
		// below makes the activity call onCreateOptionsMenu again.
		cont_titulo = entrada.get_titulo();
		cont_link = entrada.get_link();
		
		getActivity().invalidateOptionsMenu();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
	    // Only one of the two share items is set visible, chosen by General.is_SO_14_o_mas().
	    inflater.inflate(R.menu.menu_entrada, menu);
	    Intent intent_compartir = new Intent(Intent.ACTION_SEND);
	    intent_compartir.setType("*/*"); //para que aparezcan todas las aplicaciones posibles
	    intent_compartir.putExtra(Intent.EXTRA_TITLE, cont_titulo);
	    intent_compartir.putExtra(Intent.EXTRA_SUBJECT, cont_titulo);
	    // The shared text joins the link and the plain description with a blank line between them.
	    intent_compartir.putExtra(Intent.EXTRA_TEXT, cont_link + "\n\n" + descripcion_prep);
	    if(General.is_SO_14_o_mas()) {
	    	MenuItem boton_compartir = menu.findItem(R.id.menu_share);
	    	boton_compartir.setVisible(true);
	    	// The provider keeps the intent it is given, so setting it on every menu rebuild is
	    	// what lets it pick up newly loaded title, link and description.
	    	ShareActionProvider mShareActionProvider = (ShareActionProvider)menu.findItem(R.id.menu_share).getActionProvider();
	    	mShareActionProvider.setShareHistoryFileName("share_history.xml");
	    	mShareActionProvider.setShareIntent(intent_compartir);
	    } else {
	    	MenuItem boton_compartir = menu.findItem(R.id.menu_share_antiguo);
	    	boton_compartir.setVisible(true);
	    	boton_compartir.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				public boolean onMenuItemClick(MenuItem item) {
					// This path launches the send intent directly, without a chooser or share
					// history.
					startActivity(intent_compartir);
					return false;
				}
			});
	    }
	  
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Two menu items stand for the two favourite states; only the one matching the database is
		// visible, and each click writes the change and invalidates the menu so this method runs
		// again and swaps them.
		MenuItem favorito_off = menu.findItem(R.id.menu_favorito_off);
		final MenuItem favorito_on = menu.findItem(R.id.menu_favorito_on);
		favorito_on.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Fragment_Favoritos.borrar_de_favoritos(getActivity(), cont_EntradaFecha);
				getActivity().invalidateOptionsMenu();
				return false;
			}
		});
		favorito_off.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Fragment_Favoritos.guardar_en_favoritos(getActivity(), cont_EntradaFecha);
				getActivity().invalidateOptionsMenu();
				return false;
			}
		});
		
		// Queried with the static id, so it reflects whichever entry getInstance last set.
		boolean es_favorito = Fragment_Favoritos.es_favorito(getActivity(), cont_EntradaFecha);
		favorito_off.setVisible(!es_favorito);
		favorito_on.setVisible(es_favorito);
	}
	
	/**
	 * Static nested loader, so it holds no reference to the fragment; the entry id is fixed when
	 * it is constructed, while the table type comes from the static tipo_tiene at load time.
	 */
	private static class cargar_background extends AsyncTaskLoader<Entrada>
	{
		/**
		 * Last delivered entry, cached so a new start of loading hands it back without another
		 * query; cleared in onReset.
		 */
		private Entrada m_entrada;
		private final String cont_EntradaFecha;
		private final Context contexto;
		
		public cargar_background(Context contexto, String cont_EntradaFecha)
		{
			super(contexto);
			this.contexto = contexto;
			this.cont_EntradaFecha = cont_EntradaFecha;
		}
		
		@Override
		protected void onStartLoading()
		{
			if (m_entrada != null)
			{ //si ya los datos estan cargados, los devolvemos (para no recargarlos constantemente)
				deliverResult(m_entrada);
			}
			else
			{ //si no lo esta, lo hacemos
				forceLoad();
			}
		}
		
		
		@Override
		public Entrada loadInBackground()
		{
			BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
			BD.Abrir_BD();
			
			String ClausulaSQL = "";
			
			switch (tipo_tiene) {
				case entrada_normal:
					// Both queries match fecha_control against the id, escaped so a quote in it
					// cannot end the SQL literal.
					ClausulaSQL = "SELECT * FROM Entradas WHERE fecha_control='" + Fragment_Favoritos.escapar_sql(cont_EntradaFecha) + "'";
					break;
				case favoritos:
					ClausulaSQL = "SELECT * FROM Favoritos WHERE fecha_control='" + Fragment_Favoritos.escapar_sql(cont_EntradaFecha) + "'";
					break;
				default:
					break;
			}
			
			Entrada entrada_devolver = null;
			
			int id_sql;
			String titulo, descripcion, imagen_url, link, id_youtube, EntradaFecha;
			
			byte array_bits_imagen[];
			Bitmap imagen = null;
			
			// se repite la consulta hasta que la entrada tenga imagen, mientras la pantalla siga
			// en marcha: al pararse el loader se deja de esperar, y al volver se carga de nuevo
			while (imagen == null && isStarted()){
				// Only the first row of each query is read; a row whose blob is missing or does
				// not decode leaves imagen null, so the query runs again.
				Cursor cursor = BD.consultar_Datos(ClausulaSQL);
				if (cursor.moveToNext())
				{
					id_sql = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
					titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
					descripcion = cursor.getString(cursor.getColumnIndexOrThrow("descripcion"));
					imagen_url = cursor.getString(cursor.getColumnIndexOrThrow("imagen_Entradas_URL"));
					link = cursor.getString(cursor.getColumnIndexOrThrow("link_Entradas"));
					id_youtube = cursor.getString(cursor.getColumnIndexOrThrow("idYoutube_Entradas"));
					EntradaFecha = cursor.getString(cursor.getColumnIndexOrThrow("fecha_control"));
					array_bits_imagen = cursor.getBlob(cursor.getColumnIndexOrThrow("imagen_Entradas"));
					
					if (array_bits_imagen != null)
						imagen = BitmapFactory.decodeByteArray(array_bits_imagen, 0, array_bits_imagen.length);
					
					if (imagen != null){
						entrada_devolver = new Entrada(id_sql, imagen, imagen_url, titulo, descripcion, link, id_youtube, EntradaFecha);
					} 
				}
				
				cursor.close();
			}
			
			// If the loop ended because loading stopped before an image was found, null is
			// returned.
			BD.Cerrar_BD();
			return entrada_devolver;
		}
		
		@Override
		public void deliverResult(Entrada entrada)
		{
			// The entry is cached in m_entrada even when the loader is not started, and is passed
			// to the callbacks only while started, so onStartLoading can hand it over later.
			if (isReset())
			{
				onLiberarRecursos(entrada);
			}
			
			m_entrada = entrada;
			
			if (isStarted())
			{
				super.deliverResult(entrada);
			}
			
			if (entrada != null)
			{
				onLiberarRecursos(entrada);
			}
		}
		
		@Override
		protected void onStopLoading()
		{
			// Once loading is stopped, isStarted() returns false, which also ends the waiting loop
			// in loadInBackground.
			cancelLoad();
		}
		
		@Override
		public void onCanceled(Entrada entrada)
		{
			super.onCanceled(entrada);
			
			onLiberarRecursos(entrada);
		}
		
		@Override
		protected void onReset()
		{
			// Any running load is cancelled and the cache cleared, so the next start queries the
			// database again.
			super.onReset();
			
			onStopLoading();
			
			if (m_entrada != null)
			{
				onLiberarRecursos(m_entrada);
				m_entrada = null;
			}
		}
		
		protected void onLiberarRecursos(Entrada entrada)
		{
			
		}
		
		@SuppressLint("SimpleDateFormat")
		private Date String_a_Date(String Fecha)
		{
			// Expects year-month-day followed by hours:minutes:seconds on a 24-hour clock; text
			// that fails to parse yields null after the stack trace is printed.
			SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			
			try
			{
				date = formatoDelTexto.parse(Fecha);
			}
			catch (ParseException ex)
			{
				ex.printStackTrace();
				//NO HACEMOS NADA, devolvemos la fecha en null
			}
			
			return date;
		}
		
	}

	@Override
	public Loader<Entrada> onCreateLoader(int id_loader, Bundle bundle) {
		// Built with the current static id, so a restart picks up the id set by the latest
		// getInstance call.
		return new cargar_background(getActivity(), cont_EntradaFecha);
	}

	@Override
	public void onLoadFinished(Loader<Entrada> loader, Entrada datos) {
		actualizar_view(datos);
	}

	@Override
	public void onLoaderReset(Loader<Entrada> arg0) {
		//No hacemos nada
	}
	
	private void reiniciarLoader(int id_loader, Bundle bundle)
	{
		// Hides the content and shows the progress bar until actualizar_view reverses this.
		LinearLayout ll_contenido = (LinearLayout) getActivity().findViewById(R.id.ll_contenidoEntrada);
		ll_contenido.setVisibility(LinearLayout.GONE);
		ProgressBar progreso = (ProgressBar) getActivity().findViewById(R.id.progressBar_contenidoEntrada);
		progreso.setVisibility(ProgressBar.VISIBLE);
		
		// restartLoader discards the previous loader and its cached entry, forcing a fresh query;
		// initLoader would reuse an existing loader with id 1.
		if (isAdded())
			//para reiniciar el loader
			getLoaderManager().restartLoader(id_loader, bundle, this);
		else {
			//la primera vez se inicializa el loader
			getLoaderManager().initLoader(id_loader, bundle, this);
		}
	}
}
