/*
 * Static helpers for the UI: an enum that maps each font constant to its asset file name, checks
 * of the running Android API level, and a method that applies one of those fonts to a TextView.
 */
package modelo;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

public class General {
	public enum TIPOGRAFIAS_DISPONIBLES {//LAs farticas que tenemos en assets!
		Stag_Black("Stag-Black.otf"),
		Stag_BlackItalic("Stag-BlackItalic.otf"),
		Stag_Bold("Stag-Bold.otf"),
		Stag_BoldDot("Stag-BoldDot.otf"),
		Stag_Book("Stag-Book.otf"),
		Stag_BookItalic("Stag-BookItalic.otf"),
		Stag_LightItalic("Stag-LightItalic.otf"),
		Stag_Medium("Stag-Medium.otf"),
		Stag_Thin("Stag-Thin.otf"),
		Stag_ThinDot("Stag-ThinDot.otf"),
		Stag_ThinItalic("Stag-ThinItalic.otf"),
		HelveticaNeuelPro_MD2("HelveticaNeueLTPro-Md 2.otf");
		
        private final String tipografia;       

        TIPOGRAFIAS_DISPONIBLES(String tipografia) {
            this.tipografia = tipografia;
        }

        /**
         * Returns the file name, which cambiarTipografia appends to the fonts/ folder path to load
         * the asset.
         */
        @Override
        public String toString() {
            return tipografia;
        }
	}
	
	/**
	 * Compares SDK_INT with the named version constant, so the result is true on that level and
	 * every later one; ImagenesCache uses it to choose how bitmap size is measured.
	 */
	public static boolean is_SO_11_o_mas(){
		// Obtenemos la versión del SDK del dispositivo.
		final int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {//Version 11
			return true;
		}else{
			return false;
		}		
	}
	
	public static boolean is_SO_14_o_mas(){
		// Obtenemos la versión del SDK del dispositivo.
		final int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//Version 14
			return true;
		}else{
			return false;
		}		
	}

	public static void cambiarTipografia(TextView TextView_aplicar_tipografia, TIPOGRAFIAS_DISPONIBLES tipografia){
		// Any failure, such as a missing asset, is swallowed, so the TextView keeps its current
		// typeface.
		try{
			// Las fuentes están en assets/fonts/
			Typeface tipo = Typeface.createFromAsset(TextView_aplicar_tipografia.getContext().getAssets(), "fonts/" + tipografia.toString());
			TextView_aplicar_tipografia.setTypeface(tipo);
		}catch(Exception e){
		}
	}

}
