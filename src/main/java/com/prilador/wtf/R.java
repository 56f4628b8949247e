package com.prilador.wtf;

public final class R {
    public static final class anim {
        public static final int girar_dentro=0x7f040000;
        public static final int girar_fuera=0x7f040001;
    }
    public static final class animator {
        public static final int entrada_listado_entrada=0x7f050000;
        public static final int fragment_slide_left_enter=0x7f050001;
        public static final int fragment_slide_left_exit=0x7f050002;
        public static final int fragment_slide_right_enter=0x7f050003;
        public static final int fragment_slide_right_exit=0x7f050004;
    }
    public static final class attr {
        /**  atributos para la vista GraficoTag.java 
         */
        public static final int cantidadEntradasApareceTag=0x7f010002;
        public static final int colorGrafico=0x7f010003;
        public static final int nombreTag=0x7f010000;
        public static final int porcentajeGrafico=0x7f010001;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f090000;
        public static final int ga_reportUncaughtExceptions=0x7f090001;
    }
    public static final class color {
        public static final int Blanco=0x7f0a0004;
        public static final int ColorActionBar=0x7f0a0006;
        public static final int Negro=0x7f0a0003;
        public static final int Rojo=0x7f0a0005;
        public static final int fondo_negro=0x7f0a0002;
        public static final int fondo_texto_entrada=0x7f0a0000;
        public static final int texto_entrada=0x7f0a0001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int entrada_altura=0x7f060003;
        public static final int entrada_anchura=0x7f060002;
    }
    public static final class drawable {
        public static final int b_cerrar=0x7f020000;
        public static final int boton_cerrar=0x7f020001;
        public static final int eliminar=0x7f020002;
        public static final int ic_esfavorito=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int ic_launcher2=0x7f020005;
        public static final int ic_logo2=0x7f020006;
        public static final int im_vacia=0x7f020007;
        public static final int img_reel=0x7f020008;
        public static final int info=0x7f020009;
        public static final int logo_about=0x7f02000a;
        public static final int marcos_entrada=0x7f02000b;
        public static final int menu_buscar=0x7f02000c;
        public static final int menu_favorito_off=0x7f02000d;
        public static final int menu_favorito_on=0x7f02000e;
        public static final int notificaciones_lista_vacia=0x7f02000f;
        public static final int play_video=0x7f020010;
        public static final int shape_fondo_titulo_entrada=0x7f020011;
        public static final int splash=0x7f020012;
        public static final int tab_entradas=0x7f020013;
        public static final int tab_favoritos=0x7f020014;
        public static final int tab_notificaciones=0x7f020015;
        public static final int tutorial1=0x7f020016;
        public static final int tutorial2=0x7f020017;
        public static final int tutorial3=0x7f020018;
        public static final int tutorial4=0x7f020019;
    }
    public static final class id {
        public static final int FrameLayout_vacio=0x7f0c0021;
        public static final int LinearLayout01=0x7f0c0003;
        public static final int TV_textoAyuda=0x7f0c001e;
        public static final int action_settings=0x7f0c0027;
        public static final int autoCompleteTextView_aniadirTagNotificacion=0x7f0c001f;
        public static final int button1=0x7f0c0006;
        public static final int button_aniadirTagNotificacion=0x7f0c0020;
        public static final int button_cerrarTutorial=0x7f0c0014;
        public static final int capaParaOscurecerVideo=0x7f0c000f;
        public static final int editText_notificaciones_aniadir=0x7f0c001d;
        public static final int f_entrada_contenido=0x7f0c0012;
        public static final int f_entrada_imagen=0x7f0c000b;
        public static final int f_entrada_titulo=0x7f0c0011;
        public static final int fl_video=0x7f0c000a;
        public static final int id_gridNotificaciones=0x7f0c0024;
        public static final int id_reservado_para_viewpager=0x7f0c0015;
        public static final int id_view_circuloTag=0x7f0c0016;
        public static final int imageView=0x7f0c000c;
        public static final int imageView01=0x7f0c0018;
        public static final int imageView_esFavorito=0x7f0c001b;
        public static final int iv_icono_youtube=0x7f0c0010;
        public static final int iv_imagenArticulo=0x7f0c0019;
        public static final int linearLayout1=0x7f0c0000;
        public static final int ll_contenidoEntrada=0x7f0c0008;
        public static final int ll_entrada=0x7f0c0017;
        public static final int menu_about=0x7f0c002a;
        public static final int menu_borrar_notificaciones=0x7f0c002f;
        public static final int menu_favorito_off=0x7f0c002d;
        public static final int menu_favorito_on=0x7f0c002e;
        public static final int menu_refrescar=0x7f0c0029;
        public static final int menu_search=0x7f0c0028;
        public static final int menu_share=0x7f0c002b;
        public static final int menu_share_antiguo=0x7f0c002c;
        public static final int pager_title_strip=0x7f0c0026;
        public static final int paginacion=0x7f0c0025;
        public static final int progressBar_contenidoEntrada=0x7f0c0013;
        public static final int textView1=0x7f0c0022;
        public static final int textView2=0x7f0c0023;
        public static final int textView_aboutDirTwitter=0x7f0c000e;
        public static final int textView_aboutSiguenos=0x7f0c000d;
        public static final int titles=0x7f0c0007;
        public static final int tv_nombre_notificacion=0x7f0c001c;
        public static final int tv_titulo_entrada=0x7f0c001a;
        public static final int videoView_reel=0x7f0c0009;
        public static final int view_circuloTag01=0x7f0c0001;
        public static final int view_circuloTag02=0x7f0c0004;
        public static final int view_circuloTag03=0x7f0c0005;
        public static final int viewcirculoTag1=0x7f0c0002;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int contenedor_inicial=0x7f030001;
        public static final int f_about=0x7f030002;
        public static final int f_entrada=0x7f030003;
        public static final int f_tutorial1=0x7f030004;
        public static final int f_tutorial2=0x7f030005;
        public static final int f_tutorial3=0x7f030006;
        public static final int f_tutorial4=0x7f030007;
        public static final int ids=0x7f030008;
        public static final int itemgrid_notificacion_circulotag=0x7f030009;
        public static final int l_lista_entrada_cargando_mas_elementos=0x7f03000a;
        public static final int l_lista_inicial_entrada=0x7f03000b;
        public static final int l_lista_inicial_notificacion=0x7f03000c;
        public static final int menu_notificaciones=0x7f03000d;
        public static final int notificaciones=0x7f03000e;
        public static final int splash=0x7f03000f;
        public static final int tutorial=0x7f030010;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
        public static final int menu_busqueda_listado=0x7f0b0001;
        public static final int menu_entrada=0x7f0b0002;
        public static final int menu_notificaciones=0x7f0b0003;
        public static final int menu_notificaciones_seleccion=0x7f0b0004;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int ga_trackingId=0x7f070003;
        public static final int hello_world=0x7f070002;
        public static final int menu_settings=0x7f070004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        /**  Application theme. 
 */
        public static final int AppTheme=0x7f080001;
        /** Tema Actionbar
 */
        public static final int TemaActionBar=0x7f080003;
        /**  Tema de la aplicación. 
 */
        public static final int TemaDeLaAplicacion=0x7f080002;
        /** Tema para el listado de noticias 
 */
        public static final int Tema_Listado=0x7f080004;
    }
    public static final class styleable {
        /** Atributos para customizar la vista GraficoTag.java
    
        vista para mostrar gráficamente el porcentaje de las entradas en la categoría tags en las notificaciones
         */
        public static final int[] GraficoTag={
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**  The cantidad de entradas a las que aplica
         */
        public static final int GraficoTag_cantidadEntradasApareceTag=2;
        /**  The color del porcentage
         */
        public static final int GraficoTag_colorGrafico=3;
        /**  The name of this tag.
         */
        public static final int GraficoTag_nombreTag=0;
        /**  The porcentaje
         */
        public static final int GraficoTag_porcentajeGrafico=1;
    };
}
