package modelo;

public class Hilos {
    
    /**
     * The loop runs on a new background thread until doEnSegundoPlano() returns false, so the
     * calling thread is not blocked.
     */
    public void ejecutar(doEjecutar listener_ejecutar){
    	new Thread(new Runnable() {
		@Override
		public void run() {
			while(listener_ejecutar.doEnSegundoPlano());
		}
    	}).start();
    }
    
    public interface doEjecutar{
    	public boolean doEnSegundoPlano();//Se repite mientras devuelva true
    }
}
