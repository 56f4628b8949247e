package adaptadores;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

//Una clase base para adaptadores en la que se pueden seleccionar las entradas, como un check list

public class Adaptador_Lista <T> extends BaseAdapter {

		/**
		 * The listener does all binding of data into row views and is told the total and selected
		 * counts after each change to the list.
		 */
		public interface OnAdaptadorListener{

			public abstract void OnEntrada_AsignarViews(Object entrada_adaptador, View view_donde_meter_data,
					boolean esSeleccionada);
			public void OnEntrada_cambioEnCantidad(int cantidad_entradas, int cantidad_seleccionados);

		};

		/**
		 * Selection is kept by item (equals/hashCode), not by position, so it survives insertions
		 * at the front. Stored values are only ever true; deselecting removes the key.
		 */
		private final HashMap<T,Boolean>  mSeleccionados = new HashMap<T, Boolean>();
		private final Context contexto;			

		private final ArrayList<T> entradas; 
		private final int R_layout_IdView;

		private int color_fondo_por_defecto =0xFFFFFFFF; //Blanco

		private final OnAdaptadorListener mListener;


		/**
		 * Starts empty and, unlike the other constructor, does not call the listener.
		 */
		public Adaptador_Lista(Context contexto, int R_layout_IdView, 
				OnAdaptadorListener contexto_implements_onAdaptadorListener) {

			this.contexto = contexto;
			entradas = new ArrayList<T>();
			this.R_layout_IdView = R_layout_IdView;
			this.mListener = contexto_implements_onAdaptadorListener;
		}

		public Adaptador_Lista(Context contexto, int R_layout_IdView, 
				OnAdaptadorListener contexto_implements_onAdaptadorListener,
				ArrayList <T> lista_entradas) {
			this.contexto = contexto;

			// The caller's list is used as is, not copied: changes through the adapter alter that
			// list and changes to it show here.
			this.entradas = lista_entradas;

			this.R_layout_IdView = R_layout_IdView;

			this.mListener =contexto_implements_onAdaptadorListener;

			//Le vamos informando de como debe crecer este array.
			mListener.OnEntrada_cambioEnCantidad( getCount(), cantidadSeleccionados());
		}


		/**
		 * Rows are recycled: a non-null view is rebound, not reinflated, so the listener must set
		 * every view state, selection look included, on each call.
		 */
		@SuppressLint("InlinedApi")
		@Override
		public View getView (int posicion, View view, ViewGroup pariente) {	

			if (view==null){

				view = View.inflate(contexto, R_layout_IdView, null);

				//Obtenemos el color actual del contenedor de la plantilla con xml					
				color_fondo_por_defecto = view.getSolidColor();

			}

			//Nos encargamos desde aquí de "dejar listo" el item indicado
			mListener.OnEntrada_AsignarViews( entradas.get(posicion), view, esSelecionada(posicion));

			return view;
		}

		@Override
		public int getCount() {
			return entradas.size();
		}

		@Override
		public Object getItem(int posicion) {
			return entradas.get(posicion);
		}

		@Override
		public long getItemId(int posicion) {
			// The position doubles as the id, so ids shift when items are inserted or removed.
			return posicion;
		}

		/**
		 * A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
		 */
		public void ponerSeleccion(int posicion, boolean seleccionado) {
			//La posicion es relativa a la arrayList por si la elección la realiza el usuario
			ponerSeleccion( entradas.get(posicion), seleccionado);
		}

		//Usaremos el objeto para seleccionar/deseleccionar poniendolo en el Map de seleccion
		public boolean ponerSeleccion(T entrada, boolean seleccionado) {

			//Comprobamos si existe en el arrayList o si aparece en el HashMap como seleccionado
			if(entradas.contains(entrada) || mSeleccionados.containsKey(entrada))
			{
				
				if(seleccionado) mSeleccionados.put(entrada, true );					
				else mSeleccionados.remove(entrada);

				//Ordenamos que se refresque la lista
				notifyDataSetChanged();

				return true;

			}else return false;
		}

		public boolean esSelecionada(int posicion) {

			return esSelecionada(entradas.get(posicion));

		}

		public boolean esSelecionada(T entrada) {

			if(mSeleccionados.containsKey(entrada))
			{
				return mSeleccionados.get(entrada);
			}
			return false;
		}

		public void limpiarSelecciones() {

			mSeleccionados.clear();
			notifyDataSetChanged();

		}

		/**
		 * Returns the keys of a shallow copy, so later selection changes don't show in it, though
		 * the items themselves are shared.
		 */
		public Set<T> getEntradasSeleccionadas(){
			//mSeleccionados.clone() devuelve un HashMap, por lo que devolvemos
			//el conjunto de claves de esa copia.
			return ((HashMap<T, Boolean>) mSeleccionados.clone()).keySet();
		}

		public int cantidadSeleccionados(){
			return mSeleccionados.size();
		}

		/******************************************************************
		 **************************COSAS ASOCIADAS A ENTRADAS**************
		 ******************************************************************/	

		public void aniadir_entrada_final(T entrada) {

			entradas.add(entrada); //final

			notifyDataSetChanged();
			//Le vamos informando de como debe crecer este array.
			mListener.OnEntrada_cambioEnCantidad(getCount(), cantidadSeleccionados());
		}

		public void aniadir_entrada_principio(T entrada){

			entradas.add(0,entrada); //principio

			notifyDataSetChanged();

			//Le vamos informando de como debe crecer este array.
			mListener.OnEntrada_cambioEnCantidad(getCount(), cantidadSeleccionados());
		}

		/**
		 * A null list leaves everything unchanged and returns false; an empty list still notifies.
		 */
		public boolean aniadir_nuevaLista_alFinal(ArrayList <T> nuevas_Entradas) {
			if (nuevas_Entradas!=null){
				entradas.addAll(nuevas_Entradas );

				notifyDataSetChanged();

				//Le vamos informando de como debe crecer este array.
				mListener.OnEntrada_cambioEnCantidad(getCount(), cantidadSeleccionados());
				return true;
			}else{
				return false;
			}

		}

		public boolean aniadir_nuevaLista_sustituyendoLaQueHay(ArrayList <T> nuevas_Entradas) {
			if (nuevas_Entradas!=null){
				//Las entradas cargadas hasta el momento se pierden
				//y se quedan solamente las nuevas
				entradas.clear();

				entradas.addAll(nuevas_Entradas );

				notifyDataSetChanged();

				//Le vamos informando de como debe crecer este array.
				mListener.OnEntrada_cambioEnCantidad(getCount(), cantidadSeleccionados());
				return true;
			}else{
				return false;
			}
		}



		/**
		 * New items keep their order ahead of the old ones: [c,d] added to [a,b] gives [c,d,a,b].
		 * Positions shift but selections, keyed by item, stay.
		 */
		public boolean aniadir_nuevaLista_alPrincipio(ArrayList <T> nuevas_Entradas) {
			boolean rastro_exito = false;

			if (nuevas_Entradas!=null){
				entradas.addAll(0,nuevas_Entradas );

				notifyDataSetChanged();
				rastro_exito = true;

				//Le vamos informando de como debe crecer este array.
				mListener.OnEntrada_cambioEnCantidad(getCount(), cantidadSeleccionados());

			}
			return rastro_exito;
		}


		public void eliminar_todas() {
			//Se limpia el array principal.
			entradas.clear();

			//Se llama a limpiar las etiquetas marcadas.
			limpiarSelecciones();

			//Refrescamos la lista.
			notifyDataSetChanged();

			//Informamos al listener de que hay actualmente 0 entradas.
			mListener.OnEntrada_cambioEnCantidad(getCount(), cantidadSeleccionados());
		}

		/**
		 * remove drops only the first equal item; its selection entry is still removed because
		 * ponerSeleccion finds it in the map.
		 */
		public void eliminar_entrada(T entrada) {			
			entradas.remove(entrada);

			ponerSeleccion(entrada, false);

			//Refrescamos la lista.
			notifyDataSetChanged();

			//Le vamos informando de como debe crecer este array.
			mListener.OnEntrada_cambioEnCantidad(getCount(), cantidadSeleccionados());
		}

		/**
		 * The list refresh here comes from limpiarSelecciones.
		 */
		public void eliminar_limpiarMemoria(){

			//Vaciamos el array.
			entradas.clear();

			//Limpiamos las etiquetas marcadas.
			limpiarSelecciones();
			//Le vamos informando de como debe crecer este array.
			mListener.OnEntrada_cambioEnCantidad(getCount(), cantidadSeleccionados());
		}

		/**
		 * Returns the live list, not a copy; changes made through it skip notifyDataSetChanged and
		 * the listener.
		 */
		public ArrayList <T> devolver_arrayList_completo() {
			return entradas;
		}

	}
