package modelo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import base_de_datos.BaseDeDatos;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * Keeps decoded entry images in memory, keyed by fecha_control. On a miss, the blob is read from
 * the Entradas table.
 */
public class ImagenesCache {
	private final Context contexto;
    private LruCache<String, Bitmap> mMemoryCache;
    
	public ImagenesCache(Context contexto) {
    	this.contexto=contexto;
		// Heap limit in KiB: a 64 MiB heap gives 65536 KiB, so the cache holds up to 32768 KiB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

	    // La caché ocupa la mitad de la memoria disponible para la app.
	    final int cacheSize = maxMemory / 2;

		
		// Creamos la caché en sí. El método sizeOf nos devuelve el tamaño en KiB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
        	@SuppressLint("NewApi")
            protected int sizeOf(String key, Bitmap bitmap) {
        		if(General.is_SO_11_o_mas()){
        			// Si el sistema operativo es anterior al API 12, el método 
                    // getByteCount no existe.
	                    return bitmap.getByteCount() / 1024;
        		}else{
                    // On older systems the size is estimated from a JPEG encoding at quality 100.
                    // That compressed size is smaller than the bitmap's real footprint.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                      
                    bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] imageInByte = stream.toByteArray();
                    return imageInByte.length / 1024;
        		}
            }
        };
	}

	public void aniadirBitmapAMemoriaCache(String key, Bitmap bitmap) {
		Log.v("test","mMemoryCache:"+mMemoryCache+" key:"+key+" bitmap:"+bitmap);
	    // Null bitmaps are never stored, and an existing key is not overwritten.
	    if (bitmap != null && obtenerBitmapDesdeMemoriaCache(key) == null) {
	        mMemoryCache.put(key, bitmap);
	    }	
	}

	public Bitmap obtenerBitmapDesdeMemoriaCache(String key) {
	    return mMemoryCache.get(key);	
	}
	
	/**
	 * Requires mImageView to have a ViewGroup parent. A new ProgressBar is added on every call; it
	 * is hidden when done but stays in the parent.
	 */
	public void cargarBitmap(Context contexto, String key, ImageView mImageView, int reqWidth, int reqHeight) {
	    final Bitmap bitmap = obtenerBitmapDesdeMemoriaCache(key);
        ProgressBar pg=new ProgressBar(contexto);
        pg.setIndeterminate(true);
		ViewGroup grupo_de_vistas= (ViewGroup) mImageView.getParent();
		grupo_de_vistas.addView(pg);
	    if (bitmap != null) {
	        mImageView.setImageBitmap(bitmap);
	        pg.setVisibility(View.GONE);
	    } else {
	        BitmapWorkerTask task = new BitmapWorkerTask(pg, mImageView, reqWidth, reqHeight);
	        task.execute(key);
	    }	
	}
	/**
	 * Decodes the image scaled down towards reqWidth x reqHeight.
	 */
	public static Bitmap decodificarBitmapReducido(Context contexto, int resId, int reqWidth, int reqHeight) {
	    // Decodificamos el fichero a memoria y dejamos el raw en el objeto options.
	    final Resources res = contexto.getResources();
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);
	
	    // Obtenemos la altura y anchura para cargar la máscara con una
	    // versión más pequeña y ahorrar memoria.
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	
	    if (height > reqHeight || width > reqWidth) {
	        // Averiguamos la proporción de anchura y altura.
	        final int heightRatio = Math.round((float) height / reqHeight);
	        final int widthRatio = Math.round((float) width / reqWidth);
	        // Escogemos el menor de ambos para asegurarnos que:
	        // inSampleSize >= selección original h o w
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    options.inSampleSize = inSampleSize;
	    options.inJustDecodeBounds = false;
	
	    // Decodificamos el fichero con el inSampleSize escogido.
	    return BitmapFactory.decodeResource(res, resId, options);
	}
	
	public static Bitmap decodificarBitmapReducido(Context contexto, byte[] array_bits_imagen, int reqWidth, int reqHeight) {
	    // Decodificamos el fichero a memoria y dejamos el raw en el objeto options.
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeByteArray(array_bits_imagen, 0, array_bits_imagen.length,options);
	
	    // Obtenemos la altura y anchura para cargar la máscara con una
	    // versión más pequeña y ahorrar memoria.
	    final int height = options.outHeight;
	    final int width = options.outWidth;
//TODO mas pequeñas aun
	    int inSampleSize = 2;
	
	    if (height > reqHeight || width > reqWidth) {
	        // Averiguamos la proporción de anchura y altura.
	        final int heightRatio = Math.round((float) height / reqHeight);
	        final int widthRatio = Math.round((float) width / reqWidth);
	        // Escogemos el menor de ambos para asegurarnos que:
	        // inSampleSize >= selección original h o w
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    options.inSampleSize = inSampleSize;
	    Log.v("test2","inSampleSizeinSampleSizeinSampleSize: "+inSampleSize);

	    options.inJustDecodeBounds = false;
	
	    // Decodificamos el fichero con el inSampleSize escogido.
	    return BitmapFactory.decodeByteArray(array_bits_imagen, 0, array_bits_imagen.length,options);
	}
	
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	    private final WeakReference<ImageView> imageViewReference;
	    private final WeakReference<ProgressBar> pgReference;
	    int reqWidth = 0;
	    int reqHeight = 0;
	
	    public BitmapWorkerTask(ProgressBar pg, ImageView mImageView, int reqWidth, int reqHeight) {
	        // Usamos una referencia débil para asegurarnos que el imageView es recolectado
	        // por el Garbage Collector si deja de existir en memoria por alguna razón.
	        this.reqWidth = reqWidth;
	        this.reqHeight = reqHeight;
	        Log.v("test2","reqWidth: "+reqWidth+" reqHeight:"+reqHeight);

	        imageViewReference = new WeakReference<ImageView>(mImageView);
	        pgReference = new WeakReference<ProgressBar>(pg);
	    }
	
	    // Lee la imagen de la entrada desde la BD y la decodifica en segundo plano
	    protected Bitmap doInBackground(String... Fecha) {
	    	Bitmap bitmap=null;
	    	
	    	BaseDeDatos BD = BaseDeDatos.getInstance(contexto);
	    	BD.Abrir_BD();

			// Only the first row for this fecha_control is used; no row, or a NULL blob, yields a
			// null bitmap.
			String ClausulaSQL = "SELECT imagen_Entradas FROM Entradas WHERE fecha_control=" + DatabaseUtils.sqlEscapeString(Fecha[0]);

	    	Cursor cursor=BD.consultar_Datos(ClausulaSQL);
	    	if(cursor.moveToNext()){
	    		byte[] array_bits_imagen=cursor.getBlob(cursor.getColumnIndexOrThrow("imagen_Entradas"));
		    	cursor.close();
	    		if(array_bits_imagen!=null){
		    		bitmap = decodificarBitmapReducido( contexto, array_bits_imagen, reqWidth,reqHeight);	    		
		    	}
	    	}else{
	    		cursor.close();
	    	}

        	
	    	
	    	BD.Cerrar_BD();
	    	
        	Log.v("test2","bitmap:"+bitmap);
	    	// The cache is filled from the background thread; a null bitmap is skipped by
	    	// aniadirBitmapAMemoriaCache.
	    	aniadirBitmapAMemoriaCache(Fecha[0], bitmap);
	
	        return bitmap;
	    }
	
	    // Una vez el Bitmap ha sido decodificado, nos aseguramos de ponerlo en el imageView
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	    	// A null bitmap leaves the ImageView's current image in place, but the progress bar is
	    	// still hidden below.
	    	if (imageViewReference != null && bitmap != null) {
	            final ImageView imageView = imageViewReference.get();
	            if (imageView != null) {
	                imageView.setImageBitmap(bitmap);
	            }
	        }
	        // Ocultamos la barra de progreso.
	        if(pgReference != null) {
	            final ProgressBar pg = pgReference.get();
	            if (pg != null) {
	                pg.setVisibility(View.GONE);
	            }
	        }
	    }
	
	}
	
}
