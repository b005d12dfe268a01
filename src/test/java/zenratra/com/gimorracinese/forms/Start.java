/*
 * Prints one launch's outcome instead of asserting: the score line, message, both button labels,
 * each visible image with its view and drawable resource names, and any dialog's title and
 * message.
 */
package zenratra.com.gimorracinese.forms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdvService;

/**
 * The start, with Robolectric as Android's host: launches Main with the ad service's stand-in
 * answering, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		AdvService adv=new AdvService("Rock, paper, scissors: the ad service's stand-in says hello.");
		Main main=Avvio.avvia();
		Avvio.attendiAdv();
		adv.stop();
		Resources res=main.getResources();
		System.out.println(main.lblPunteggio.getText());
		System.out.println("Message: " + main.lblMessaggio.getText());
		System.out.println("cmdGO: " + main.cmdNew.getText() + ", cmdInfo: " + main.cmdInfo.getText());
		// Only visible images print; getResourceEntryName turns each id into its name.
		for (ImageView img : new ImageView[] {main.imgInfo, main.imgPC, main.imgGiocatore, main.imgSceltaCarta, main.imgSceltaSasso, main.imgSceltaForbice})
			if (img.getVisibility()==View.VISIBLE)
				System.out.println("Shown: " + res.getResourceEntryName(img.getId()) + " " + res.getResourceEntryName(shadowOf(img.getDrawable()).getCreatedFromResId()));
		// Null when nothing is showing, in which case no dialog line prints.
		AlertDialog dialog=Avvio.dialogo();
		if (dialog!=null)
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
	}
}
