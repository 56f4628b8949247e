/*
 * Keeps the action bar tabs and the ViewPager pages on the same index. addTab stores each tab's
 * fragment class and arguments in a list whose order is the page order, and getItem instantiates
 * that fragment when the pager asks for the page. Choosing a tab looks up its tag in the list and
 * moves the pager there, and settling on a page selects the tab at the same index. The constructor
 * makes this object both the pager's adapter and its page listener.
 */
package adaptadores;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Une las pestañas de la action bar con las páginas del ViewPager: cada pestaña crea su fragmento,
 * y elegir una pestaña o deslizar una página mantiene a la otra en el mismo sitio.
 */
public class Adaptador_Pestanias extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

	private final Context contexto;
	private final ActionBar actionBar;
	private final ViewPager mViewPager;
	private final ArrayList<InfoPestania> listaPestanias = new ArrayList<InfoPestania>();

	/**
	 * One instance is both the tab's tag and the list entry, so onTabSelected can find the page by
	 * reference.
	 */
	private static final class InfoPestania {
		private final Class<?> clase;
		private final Bundle argumentos;

		InfoPestania(Class<?> clase, Bundle argumentos) {
			this.clase = clase;
			this.argumentos = argumentos;
		}
	}

	public Adaptador_Pestanias(FragmentActivity actividad, FragmentManager fragManager, ViewPager pager) {
		super(fragManager);
		contexto = actividad;
		actionBar = actividad.getActionBar();
		mViewPager = pager;
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab pestania, Class<?> clase, Bundle argumentos) {
		InfoPestania info = new InfoPestania(clase, argumentos);
		pestania.setTag(info);
		pestania.setTabListener(this);
		// The tab goes into the list before the action bar gets it, because the first tab added
		// becomes selected and onTabSelected must already find it there.
		listaPestanias.add(info);
		actionBar.addTab(pestania);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listaPestanias.size();
	}

	@Override
	public Fragment getItem(int posicion) {
		InfoPestania info = listaPestanias.get(posicion);
		return Fragment.instantiate(contexto, info.clase.getName(), info.argumentos);
	}

	@Override
	public void onPageSelected(int posicion) {
		actionBar.setSelectedNavigationItem(posicion);
	}

	@Override
	public void onPageScrolled(int posicion, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int estado) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab pestania, FragmentTransaction ft) {
		Object info = pestania.getTag();
		for (int i = 0; i < listaPestanias.size(); i++) {
			if (listaPestanias.get(i) == info) {
				mViewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab pestania, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab pestania, FragmentTransaction ft) {
	}
}
