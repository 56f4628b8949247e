/*
 * Static helpers copy an entry into the favourites table, delete it from there, and test whether
 * it is there, matching rows by their fecha_control value. Each helper opens the shared database
 * before its work and closes it afterwards. Values go into SQL literals through escapar_sql. The
 * fragment class itself holds no state.
 */
package fragmentos;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import base_de_datos.BD_Datos;
import base_de_datos.BaseDeDatos;

public class Fragment_Favoritos extends Fragment {

	///////////////////////////////////////FUNCIONES ESTATICAS
	// duplica las comillas simples para usar el valor dentro de un literal SQL
	static String escapar_sql(String valor) {
		// For example it's becomes it''s; null is returned unchanged.
		return valor == null ? null : valor.replace("'", "''");
	}
	
	public static void guardar_en_favoritos(Context contexto, String fecha_es_favorito) {
		BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
		BD.Abrir_BD();
		String ClausulaSQL = "SELECT * FROM Entradas WHERE fecha_control=" + "'" + escapar_sql(fecha_es_favorito) + "'";
		Cursor cursor = BD.consultar_Datos(ClausulaSQL);
		// Row 0 of each table description holds the table name, used as such below, so the copy
		// starts at index 1 and pairs columns by position: the j-th favourites column receives the
		// j-th entries column.
		String[][] array_tabla_entradas = BD_Datos.TABLA_ENTRADAS;
		String[][] array_tabla_favoritos = BD_Datos.TABLA_FAVORITOS;
		
		// If no entry has that id, nothing is inserted.
		if (cursor.moveToNext()) {
			ContentValues valores = new ContentValues();
			for (int j=1; j<array_tabla_entradas.length; j++) {
				// The image column is read as a blob; each other column is copied as a string.
				if(array_tabla_entradas[j][0].equals("imagen_Entradas")) {
					valores.put(array_tabla_favoritos[j][0], cursor.getBlob(cursor.getColumnIndexOrThrow(array_tabla_entradas[j][0])));
				} else {
					valores.put(array_tabla_favoritos[j][0], cursor.getString(cursor.getColumnIndexOrThrow(array_tabla_entradas[j][0])));
				}
			}
			BD.insertar_DatosIniciales(array_tabla_favoritos[0][0], valores);
		}
		cursor.close();
		BD.Cerrar_BD();
	}
	
	public static void borrar_de_favoritos(Context contexto, String fecha_es_favorito) {
		BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
		BD.Abrir_BD();
		String sql_where = "fecha_control=" + "'" + escapar_sql(fecha_es_favorito) + "'";
		BD.borrar_Datos(BD_Datos.TABLA_FAVORITOS[0][0], sql_where);
		BD.Cerrar_BD();
	}
	
	public static boolean es_favorito(Context contexto, String fecha_es_favorito) {
		BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
		BD.Abrir_BD();
		String ClausulaSQL = "SELECT * FROM Favoritos WHERE fecha_control=" + "'" + escapar_sql(fecha_es_favorito) + "'";
		Cursor cursor = BD.consultar_Datos(ClausulaSQL);
		
		// Any matching row counts, so duplicate favourites still give true.
		boolean hay_registros = (cursor.getCount() > 0);
		
		cursor.close();
		BD.Cerrar_BD();
		
		return hay_registros;
	}
}
