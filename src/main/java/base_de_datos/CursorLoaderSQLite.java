package base_de_datos;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Es una implementación de AsyncTaskLoader que gestiona y carga las consultas de la clase BaseDeDatos y devuelve un Cursor. Esta clase no deja ningun de los datos antiguos o los recursos que el Cursor no utilice
 */
public class CursorLoaderSQLite extends AsyncTaskLoader<Cursor> {
	private Cursor mCursor;
	private final Context mcontexto;
	/**
	 * A null value selects the table-query form in loadInBackground. The raw-SQL constructor is
	 * the only one that sets it.
	 */
	private String mClausulaSQL=null;
	/**
	 * Each loader holds one open count on the shared database. It is taken in the constructor and
	 * released only in finalize.
	 */
	private final BaseDeDatos BD;


	private String mTabla;
	private String[] mColumnas;
	private String mWhere;

	private String mGroupBy;
	private String mHaving;
    private String mOrderBy;
    private String mLimit;

	private final String[] mArgumentosSeleccionados;
	
	/**
	 * Crear un nuevo Loader.
	 *
	 * @param contexto 			contexto o actividad donde se va a trabajar con la base de datos
	 * @param ClausulaSQL       consulta manual a la base de datos
     * @param ArgumentosSeleccionados valores que sustituyen a los '?' de la consulta
	 */
	public CursorLoaderSQLite(Context contexto, String ClausulaSQL, String[] ArgumentosSeleccionados) {
		super(contexto);
		mcontexto=contexto;
        mClausulaSQL =ClausulaSQL;
        mArgumentosSeleccionados = ArgumentosSeleccionados;
	    BD = BaseDeDatos.getInstance(mcontexto);
		// Opening here, on the calling thread, ensures mDb exists before loadInBackground queries
		// it on a worker thread.
		BD.Abrir_BD();
    }

    public CursorLoaderSQLite(Context contexto, String tabla, String[] columnas, String WHERE, String[] selectionArgs, String groupBy, String having, String orderBy, String limit ) {
        super(contexto);

        mTabla = tabla;
        mColumnas = columnas;
        mWhere = WHERE;
        mArgumentosSeleccionados = selectionArgs;
        mGroupBy = groupBy;
        mHaving = having;
        mOrderBy = orderBy;
        mLimit = limit;

       	mcontexto=contexto;
		BD = BaseDeDatos.getInstance(mcontexto);
	    BD.Abrir_BD();
	}
	

	
	/**
	 * Se ejecuta en un subproceso para crear el nuevo Cursor 
	 */
	@Override
	public Cursor loadInBackground() {	
        Cursor cursor;
		if (mClausulaSQL ==null){
		    // Crear el cursor en una tarea en segundo plano
		    cursor = BD.consultar_Datos(
		    		mTabla,
		    		mColumnas,
		    		mWhere,
		    		mArgumentosSeleccionados,
		    		mGroupBy,
		    		mHaving,
					mOrderBy,
					mLimit
	    		);
		}
		else {
			// Crear el cursor en una tarea en segundo plano
            cursor = BD.consultar_Datos(mClausulaSQL, mArgumentosSeleccionados);
		}
	    return cursor;        
    }
	
	/**
	 * Se llama cuando un Loader está iniciando 
	 */
	@Override
	protected void onStartLoading() {
	    // A cached cursor is delivered again without a new query. A load is forced only when there
	    // is none.
	    if (mCursor != null) {
	        // Si tenemos resultados existentes, los entrega de inmediato
	        deliverResult(mCursor);
	    }
	    if (mCursor == null)  {
	        // Si no hay resultados, se inicia la carga
	        forceLoad();
	    }
	}

	/**
	 * Entrega el resultado de la carga
	 */
	@Override
	public void deliverResult(Cursor cursor) {
	    if (isReset()) {
	        // El Loader se ha reiniciado: se liberan los recursos del nuevo cursor
	        onLiberarRecursos(cursor);
	        return;
	    }
	    Cursor oldCursor = mCursor;
	    mCursor = cursor;
	    if (isStarted()) {
	        // Si el Loader está iniciado, entregar resultados 
	        super.deliverResult(cursor);
	    }
	    // Si el nuevo cursor no es el mismo que los viejos resultados,
	    // dejamos que el anterior sea desechado.
	    if (oldCursor != cursor) {
	        onLiberarRecursos(oldCursor);
	    }
	}

	/**
	 * Se llama cuando un Loader se detiene 
	 */
	@Override
	protected void onStopLoading() {
	    // Intente cancelar la carga actual
	    cancelLoad();
	}

	/**
	 * Se llama cuando una carga se cancela 
	 */
	@Override
	public void onCanceled(Cursor cursor) {
	    super.onCanceled(cursor);
	    onLiberarRecursos(cursor);
	}

	/**
	 * Se llama cuando el recolector de basura libera el Loader 
	 */
	@Override
	public void finalize(){
		// The database open count drops only when the garbage collector finalizes the loader, so
		// the connection can stay open long after the loader is unused.
		BD.Cerrar_BD();
	}

	/**
	 * Se llama cuando un Loader está siendo destruido 
	 */
	@Override
	protected void onReset() {
	    super.onReset();

	    // Pare el Loader si aún se está ejecutando 
	    onStopLoading();
	
	    // Nuestro Loader está a cargo de la gestión de su propio Cursor
	   	onLiberarRecursos(mCursor);
	    // Cleared so that the next onStartLoading forces a fresh query.
	    mCursor = null;
	} 

	/**
	 * Función auxiliar para liberar el cursor
	 */
	private void onLiberarRecursos(Cursor cursor) {
	    // Si hay un cursor abierto, hay que cerrarlo
	    if (cursor != null && !cursor.isClosed()) {
	        cursor.close();
	    }
	   
	}

}
