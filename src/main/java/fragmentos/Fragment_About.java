package fragmentos;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilador.wtf.R;

public class Fragment_About extends Fragment {//fragmento about
	
	private final String url_videoReel="http://www.youtube.com/watch?feature=player_detailpage&v=EXAMPLE0001";
	private final String url_Twitter="https://twitter.com/example_studio";
	private final String url_wtf="http://vimeo.com/000000000";
	
	
	private static Fragment_About miInstancia=null;
	
	public static Fragment_About getInstance(){
		if (miInstancia==null) {
			miInstancia= new Fragment_About();
		}
		return miInstancia;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ActionBar actionBar=getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		
		if (container==null) {
			return null;
		}
		else{
			setHasOptionsMenu(true);
			View v= inflater.inflate(R.layout.f_about, container,false);
			FrameLayout Video=(FrameLayout)v.findViewById(R.id.fl_video);
			Video.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(url_videoReel));
					startActivity(i);
					
				}
			});
			
			TextView tv_dirTwitter=(TextView)v.findViewById(R.id.textView_aboutDirTwitter);
			tv_dirTwitter.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View arg0) {
					
					Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(url_Twitter));
					startActivity(i);
					
				}
			});
			
			ImageView imgPrilaDor=(ImageView)v.findViewById(R.id.imageView);
			imgPrilaDor.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View arg0) {
					
					Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(url_wtf));
					startActivity(i);
					
					
				}
			});
			
			return v;
		}
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		   switch (item.getItemId()) {
		        case android.R.id.home:
		        	getActivity().finish();
		            break;
		    }
		   return false;
	}
	
}
