/*
 * Abstract factory: subclasses turn a date and a Fragment_Entrada.TIPO into a ProductoEntrada.
 */
package modelo;

import fragmentos.Fragment_Entrada;

public abstract class Creador {
   public abstract ProductoEntrada crear_Fragmento_Entrada(String fecha_entrada, Fragment_Entrada.TIPO tipo);
   
   public interface ProductoEntrada {
      public void operacion();
   }
}
