package base_de_datos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Application-wide wrapper around one shared SQLiteDatabase. Every data method uses mDb directly,
 * so Abrir_BD must have been called first and Cerrar_BD must not yet have closed it.
 */
public class BaseDeDatos {
	private static final String TAG_LOG = "test9999";
	
	private static DatabaseHelper mDbHelper;
	private static SQLiteDatabase mDb;
	/**
	 * Counts Abrir_BD calls not yet matched by Cerrar_BD. The connection opens when the count goes
	 * from 0 to 1 and closes when it goes from 1 to 0.
	 */
	private int cont_procesos_abrieron_la_BD=0;
    private static BaseDeDatos mInstance=null;
	private final Context contexto;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context contexto) {
            super(contexto, BD_Datos.BD_NOMBRE, null, BD_Datos.BD_VERSION);
            Log.v(TAG_LOG, "BD: Trabajando con la estructura de la base de datos");
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) throws SQLException {
        	Log.v(TAG_LOG, "BD: Creando la base de datos '"+ BD_Datos.BD_NOMBRE+"' a la versi\u00c3\u00b3n "+ BD_Datos.BD_VERSION);
        	for (String[][] tabla: BD_Datos.TABLAS_TODAS){
        		String cadena_atributos="";
        		String nombre_tabla="";

        		for (int i=0; i<tabla.length; i++) {
        			if (i==0){
        			    nombre_tabla=tabla[i][0];
                    }
        			else {
        				cadena_atributos+=tabla[i][0]+" "+tabla[i][1]+",";
        			}
        		}

        		// The trailing comma after the last column is absorbed by the Id column appended
        		// here. For Notificaciones this gives "CREATE TABLE IF NOT EXISTS Notificaciones
        		// (nombre TEXT,cantidad INTEGER,orden_servidor INTEGER DEFAULT 0,Id INTEGER
        		// PRIMARY KEY AUTOINCREMENT);". IF NOT EXISTS lets onCreate be rerun to rebuild
        		// only the tables that were dropped.
        		String sentencia_tabla="CREATE TABLE IF NOT EXISTS "+nombre_tabla+" ("+cadena_atributos+"Id INTEGER PRIMARY KEY AUTOINCREMENT);";

                db.execSQL(sentencia_tabla);
        	}
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
        	// Drops every listed table whatever oldVersion and newVersion are, so all data is
        	// discarded. A table removed from TABLAS_TODAS is not dropped here.
        	for (String[][] tabla: BD_Datos.TABLAS_TODAS){
        		String nombre_tabla=tabla[0][0];
                db.execSQL("DROP TABLE IF EXISTS "+nombre_tabla);
        	}
        	Log.v(TAG_LOG, "BD: Actualizacion de la Base de Datos de la versi\u00c3\u00b3n "+oldVersion+" a la "+newVersion+
        			". Se eliminaran todos los datos contenidos en la Base de Datos");
            onCreate(db);
        }
        
        @Override
        public void onConfigure (SQLiteDatabase db) throws SQLException {
        	Log.v(TAG_LOG, "BD: Configurando base de datos");
        }
                
        @Override
        public void onDowngrade (SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
        	// Overriding this replaces the SQLiteOpenHelper default, which throws on a lower
        	// version. A downgrade therefore leaves the existing tables untouched.
        	Log.v(TAG_LOG, "BD: Degradando la Base de Datos de la versi\u00c3\u00b3n "+oldVersion+" a la "+newVersion);
        }
        
        @Override
        public void onOpen (SQLiteDatabase db) throws SQLException {
        	Log.v(TAG_LOG, "BD: Base de datos abierta");
        }
 
	}
	  
    public static BaseDeDatos getInstance(Context context) {
        if (mInstance== null) {
            // Keeps the application context so the singleton does not hold an Activity. Later
            // calls ignore their context argument.
            mInstance= new BaseDeDatos(context.getApplicationContext());
        }
            return mInstance;
	}

	/** 
	 * Constructor de la clase.
	 * 
	 * @param contexto contexto o actividad donde se va a trabajar con la base de datos
	 */     
    public BaseDeDatos(Context contexto)
    {
        this.contexto= contexto;
    }

    /** 
     * Abrir la base de datos. Se debe utilizar los metodos 'synchronized', 
     * ya que la clase se esta utilizando en varios procesos al mismo tiempo.  
     *  
     * @throws SQLException si la base de datos no se puede crear
     */
    public synchronized void Abrir_BD() throws SQLException
    {
    	cont_procesos_abrieron_la_BD++;
    	Log.v(TAG_LOG, "cont_procesos_abrieron_la_BD: "+cont_procesos_abrieron_la_BD);
    	if (cont_procesos_abrieron_la_BD==1){
	        mDbHelper= new DatabaseHelper(contexto);
	        // getWritableDatabase runs onCreate or onUpgrade when the file is new or has an older
	        // version.
	        mDb= mDbHelper.getWritableDatabase();
    	} 
    }
    
    /** 
     * Cerrar la base de datos si no hay mas procesos trabajando con ella 
     */
    public synchronized void Cerrar_BD() throws SQLException
    {
    	cont_procesos_abrieron_la_BD--;
    	if(cont_procesos_abrieron_la_BD==0){
    		// Closing the helper also closes the mDb it handed out.
    		mDbHelper.close();
    		Log.v(TAG_LOG, "BD: Cerrada la base de datos");
    	} else {
    		Log.d(TAG_LOG, "BD: La base de datos no se puede cerrar. Est\u00c3\u00a1 abierta por "+cont_procesos_abrieron_la_BD+" proceso(s). ");
        }
    }

    /** 
     * Leer la version de la base de datos 
     * 
     * @return int con la versión de la base de datos
     */
    public int obtener_version_actual_BD(){
    	return mDb.getVersion();
    }

    /** 
     * Insertar nuevos datos en la base de datos 
     *
     * @param Tabla nombre de la tabla donde se va a insertar los datos nuevos
     * @param initialValues pares atributo-valor que se quieren insertar. 
     * 		
     * @return -1 si el valor falla el insert en la tabla
     */
    public long insertar_DatosIniciales(String Tabla, ContentValues initialValues) throws SQLException
    {
         return mDb.insert(Tabla, null, initialValues);
    }    

    /** 
     *  Borrar uno o todos los objetos de la base de datos 
     * 
     * @param Tabla nombre de la tabla de donde se van a eliminar los datos
     * @param ClausulaWhere parametros para filtrar la seleccion (ejemplo: "atributo1 < 4"). 
     * 		Pasar null elimina todos los objetos
     * @return int el numero de filas afectadas de la tabla
     * @throws SQLException si concurre un error
     */
    public int borrar_Datos(String Tabla, String ClausulaWhere) throws SQLException
    {
        // The clause is plain SQL text with no bound arguments, so any values must be written into
        // the string. A null clause deletes every row.
        return mDb.delete(Tabla, ClausulaWhere, null);
    }

    /** 
     *  Actualizar los datos de la tabla
     * 
     * @param Tabla nombre de la tabla donde se va a actualizar los datos
     * @param valoresActulizar valores nuevos
     * @param ClausulaWhere parametros para filtrar la seleccion
     * @return int numero de filas afectadas en la tabla
     */
    public int actualizar_Datos(String Tabla, ContentValues valoresActulizar, String ClausulaWhere) throws SQLException
    {
        return mDb.update(Tabla, valoresActulizar, ClausulaWhere, null);
    }

    /** 
     *  Hacer una consulta con ciertas condiciones 
     * 
     * @param Tabla nombre de la tabla que se va a consultar
     * @param Columnas nombre de los atributos a devolver. Pasar null devuelve todas las columnas
     * @param ClausulaWhere parametros para filtrar la seleccion. Pasar null devuelve todos los datos
     * @param ClausulaGroupBy filtra los datos por grupos
     * @param ClausulaOrderBy ordena los datos
     * @return Cursor devuelve los datos que pertenecen a la consulta
     * @throws SQLException si concurre un error
     */
    public Cursor consultar_Datos(String Tabla, String[] Columnas, String ClausulaWhere, String ClausulaGroupBy, String ClausulaOrderBy ) throws SQLException
    {
        return mDb.query(
        		Tabla, 
        		Columnas, 
        		ClausulaWhere, 
        		null, //args
        		ClausulaGroupBy, 
        		null, //having
        		ClausulaOrderBy);
    }

    /**
     *  Hacer una consulta con ciertas condiciones
     *
     * @param Tabla nombre de la tabla que se va a consultar
     * @param Columnas nombre de los atributos a devolver. Pasar null devuelve todas las columnas
     * @param ClausulaWhere parametros para filtrar la seleccion. Pasar null devuelve todos los datos
     * @param ArgumentosSelecionados te permite agregar parametros para el filtro
     * @param ClausulaGroupBy filtra los datos por grupos
     * @param ClausulaHaving condiciones para los datos agrupados
     * @param ClausulaOrderBy ordena los datos
     * @param ClausulaLimit limita la cantidad de datos a devolver
     * @return Cursor devuelve los datos que pertenecen a la consulta
     * @throws SQLException si concurre un error
     */
    public Cursor consultar_Datos(String Tabla, String[] Columnas, String ClausulaWhere, String[] ArgumentosSelecionados, String ClausulaGroupBy, String ClausulaHaving, String ClausulaOrderBy, String ClausulaLimit ) throws SQLException
    {
        return mDb.query(
                Tabla,
                Columnas,
                ClausulaWhere,
                ArgumentosSelecionados, //args
                ClausulaGroupBy,
                ClausulaHaving, //having
                ClausulaOrderBy,
                ClausulaLimit);
    }

    /**
     *  Borrar todos lo datos de una tabla
     *
     * @param Tabla nombre de la tabla que se va a vaciar
     * @throws SQLException si concurre un error
     */
    public void vaciar_Datos( String Tabla ) throws SQLException
    {
        String ClausulaSQL="DELETE FROM "+Tabla+" WHERE 1";
        // The DELETE goes through rawQuery. It only runs when the cursor is stepped, so the count
        // call below is required.
        Cursor datos = consultar_Datos(ClausulaSQL);
        // getCount() obliga a ejecutar la sentencia
        datos.getCount();
    }


    /** 
     *  Hacer una consulta de forma manual
     * 
     * @param ClausulaSQL consulta manual a la base de datos
     * @return Cursor devuelve los datos que pertenecen a la consulta
     * @throws SQLException si concurre un error
     */
    public Cursor consultar_Datos(String ClausulaSQL) throws SQLException
    {
        return mDb.rawQuery(
        		ClausulaSQL, 
        		null); 
    }

    /**
     *  Hacer una consulta de forma manual parametrizada
     *
     * @param ClausulaSQL consulta manual a la base de datos
     * @param ArgumentosSelecionados valores que sustituyen a los '?' de la consulta
     * @return Cursor devuelve los datos que pertenecen a la consulta
     * @throws SQLException si concurre un error
     */
    public Cursor consultar_Datos(String ClausulaSQL, String[] ArgumentosSelecionados) throws SQLException
    {
        return mDb.rawQuery(
                ClausulaSQL,
                ArgumentosSelecionados);
    }

    public boolean actualizar_Datos(String Tabla, String ClausulaWhere, ContentValues updateValues) throws SQLException
    {
        // Same update as the overload above but with the arguments reordered. It reports true when
        // at least one row changed.
        return mDb.update(Tabla, updateValues, ClausulaWhere, null)>0;
    }

    
    /**
     * Borra una tabla y vuelve a crear las tablas que falten
     * 
     * @param array_tabla definicion de la tabla; [0][0] es el nombre de la tabla
     * @return true si la tabla se ha reiniciado
     */
    protected boolean reiniciarTabla_borraYcreaTabla(String[][] array_tabla ) throws SQLException
    {
    	boolean resultado = false;   
    	try {
    		mDb.execSQL("DROP TABLE IF EXISTS "+array_tabla[0][0]);
    		// Only the dropped table is missing, so IF NOT EXISTS makes onCreate recreate just
    		// that one and leave the other tables and their data alone.
    		mDbHelper.onCreate(mDb);
    		resultado=true;
        } catch (Exception e) {
        	
        }    	
    	return resultado;

    }
    
    /**
     * Elimina la base de datos por completo
     */
    public void eliminar_base_de_datos(){
    	contexto.deleteDatabase(BD_Datos.BD_NOMBRE);
    }
    
    /**
     * Elimina todos los datos de las tablas o elimina toda la estructura y vuelve a crear los datos
     * 
     * @param TRUEeliminiarBD_FALSEeliminarTablas true elimina la base de datos, false elimina las tablas
     * @return false si falla la eliminacion de las tablas
     */
    public boolean DEBUG_borrar_datos(boolean TRUEeliminiarBD_FALSEeliminarTablas) throws SQLException
    {
    	boolean resultado = true;  
    	if (TRUEeliminiarBD_FALSEeliminarTablas){
    		Log.w(TAG_LOG, "DEBUG BD: Eliminando Base de Datos y volviendo a crear");
    		eliminar_base_de_datos();
    		mDbHelper.onCreate(mDb);
    	} else {
	    	try {
	    		Log.w(TAG_LOG, "DEBUG BD: Eliminando Tablas y volviendo a crear");
	    		String nombre_tabla="";
	    		for (String[][] tabla: BD_Datos.TABLAS_TODAS){
	    			// If a drop fails partway, the tables already dropped stay dropped, onCreate
	    			// is skipped and false is returned.
	    			nombre_tabla=tabla[0][0];
	    			mDb.execSQL("DROP TABLE IF EXISTS "+nombre_tabla);
	    		}
	    		mDbHelper.onCreate(mDb);
	        } catch (Exception e) {
	        	resultado = false;
	        }   
    	}
        return resultado;
    }

   
}
