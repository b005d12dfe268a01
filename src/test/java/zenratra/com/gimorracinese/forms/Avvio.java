package zenratra.com.gimorracinese.forms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the manifest's launcher activity as Android's launcher does: create, start, resume.
 */
class Avvio {
	@SuppressWarnings("unchecked")
	static Main avvia() throws Exception {
		Context app=RuntimeEnvironment.getApplication();
		Intent intent=app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> classe=(Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
		return (Main)Robolectric.buildActivity(classe, intent).setup().get();
	}

	/**
	 * Waits until the ad request started by onStart has run and its result has reached Main.
	 */
	static void attendiAdv() throws Exception {
		FutureTask<Void> dopo=new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(dopo);
		dopo.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The dialog on screen, or null when none is showing.
	 */
	static AlertDialog dialogo() {
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		return dialog!=null && dialog.isShowing() ? dialog : null;
	}
}
