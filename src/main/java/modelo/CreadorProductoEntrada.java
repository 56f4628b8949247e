/*
 * Concrete Creador whose factory method returns null for every date and type.
 */
package modelo;

import fragmentos.Fragment_Entrada;

public class CreadorProductoEntrada extends Creador {
   @Override
   public Creador.ProductoEntrada crear_Fragmento_Entrada(String fecha_entrada, Fragment_Entrada.TIPO tipo) {
		return null;
   }
}
