package fragmentos;

import adaptadores.Adaptador_Lista;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import base_de_datos.BD_Datos;
import base_de_datos.BaseDeDatos;
import base_de_datos.CursorLoaderSQLite;

import com.prilador.wtf.R;

import handler.notificacion_tagCirculo;

import java.util.ArrayList;
import java.util.Set;

import meltanor.Local_a_Servidor;
import meltanor.Push;
import meltanor.Servidor_a_Local;

import modelo.General;

import vista.view_circuloTag;

/**
 * Shows the user's notification tags as circles in a grid backed by the Notificaciones table. Each
 * row's orden_servidor column says what still has to be done on the server, and pending work is
 * sent in onPause.
 */
public class Fragment_ListaNotificaciones_circulos extends Fragment implements Adaptador_Lista.OnAdaptadorListener, LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener
{
	public static final String KEY_ES_PUSH_CORRECTAMENTE_SALVADO = "ordenenvioestadopushsdf4gh5gg7643jh6gk43f52jhg6532jkl";
	public static final String KEY_PERFIL_SALVADOS = "perfilSalvados46h767g764f325hfkj5g6j3";
	/**------------------
	 * atributos
	 ------------------*/
	private final int URL_LOADER = 575675;
	private OnListadoNotificacionesCirculosEscucha mCallback = null;
	private static Fragment_ListaNotificaciones_circulos miInstancia = null;
	private Context contexto = null;
	private Adaptador_Lista<notificacion_tagCirculo> mi_adaptador = null;
	private FrameLayout FL_NotificacionesListaVacia;
	private final int TAMANIO_MIN_CARACTERES_TAG = 1;
	private AutoCompleteTextView actv_aniadirTag;
	private Button b_aniadirTag;
	private final int[] array_colores = { Color.parseColor("#ffcb4542"),  Color.parseColor("#ff07b59a"), Color.parseColor("#ffbec946"), Color.parseColor("#ff9944c6") };
	private final Handler mHandler = new Handler();
	private int colorCirculoToca = 0;
	//para comprobar el  tamaño de aquel tag que tenga el tamaño más grande
	private int cantidad_mayor = 0;
		
	
	/**------------------
	* Estados posibles de una entrada, es decir, que hay que hacer con ella
	------------------*/
	private enum ORDEN_SERVIDOR
	{
		/**
		 * These numbers are stored in the orden_servidor column, so changing them would
		 * reinterpret rows already in the database. 1 means the tag still has to be uploaded.
		 */
		EnviarAlServidor(1),
		/**
		 * 2 means the row is hidden from the grid and waits for the server to be told to remove
		 * it.
		 */
		BorrarDelServidor(2),
		/**
		 * 0 means the server already agrees with the row.
		 */
		Correcto(0);
		private ORDEN_SERVIDOR(int i) {valor=i;};
		private int valor = -1;
		public int getValor(){return valor;}
	}
	
	/*------------
	 * interfaz para mandar eventos a la activity principal
	 ------------*/
	public interface OnListadoNotificacionesCirculosEscucha
	{
		public void onEnvioPushCorrectoAlServidor();
	};
	
	/**------------------
	* Devuelve el objeto particular de la clase para hacer su equivalente a patron singleton
	------------------*/
	public static Fragment_ListaNotificaciones_circulos getInstance()
	{
		// The instance is created lazily and shared afterwards, so the adapter, colour counter and
		// cantidad_mayor carry over between uses of the returned object.
		if(miInstancia == null)
		{
			miInstancia = new Fragment_ListaNotificaciones_circulos();
		}
		return miInstancia;
	}

	/**------------------
	* constructor
	------------------*/
	public Fragment_ListaNotificaciones_circulos(){}


	/**------------------
	* Recuperra el objeto creado en la activity que implemente la interfaz
	* para hacer las notificaciones de los eventos
	------------------*/
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement OnListadoNotificacionesCirculosEscucha. Otherwise
			// attaching fails with a ClassCastException that names the activity.
			mCallback = (OnListadoNotificacionesCirculosEscucha)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString()+" se debe de implementar el listener");
		}
	}

	
	/**------------------
	 * Se llama cuando la activity asociada ha sido creada
	 ------------------*/
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The same flags are also set in onCreateView. Retaining the instance keeps the adapter
		// and counters across configuration changes.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		
		// contexto is only assigned here. The posted runnables use it to open the database and
		// show toasts.
		contexto = getActivity();
		
		//registro el dispositivo para los push mientras no conste como salvado
		if(!contexto.getSharedPreferences(KEY_PERFIL_SALVADOS, Context.MODE_PRIVATE).getBoolean(KEY_ES_PUSH_CORRECTAMENTE_SALVADO, false))
		{
			new Push(contexto)
			{
				@Override
				public void onPushPreparado(String regID, boolean se_encontraba_previamente_en_la_BBDD, String id_dispositivo)
				{
					mCallback.onEnvioPushCorrectoAlServidor();
				}
			};
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		// Every pause queues a sync of the rows that are in state 1 or 2.
		subirAServidor_Tag();
	}
	
	/**------------------
	* Metodo que se llama al moemnto de crear las vistas de este fragmento
	------------------*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		setRetainInstance(true);
		setHasOptionsMenu(true);

		//inflo el layout principal
		View fragment = inflater.inflate(R.layout.notificaciones, container,false);
		
		//Cargando los objetos del layout
		FL_NotificacionesListaVacia = (FrameLayout) fragment.findViewById(R.id.FrameLayout_vacio);
		
		//pongo la tipografia del texto de ayuda
		TextView textoAyuda = (TextView) fragment.findViewById(R.id.TV_textoAyuda);
		General.cambiarTipografia(textoAyuda, General.TIPOGRAFIAS_DISPONIBLES.Stag_Medium);
		
		
		//preparo el boton para añadir el tag
		b_aniadirTag = (Button) fragment.findViewById(R.id.button_aniadirTagNotificacion);
		b_aniadirTag.setOnClickListener(this);
		General.cambiarTipografia(b_aniadirTag, General.TIPOGRAFIAS_DISPONIBLES.Stag_Medium);
		
		//pongo la tipografia adecuada a la caja de texto del autcompletetextview añadir tag
		actv_aniadirTag = (AutoCompleteTextView) fragment.findViewById(R.id.autoCompleteTextView_aniadirTagNotificacion);
		General.cambiarTipografia(actv_aniadirTag, General.TIPOGRAFIAS_DISPONIBLES.Stag_Book);
		
		//le pongo un listener para ver cuando se implementa el valor.
		actv_aniadirTag.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The whole text is measured, so with a minimum of 1 any non-empty text enables
				// the button and an empty field disables it.
				if(s.length() >= TAMANIO_MIN_CARACTERES_TAG)
				{
					b_aniadirTag.setEnabled(true);
				}
				else
				{
					b_aniadirTag.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void afterTextChanged(Editable s){}
		});

		
		
		
		//Cargando el grid view de la lista de notificaciones
		GridView gridView = (GridView) fragment.findViewById(R.id.id_gridNotificaciones);
		// The adapter calls back into this fragment through OnEntrada_AsignarViews and
		// OnEntrada_cambioEnCantidad.
		mi_adaptador = new Adaptador_Lista<notificacion_tagCirculo>(getActivity(), R.layout.itemgrid_notificacion_circulotag, this);
		gridView.setAdapter(mi_adaptador);	
		// The loader is only started while the fragment is added, because getLoaderManager needs a
		// host.
		reiniciarLoader(URL_LOADER, null); //cargo las notificaciones desde la BD
		
		//define que el grid view se muestre como en el item check mode
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
		{
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				getActivity().getMenuInflater().inflate(	R.menu.menu_notificaciones_seleccion, menu);
	        	return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode)
			{
				mi_adaptador.limpiarSelecciones();
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item)
			{
				switch(item.getItemId())
				{
					//eliminar notificaciones seleccionadas
					case R.id.menu_borrar_notificaciones:
						// The database work is posted with a delay of 0, so it runs after this
						// menu callback returns, on the looper of the thread that built the
						// fragment.
						mHandler.postDelayed(new Runnable()
						{
							
							@Override
							public void run()
							{
								//abro la base de datos para modificar la entrada
								String Tabla = "Notificaciones";
								BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
								BD.Abrir_BD();

								//Obtengo todas las notificaciones que han sido seleccionadas
								Set<notificacion_tagCirculo> Notificaciones_seleccionadas = mi_adaptador.getEntradasSeleccionadas();
								for(notificacion_tagCirculo notificacion_selecionada : Notificaciones_seleccionadas)
								{
									//Obtengo el id de la entrada de la BD para posicionarme en ella
									int Id = notificacion_selecionada.getid_sql();

									//busco la entrada en la base de datos
									String ClausulaSQL = "SELECT * FROM "+Tabla+" WHERE Id="+Id;

									//obteniendo datos
									Cursor cursor = BD.consultar_Datos(ClausulaSQL);
									// If the row is no longer in the table, the adapter keeps the
									// entry and nothing is changed.
									if(cursor.moveToNext())
									{
										//obtengo el orden que tiene
										int orden_servidor_actual = cursor.getInt( cursor.getColumnIndexOrThrow("orden_servidor"));
										
										//significa que no ha sido mandada al servido, por lo tanto simplemente podria
										//borrarlo sin más, ya que no se registró el hecho de que lo tenia
										//en el servidor.
										if(orden_servidor_actual == ORDEN_SERVIDOR.EnviarAlServidor.getValor())
										{
											//borrando el item de la base de datos
								 			String ClausulaWhere = "Id="+Id;
								 			// A tag still in state 1 was never uploaded, so its
								 			// row can be deleted locally without telling the
								 			// server.
								 			BD.borrar_Datos(Tabla, ClausulaWhere);
										}
										else
										{
											//poniendo el vaor para borrar después del servidor
											ContentValues valoresActulizar = new ContentValues();
											// A tag the server may already have is only marked 2,
											// so the next onPause sync can send the removal before
											// the row is deleted.
											valoresActulizar.put("orden_servidor", ORDEN_SERVIDOR.BorrarDelServidor.getValor());

											//actualizando los datos
								 			String ClausulaWhere = "Id="+Id;
								 			BD.actualizar_Datos(Tabla,valoresActulizar,ClausulaWhere);
										}

										//elimino la notificacion del adaptador
										mi_adaptador.eliminar_entrada(notificacion_selecionada);
									}
									// The cursor is closed for every selected entry, whether or
									// not its row was found.
									cursor.close();
								}

								//cierro la base de datos
								BD.Cerrar_BD();

								//mato el menu contextaul
								mode.finish();
							}
						}, 0);

						//actualizo el menu contextual
						mode.invalidate();
						break;
				}
				return false;
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
			{
				//en adaptador se cambia el estado de la entrada
				//y se cambia en la vista
				mi_adaptador.ponerSeleccion(position, checked);
				// The title shows the number of selected entries, for example "3 seleccionados".
				mode.setTitle(""+mi_adaptador.cantidadSeleccionados()+" seleccionados");
			}
		});


		//Preparo el listener del servidor
    	new Servidor_a_Local(getActivity())
    	{
			@Override
			public void hacer_despues_de_descargar_datos()
			{
				//Rellenar el gird con las nuevas notificaciones
				cantidad_mayor = 0;
				// The maximum is reset before reloading, so onLoadFinished recomputes it from the
				// new rows only.
				resetearLoader();//Reiniciando el loader para actualizar los datos del grid view
			}
		};
		
		
		return fragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_notificaciones,menu);
	}
	
	/**------------------
	* Reinicio de forma segura el loader de la actividad
	------------------*/
	private void resetearLoader()
	{
		// This can be called from the server callback after the fragment is detached. Without a
		// host it does nothing.
		if(isAdded())
		{
			getLoaderManager().restartLoader(URL_LOADER, null, this);
		}
	}
	
	/**------------------
	* Metodo que debe de implementar el usuario para ver como rellenar el objeto que se le pasará.
	* Entrada: el objeto que tiene el adaptador por cada entrada al callback,
	* la vista en cuestiron, la vista principal, y booleando que dice si esta seleccionada
	------------------*/
	@Override
	public void OnEntrada_AsignarViews(Object entrada, View vista_rellenar, boolean esSeleccionada)
	{
		Log.v("test", "tag: "+((notificacion_tagCirculo)entrada).get_nombreTag());
		
		if(entrada != null)
		{
			//el objeto que tengo que cambiar
			view_circuloTag circulo = (view_circuloTag) vista_rellenar.findViewById(R.id.id_view_circuloTag);
			
			if(circulo != null)
			{
				int cantidad = ((notificacion_tagCirculo)entrada).getCantidad();
				circulo.pon_cantidadEntradasApareceTag(cantidad);
				circulo.pon_colorGrafico(((notificacion_tagCirculo)entrada).getColorGrafico());
				circulo.pon_nombreTag(((notificacion_tagCirculo)entrada).get_nombreTag());
				
				//poniendo en circulo tanto por ciento
				if(cantidad_mayor == 0)
				{
					//evito una división por cero
					cantidad_mayor = 1;
				}
				// Every circle is drawn at a fixed 100 percent.
				circulo.pon_porcentajeGrafico(100);

				//poniendo sitema de seleccion
				circulo.pulsado(esSeleccionada);
				Log.v("test", "tagCOLOR");
			}
		}
	}
	
	/**------------------
	* El usuario es notificado cuando ocurra un cambio en el numero de entradas
	------------------*/
	@Override
	public void OnEntrada_cambioEnCantidad(int cantidadEntradas, int cantidadSeleccionados)
	{
		//Si la lista no se encuentra vacia
		if(cantidadEntradas > 0)
		{
			// The empty-list placeholder is shown only when the adapter has zero entries.
			FL_NotificacionesListaVacia.setVisibility(View.GONE);
		}
		else
		{
			FL_NotificacionesListaVacia.setVisibility(View.VISIBLE);
		}
	}


	/**------------------
	* Implementación del laoder creado
	------------------*/
	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle)
	{
		switch(loaderID)
		{
			// Only states 0 and 1 are shown, so rows marked 2 for deletion stay hidden. The
			// highest Id comes first, which puts the newest tags at the top.
			case URL_LOADER:
				Log.v("test", "cargar loader");
				 //Ternado los items ordenados
				
				String ClausulaSQL = "SELECT * FROM Notificaciones"+
						" WHERE orden_servidor="+ORDEN_SERVIDOR.Correcto.getValor()+
						" OR orden_servidor="+ORDEN_SERVIDOR.EnviarAlServidor.getValor()+
						" ORDER BY Id DESC";
				
				 //creando el objeto que manejará el CursorLoader
				CursorLoaderSQLite cursorLoader = new CursorLoaderSQLite(getActivity(), ClausulaSQL, null);
				Log.v("test", "Cursor devuelto loader");
				return cursorLoader;
		}
		// Any other loader id gets no loader.
		return null;
	}

	/**------------------
	* despues de obtener los datos de la base de datos
	------------------*/
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		//creo array para añadir las notificaciones a la lista
		ArrayList<notificacion_tagCirculo> data = new ArrayList<notificacion_tagCirculo>();

		//relleno el array list mientras lo preparo para poder añadirlo
		// Colours repeat through the four in array_colores. colorCirculoToca is never reset, so
		// each load starts where the last one stopped. For example, after 5 rows the next load
		// begins with index 5 % 4 = 1. A cursor handed back again (a new view on the same loader)
		// was already read to its end, so it is rewound first.
		cursor.moveToPosition(-1);
		while(cursor.moveToNext())
		{
			//obteniendo los datos de la base de datos
			int id_sql = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
			String nombreTag = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));
			int orden_servidor = cursor.getInt(cursor.getColumnIndexOrThrow("orden_servidor"));
			int cantidad = cursor.getInt(cursor.getColumnIndexOrThrow("cantidad"));
			
			//anoto el tamaño mayor
			cantidad_mayor = cantidad > cantidad_mayor ? cantidad : cantidad_mayor;
			
			
			//creo la notificacion y la añado a la lista
			data.add(new notificacion_tagCirculo(id_sql, nombreTag, cantidad, array_colores[colorCirculoToca++ % array_colores.length], orden_servidor));
		}
		
		//Añadiendo la nueva lista
		mi_adaptador.aniadir_nuevaLista_sustituyendoLaQueHay(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		//elimino todo lo que queda de memoria para el adaptador
		mi_adaptador.eliminar_limpiarMemoria();
	}
	
	/**------------------
	 * Método que inicia el loader asociado al fragmento
	 * Entrad: el id del loader y los datos adicionales
	 ------------------*/
	private void reiniciarLoader(int id_loader, Bundle bundle)
	{
		//Iniciando el loader para cargar los datos del grid view
		if(isAdded())
		{
			getLoaderManager().initLoader(id_loader, bundle, this);
		}
	}
	
	
	
	
	/**
	 * Sincroniza con el servidor los tags pendientes de borrar o de enviar
	 */
	private void subirAServidor_Tag()
	{
		// Pending removals are sent first, with "1", and pending uploads second, with "0". Only
		// OnEnvioCorrecto deletes a removed row or sets an uploaded one to 0, so a failed send
		// leaves the row as it was and it is tried again on the next pause.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				//abro la base de datos
				BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
				BD.Abrir_BD();
				
				//entradas pendientes de borrar en el servidor
				String ClausulaSQL = "SELECT * FROM Notificaciones"+
						" WHERE orden_servidor = "+ORDEN_SERVIDOR.BorrarDelServidor.getValor();
				
				//obteniendo datos y borrandolos del servidor uno por uno
	 			Cursor cursor = BD.consultar_Datos(ClausulaSQL);
	 			
	 			while(cursor.moveToNext())
	 			{
	 				//obteniendo el id de la base de datos
	 				final int id_sql = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
	 				String nombre_tag = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));
					
					//creo el objeto para subir el tag al servidor
					Local_a_Servidor ls = new Local_a_Servidor();
					ls.guardar_servidor_tag_usuario(contexto, nombre_tag, "1", id_sql, new Local_a_Servidor.OnLocalAServidorTagListener()
					{
						@Override
						public void OnEnvioErroneo(String descripcion) {}
						
						@Override
						public void OnEnvioCorrecto()
						{
							//abro la base de datos para modificar la entrada
							String Tabla = "Notificaciones";
							
				 			//abro la base de datos
				 			BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
				 			// The callback opens and closes the database through the shared
				 			// instance itself instead of using the handle held by the surrounding
				 			// loop.
				 			BD.Abrir_BD();
				 			
				 			//el servidor ya la ha borrado: se borra también la fila
				 			String ClausulaWhere = "Id="+id_sql;
				 			BD.borrar_Datos(Tabla, ClausulaWhere);
							
							//cierro la base de datos
							BD.Cerrar_BD();
						}
					});
	 			}
	 			
	 			//cerrano el cursor de los datos
	 			cursor.close();
				

	 			//entradas pendientes de enviar al servidor
				ClausulaSQL = "SELECT * FROM Notificaciones"+
						" WHERE orden_servidor = "+ORDEN_SERVIDOR.EnviarAlServidor.getValor();
				
				//obteniendo datos y enviandolos uno por uno
	 			cursor = BD.consultar_Datos(ClausulaSQL);
	 			// The same cursor variable is reused for the rows waiting to be uploaded.
	 			while(cursor.moveToNext())
	 			{
	 				//obteniendo el id de la base de datos
	 				final int id_sql = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
	 				String nombre_tag = cursor.getString(cursor.getColumnIndexOrThrow("nombre"));

					//creo el objeto para subir el tag al servidor
					Local_a_Servidor ls = new Local_a_Servidor();
					ls.guardar_servidor_tag_usuario(contexto, nombre_tag, "0", id_sql, new Local_a_Servidor.OnLocalAServidorTagListener()
					{
						@Override
						public void OnEnvioErroneo(String descripcion) {}
						
						@Override
						public void OnEnvioCorrecto()
						{
							//abro la base de datos para modificar la entrada
							String Tabla = "Notificaciones";
							
				 			//abro la base de datos
				 			BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
				 			BD.Abrir_BD();
				 			
				 			//marcando la entrada como sincronizada
							ContentValues valoresActulizar = new ContentValues();
							valoresActulizar.put("orden_servidor", ORDEN_SERVIDOR.Correcto.getValor());
							
				 			String ClausulaWhere = "Id="+id_sql;
				 			BD.actualizar_Datos(Tabla, valoresActulizar, ClausulaWhere);
							
							//cierro la base de datos
							BD.Cerrar_BD();
						}
					});
	 			}
	 			
	 			//cerrano el cursor de los datos
	 			cursor.close();
	 			
	 			
				//cerarndo la base de datos
				BD.Cerrar_BD();
			}
		}, 0);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// The text is read before the field is cleared. The runnable gets that String, so
			// clearing the field afterwards does not affect it.
			case R.id.button_aniadirTagNotificacion:
				//creando o añadiendo tag segun si existe previamente
				aniadirNuevoTag(actv_aniadirTag.getText().toString());
				
				//se pone por defecto vacio el campo texto del tag a insertar
				actv_aniadirTag.setText("");
				break;
		}
	}
	
	/**
	 * Inserto el nuevo nombre del tag en la base de datos para revisarlo en
	 * el servir cuando haya conexión y pueda enviarlo.
	 * @param nombreDelTagANotificar el nombre del tag a poner en la base de datos
	 */
	private void aniadirNuevoTag(final String nombreDelTagANotificar)
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// An empty name gets its own message. A name shorter than
				// TAMANIO_MIN_CARACTERES_TAG gets a different one.
				if(!nombreDelTagANotificar.isEmpty())
				{
					if(nombreDelTagANotificar.length() >= TAMANIO_MIN_CARACTERES_TAG)
					{
    					//abro la base de datos
    					BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
    					BD.Abrir_BD();

    					//compruebo si existe ya un tag con esa etiqueta (escapando los comodines de LIKE)
    					String ClausulaSQL = "SELECT * FROM Notificaciones WHERE (nombre LIKE ? ESCAPE '\\')";
    					//obteniendo datos
    					Cursor cursor = BD.consultar_Datos(ClausulaSQL, new String[] {nombreDelTagANotificar.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")});
    		 			// The duplicate check uses SQLite LIKE. It matches ASCII letters
    		 			// regardless of case, so for example "Foo" is treated as existing if "foo"
    		 			// is stored; % and _ in the name are escaped and match only themselves.
    		 			if(cursor.getCount() == 0)
    		 			{
    		 				//Si NO existe el tag, añadirlo
    						ContentValues valores = new ContentValues();
    						// The new row starts in state 1 so the next onPause sync uploads it.
    						// The grid entry is added at the front with cantidad -1 and an id cast
    						// to int, without restarting the loader.
    						valores.put("nombre", nombreDelTagANotificar);
    		 				valores.put("orden_servidor", ORDEN_SERVIDOR.EnviarAlServidor.getValor());
    						
    						//Insertando el nuevo dato
    						long id_sql = BD.insertar_DatosIniciales(BD_Datos.TABLA_NOTIFICACIONES[0][0], valores);
    						
    						//Metiendo el tag en el gridview para que sea animado
    						mi_adaptador.aniadir_entrada_principio(new notificacion_tagCirculo((int)id_sql, nombreDelTagANotificar, -1, array_colores[colorCirculoToca++ % array_colores.length], 0));
    						
    		 			}else
    		 			{
    		 				//Existe ya el tag y lo mostramos en pantalla
    		 				Toast.makeText(contexto, "La notificaciÃ³n insertada ya existe", Toast.LENGTH_SHORT).show();
    		 			}
    		 			
    		 			//cerrando el cursor
    		 			cursor.close();
    		 			
						//cerrando la base de datos
						BD.Cerrar_BD();
					}
					else
					{
						Toast.makeText(contexto, "Nombre de la notificaciÃ³n es demasiado corto", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(contexto, "Inserte algÃºn texto en la nueva notificaciÃ³n", Toast.LENGTH_SHORT).show();
				}
			}
		}, 0);
		
	}

}
