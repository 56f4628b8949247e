/*
 * Robolectric tests of push messages. The first launch registers with GCM and sends the id to the
 * server; a GCM message raises a notification carrying its count; opening that notification leads
 * to the entry's detail. Robolectric only records started services, so arrancarServicios runs each
 * one through an IntentService controller. Its return value tells a test whether a registration or
 * message was delivered.
 */
package pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import actividades.Activity_Entrada;
import actividades.Pestanias;
import com.google.android.gcm.GCMRegistrar;
import com.prilador.wtf.GCMIntentService;
import com.prilador.wtf.R;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Entorno {

	/** Arranca, como Android, los servicios que se han pedido (el GCMIntentService de la app). */
	static int arrancarServicios() {
		// Queued broadcasts must be delivered first: the GCM receiver is what starts the service.
		correr();
		int arrancados = 0;
		ShadowApplication android = shadowOf((Application) contexto());
		// Each call takes the next recorded start off the queue and returns null once it is empty,
		// so the loop drains it.
		for (Intent intent = android.getNextStartedService(); intent != null; intent = android.getNextStartedService()) {
			assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
			Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent().destroy();
			arrancados++;
		}
		return arrancados;
	}

	ActivityController<Pestanias> abrirNotificaciones(Intent intent) {
		ActivityController<Pestanias> pestanias = lanzar(Pestanias.class, intent);
		pestanias.get().getActionBar().selectTab(pestanias.get().getActionBar().getTabAt(2));
		correr();
		return pestanias;
	}

	@Test
	public void elPrimerArranqueRegistraElDispositivoEnElServidorYElSegundoNoVuelveARegistrarlo() {
		// The first launch registers, which yields exactly one service run. The new id is stored
		// locally and then sent to the server for DISPOSITIVO.
		abrirNotificaciones(null).pause().stop().destroy();
		assertEquals(1, arrancarServicios());
		String regId = GCMRegistrar.getRegistrationId(contexto());
		assertNotNull(regId);
		esperar("el registro en el servidor", () -> regId.equals(servidor.regIdDe(DISPOSITIVO)));

		abrirNotificaciones(null);
		// A second launch finds an id already stored, so it starts no service and the id is
		// unchanged.
		assertEquals(0, arrancarServicios());
		assertEquals(regId, GCMRegistrar.getRegistrationId(contexto()));
	}

	@Test
	public void unMensajeDeGcmAvisaConSuCuentaYAbrirloMuestraSuEntrada() throws Exception {
		entrada("2026-10-01 10:00:00", "Antigua", "<p>uno</p>", "http://a.example/1", "");
		entrada("2026-10-02 10:00:00", "La novedad", "<p>dos</p>", "http://a.example/2", "");
		Notification aviso = null;
		for (int mensaje = 1; mensaje <= 2; mensaje++) {
			// Built the way a GCM delivery reaches the app: package and category set to the app's
			// own package, so the manifest's receiver picks it up.
			Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
			gcm.setPackage(contexto().getPackageName());
			gcm.addCategory(contexto().getPackageName());
			gcm.putExtra("push_titulo", "Novedad " + mensaje);
			gcm.putExtra("push_mensaje", "Hay una entrada nueva");
			// The newest entry's date, which the detail request must carry.
			gcm.putExtra("push_fecha_control_ultima_entrada", "2026-10-02 10:00:00");
			contexto().sendBroadcast(gcm);
			assertEquals(1, arrancarServicios());
			NotificationManager avisos = (NotificationManager) contexto().getSystemService(Context.NOTIFICATION_SERVICE);
			// Looked up by notification id R.drawable.ic_launcher2. The test expects the second
			// message to update this same notification, with number going 1, then 2.
			aviso = shadowOf(avisos).getNotification(R.drawable.ic_launcher2);
			assertEquals("Novedad " + mensaje, aviso.extras.getString(Notification.EXTRA_TITLE));
			assertEquals("Hay una entrada nueva", aviso.extras.getString(Notification.EXTRA_TEXT));
			assertEquals(mensaje, aviso.number);
		}

		// The intent saved in the notification's PendingIntent is launched as the system would on
		// a tap.
		ActivityController<Pestanias> pestanias = lanzar(Pestanias.class, shadowOf(aviso.contentIntent).getSavedIntent());
		List<Intent> pedidas = new ArrayList<Intent>();
		// Each poll consumes one started activity, so results are kept and polling goes on until
		// an Activity_Entrada request shows up, skipping any other start.
		esperar("el detalle pedido", () -> {
			pedidas.add(shadowOf(pestanias.get()).getNextStartedActivity());
			return pedidas.get(pedidas.size() - 1) != null && pedidas.get(pedidas.size() - 1).getComponent().getClassName().equals(Activity_Entrada.class.getName());
		});
		Intent detalle = pedidas.get(pedidas.size() - 1);
		assertEquals("2026-10-02 10:00:00", detalle.getStringExtra(Activity_Entrada.KEY_ID_FECHA_ENTRADA));
		Activity_Entrada entrada = lanzar(Activity_Entrada.class, detalle).get();
		// The content becomes visible once the entry is loaded.
		esperar("el contenido", () -> entrada.findViewById(R.id.ll_contenidoEntrada).getVisibility() == View.VISIBLE);
		assertEquals("La novedad", ((TextView) entrada.findViewById(R.id.f_entrada_titulo)).getText().toString());
	}
}
