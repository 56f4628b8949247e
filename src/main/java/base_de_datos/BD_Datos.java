/*
 * Holds the table schemas from which BaseDeDatos builds and drops its SQLite tables. In each table
 * array, row 0 holds only the table name, and each later row holds a column name and its SQL type.
 * When the database is created, each table in TABLAS_TODAS becomes a CREATE TABLE IF NOT EXISTS
 * statement with those columns and an added autoincrement Id key. Upgrades and the debug reset use
 * each table's [0][0] entry to drop it.
 */
package base_de_datos;

public class BD_Datos {
	/**
	 * File name used both to open the database and to delete it entirely.
	 */
	public static final String BD_NOMBRE="La_Base_De_Datos.db";
	/**
	 * Raising this value makes the upgrade step drop every listed table and recreate it empty, so
	 * all stored rows are lost.
	 */
	public static final int BD_VERSION=1;

    // {"nombre Atributo","tipo de dato","alias Atributo"}
    public static final String[][] TABLA_ENTRADAS = {
            {"Entradas","",""},
            {"link_Entradas","TEXT","link_Entradas"},
            {"idYoutube_Entradas","TEXT","idYoutube_Entradas"},
            {"imagen_Entradas","BLOB",""},
            {"imagen_Entradas_URL","TEXT","imagen_Entradas"},
            {"likes_Entradas","INTEGER","likes_Entradas"},
            {"fecha_control","DATE","fechaControl_Entradas"},

            {"descripcion","TEXT","descripcion_R_Entrada_Idioma"},
            {"titulo","TEXT","titulo_R_Entrada_Idioma"},
            {"fuente","TEXT","fuente_R_Entrada_Idioma"}
    };

    // {"nombre Atributo","tipo de dato","alias Atributo"}
    public static final String[][] TABLA_FAVORITOS = {
            {"Favoritos","",""},
            {"link_Entradas","TEXT",""},
            {"idYoutube_Entradas","TEXT",""},
            {"imagen_Entradas","BLOB",""},
            {"imagen_Entradas_URL","TEXT",""},
            {"likes_Entradas","INTEGER",""},
            {"fecha_control","DATE",""},
            {"descripcion","TEXT",""},
            {"titulo","TEXT",""},
            {"fuente","TEXT",""}
    };

    // {"nombre Atributo","tipo de dato","alias Atributo"}
    public static final String[][] TABLA_NOTIFICACIONES = {
            {"Notificaciones","",""},
            {"nombre","TEXT","nombre_TagsUsuarios"},
            {"cantidad","INTEGER","cantidadAparicionesEntradas_TagsUsuarios"},
            {"orden_servidor","INTEGER DEFAULT 0",""}
    };

    //******************************** NO ELIMINAR *********************************************
    // Array con todas las tablas
    public static final String[][][] TABLAS_TODAS={
    	TABLA_ENTRADAS,
    	TABLA_FAVORITOS,
        TABLA_NOTIFICACIONES
    };

}
