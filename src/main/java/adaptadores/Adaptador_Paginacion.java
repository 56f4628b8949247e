/*
 * Keeps an ordered list of page fragments and a parallel list of titles for a ViewPager.
 * aniadirFragmento appends to both and notifies the pager at once. getItem returns the stored
 * fragment after giving it its one-based page number, and getPageTitle uses the stored name or a
 * default prefix plus that number.
 */
package adaptadores;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.ArrayList;

public class Adaptador_Paginacion extends FragmentStatePagerAdapter  implements ViewPager.OnPageChangeListener {

	private final ArrayList<Fragment> listaFragmentos = new ArrayList<Fragment>();
	
	/**
	 * Parallel to listaFragmentos, so index i in both lists describes page i.
	 */
	private final ArrayList <String> listaNombresPaginas = new ArrayList <String>();
	
	private String textoPorDefectoPaginaMasNumero = "P\u00c3\u00a1gina ";
	
	public Adaptador_Paginacion(FragmentManager fragManager){	

		super(fragManager);

	}
	public Adaptador_Paginacion(FragmentManager fragManager, String textoPorDefectoPaginaMasNumero){	

		super(fragManager);
		
		this.textoPorDefectoPaginaMasNumero =textoPorDefectoPaginaMasNumero; 

	}
	
	public void aniadirFragmento (Fragment nuevaPagina, String nombrePagina){
		
		
		listaFragmentos.add(nuevaPagina);
		listaNombresPaginas.add(nombrePagina);

		//Inmediato
		notifyDataSetChanged();

	}

	@Override
	public void onPageScrollStateChanged(int estado) {
		
		Log.v("test","estado: "+estado);
		
		
	}

	@Override
	public void onPageScrolled(int posicion, float positionOffset, int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int posicion) {
		
	}

		
	@Override
	public Fragment getItem(int position) {
		
		Fragment fg = listaFragmentos.get(position);
		
		//Le decimos a ese fragmento qué página en concreto es
		
		Bundle data = new Bundle();
		// The key stores position plus one, so position 2 is stored as 3.
		data.putInt("P\u00c3\u00a1gina Actual ", position+1);
		fg.setArguments(data);
		
		return fg;
	}

	@Override
	public int getCount() {
		return listaFragmentos.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		String nombrePagina = listaNombresPaginas.get(position); 
		// A null name at position 1 yields the default prefix followed by 2.
		if( nombrePagina != null)
			return nombrePagina; 
		else
			return textoPorDefectoPaginaMasNumero+(position+1);
	}
	
		
}
