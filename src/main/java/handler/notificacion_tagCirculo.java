/*
 * Holds one tag's SQL id, name, count, color and server order, all set once in the constructor and
 * only read afterwards through getters.
 */
package handler;

import android.graphics.Color;

public class notificacion_tagCirculo {
    /**
     * These initial values are always overwritten by the constructor, so they never reach a
     * getter.
     */
    private String nombreTag = "";
    private final int orden_servidor;
    private final int id_sql;
    private int cantidad = 0;
    private int colorGrafico = Color.BLACK;

    /**
     * orden_servidor is the last argument, after cantidad and colorGrafico.
     */
    public notificacion_tagCirculo(int id_sql, String nombreTag, int cantidad,int colorGrafico ,int orden_servidor){
        this.nombreTag = nombreTag;
        this.orden_servidor = orden_servidor;
        this.id_sql = id_sql;
        this.cantidad = cantidad;
        this.colorGrafico = colorGrafico;
    }
    public int getid_sql() { return id_sql; }
    public String get_nombreTag() { return nombreTag;}
    public int getOrden_servidor() {
        return orden_servidor;
    }
    public int getCantidad(){ return cantidad;}
    public int getColorGrafico(){ return  colorGrafico;}
}
