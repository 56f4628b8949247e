package modelo;

import android.os.Handler;

public class Hilos {
    private final Handler mHandler = new Handler();
    
    /**
     * The Handler belongs to the thread that created Hilos. The loop runs on that thread and
     * blocks it until doEnSegundoPlano() returns false.
     */
    public void ejecutar(doEjecutar listener_ejecutar){
    	mHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			while(listener_ejecutar.doEnSegundoPlano());
		}
    	}, 0);
    }
    
    public interface doEjecutar{
    	public boolean doEnSegundoPlano();//Se repite mientras devuelva true
    }
}
