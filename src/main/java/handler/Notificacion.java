/*
 * Immutable holder of a notification's SQL id, name and server order, with getters returning the
 * stored values.
 */
package handler;

public class Notificacion {
    private final String nombre;
    private final int orden_servidor;
    private final int id_sql;

    /**
     * id_sql comes first here, ahead of nombre, unlike the field order.
     */
    public Notificacion(int id_sql,String nombre, int orden_servidor) {
        this.nombre = nombre;
        this.orden_servidor = orden_servidor;
        this.id_sql = id_sql;
    }

    public int getid_sql() {
        return id_sql;
    }

    public String getNombre() {
        return nombre;
    }

    public int getOrden_servidor() {
        return orden_servidor;
    }

}
