package prilador.invarato.vista_circulo;

public final class R {

    public static final class anim {
        public static final int girar_dentro = 2130968576;
        public static final int girar_fuera = 2130968577;
    }

    public static final class attr {
        public static final int cantidadEntradasApareceTag = 2130771970;
        public static final int colorGrafico = 2130771971;
        public static final int nombreTag = 2130771968;
        public static final int porcentajeGrafico = 2130771969;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int eliminar = 2130837506;
        public static final int ic_launcher = 2130837508;
    }

    public static final class id {
        public static final int LinearLayout01 = 2131492867;
        public static final int action_settings = 2131492903;
        public static final int button1 = 2131492870;
        public static final int linearLayout1 = 2131492864;
        public static final int view_circuloTag01 = 2131492865;
        public static final int view_circuloTag02 = 2131492868;
        public static final int view_circuloTag03 = 2131492869;
        public static final int viewcirculoTag1 = 2131492866;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
    }

    public static final class menu {
        public static final int main = 2131427328;
    }

    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165186;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }

    public static final class styleable {
        public static final int[] GraficoTag = {2130771968, 2130771969, 2130771970, 2130771971};
        public static final int GraficoTag_cantidadEntradasApareceTag = 2;
        public static final int GraficoTag_colorGrafico = 3;
        public static final int GraficoTag_nombreTag = 0;
        public static final int GraficoTag_porcentajeGrafico = 1;
    }
}
