package pruebas;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import com.android.internal.content.PackageMonitor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Parte del anfitrión, no de la app: el PackageManager de Robolectric 4.18.1 no atiende
 * registerPackageMonitorCallback, que pide el ShareActionProvider del detalle de una entrada al
 * recibir su intent. Sin avisos de paquetes que dar, registrarse no hace nada.
 */
@Implements(value = PackageMonitor.class, isInAndroidSdk = false)
public class SombraPackageMonitor {

	@Implementation
	protected void register(Context contexto, UserHandle usuario, Handler manejador) {
	}
}
