/*
 * Immutable record of one entry: the constructor stores eight values exactly as passed, with no
 * checks, and each getter returns its field unchanged.
 */
package handler;

import android.graphics.Bitmap;

public class Entrada {
    private final int id_SQL;
    /**
     * Only the Bitmap reference is kept, so later changes to that Bitmap show through get_imagen.
     */
    private final Bitmap imagen;
    private final String imagenURL;
    private final String titulo;
    private final String descripcion;
    private final String link;
    private final String id_youtube;
    private final String Fecha_control;

    /**
     * Any object argument may be null; it is stored as is.
     */
    public Entrada(int id_SQL,Bitmap imagen,String imagenURL,String titulo,String descripcion,String link,String id_youtube,String Fecha_control){
        this.id_SQL = id_SQL;
        this.imagen = imagen;
        this.imagenURL = imagenURL;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.link = link;
        this.id_youtube = id_youtube;
        this.Fecha_control = Fecha_control;
    }

    public int get_id_SQL(){return id_SQL;}
    public Bitmap get_imagen(){return imagen;}
    public String get_imagenURL(){return imagenURL;}
    public String get_titulo(){return titulo;}
    public String get_descripcion(){return descripcion;}
    public String get_link(){return link;}
    public String get_id_youtube(){return id_youtube;}
    public String get_Fecha_control(){return Fecha_control;}

    /**
     * Prints only id_SQL, titulo and Fecha_control, leaving out the image, URL, description, link
     * and id_youtube.
     */
    @Override
    public String toString(){return ("id_SQL:" + id_SQL + " titulo:" + titulo + " Fecha_control:" + Fecha_control);}
}
