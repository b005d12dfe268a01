/*
 * Robolectric tests that launch Main through Avvio, press its buttons and menu, and move time by
 * idling the main looper so its timer ticks. Each test checks the widgets, Main's in-memory dati,
 * or the copy FileHelper.getDati reads back from dati.dat. Some launch a second Main to see what
 * it restores.
 */
package zenratra.com.gimorracinese.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdvService;
import zenratra.com.gimorracinese.R;
import zenratra.com.gimorracinese.type.DatiApplicazione;
import zenratra.com.gimorracinese.util.Enviroment;
import zenratra.com.gimorracinese.util.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The clock moves on a little while each tick draws, so the next tick comes a little over a
	 * second later: a second here is 1.1 s.
	 */
	private static void attendi(int sec) {
		// For example attendi(4) runs everything posted to the main looper in the next 4400 ms;
		// the long literal keeps the product in long arithmetic.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(sec*1100L));
	}

	private static String testo(TextView vista) {
		return vista.getText().toString();
	}

	private static void assertVisibili(boolean visibili, View... viste) {
		for (View vista : viste)
			assertEquals(visibili ? View.VISIBLE : View.INVISIBLE, vista.getVisibility());
	}

	private static String messaggio() {
		return shadowOf(Avvio.dialogo()).getMessage().toString();
	}

	private static DatiApplicazione salvati(Main main) throws Exception {
		// Reads dati.dat from disk, so assertions on it check what Main wrote rather than
		// main.dati in memory.
		return (DatiApplicazione)FileHelper.getDati(main);
	}

	/**
	 * The one screen expected after a first launch, after Yes to leaving, and after a relaunch
	 * that could not read its save.
	 */
	private static void assertPrimoSchermo(Main main) {
		assertEquals("Score: 0 - 0", testo(main.lblPunteggio));
		assertEquals(main.getString(R.string.START), testo(main.cmdNew));
		assertEquals(R.drawable.frame200_0, shadowOf(main.imgInfo.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.frame3, shadowOf(main.imgPC.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.frame1, shadowOf(main.imgGiocatore.getDrawable()).getCreatedFromResId());
		assertVisibili(true, main.imgInfo, main.imgPC, main.imgGiocatore);
		assertVisibili(false, main.imgSceltaCarta, main.imgSceltaSasso, main.imgSceltaForbice);
	}

	@Test
	public void launchMakesTheInstallIdAndShowsTheFirstScreen() throws Exception {
		Main main=Avvio.avvia();
		String id=new String(Files.readAllBytes(new File(main.getFilesDir(), "appinit.txt").toPath()), "UTF-8");
		// Today's date as yyyyMMdd, a dash, then one or more digits; the id doubles as the failure
		// message.
		assertTrue(id, id.matches(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-\\d+"));
		assertEquals(id, main.InstallaID);
		assertEquals(0, salvati(main).stato);
		assertPrimoSchermo(main);
		assertTrue(testo(main.cmdInfo).trim().length()>0);
	}

	@Test
	public void cmdGoStartsAMatchAndItsTimer() throws Exception {
		Main main=Avvio.avvia();
		// A stale score set before the click must not survive: starting a match shows 0 - 0.
		main.dati.punteggioPC=7;
		main.cmdNew.performClick();
		assertEquals("Score: 0 - 0", testo(main.lblPunteggio));
		assertEquals(main.getString(R.string.ABBANDONA), testo(main.cmdNew));
		assertEquals(1, salvati(main).stato);
		attendi(1);
		assertEquals(1, main.dati.imgMsg);
	}

	@Test
	public void thePhoneAnimatesThenPicksAndWaitsForThePlayer() throws Exception {
		Main main=Avvio.avvia();
		main.cmdNew.performClick();
		// Ticks one to three step imgMsg through the frames 1, 2, 3 while the info image stays
		// shown.
		for (int fotogramma=1; fotogramma<=3; fotogramma++) {
			attendi(1);
			assertEquals(fotogramma, main.dati.imgMsg);
			assertVisibili(true, main.imgInfo);
		}
		// The fourth tick makes the phone pick, 3 to 5, and shows the three choices to the player.
		attendi(1);
		assertTrue(main.dati.imgPC>=3 && main.dati.imgPC<=5);
		assertVisibili(true, main.imgSceltaCarta, main.imgSceltaSasso, main.imgSceltaForbice);
		// Ten idle seconds change nothing: with no pick the round waits on frame 3.
		attendi(10);
		assertEquals(3, main.dati.imgMsg);
		// The phone's pick must reach both ends, FORBICI_PC and CARTA_PC.
		Set<Integer> scelte=new HashSet<>();
		// Missing a value in 300 draws has odds of about 3 times (2/3) to the 300th, so a failure
		// here means a range end is never drawn.
		for (int i=0; i<300; i++)
			scelte.add(Enviroment.Random(3, 5));
		assertEquals(Set.of(3, 4, 5), scelte);
	}

	@Test
	public void eachPickScoresByTheRulesThenTheNextRoundStarts() throws Exception {
		Main main=Avvio.avvia();
		ImageView[] scelte={main.imgSceltaCarta, main.imgSceltaSasso, main.imgSceltaForbice};
		// Rows: the phone's scissors, rock, paper; columns: paper, rock, scissors; 4 won, 5 lost, 6 draw.
		int[][] esiti={{5, 4, 6}, {4, 6, 5}, {6, 5, 4}};
		main.cmdNew.performClick();
		for (int pc=3; pc<=5; pc++)
			for (int giocatore=0; giocatore<3; giocatore++) {
				attendi(4);
				// Overwriting the random pick lets the loop test all nine pairs: for pc 4, rock,
				// against giocatore 0, paper, esiti[1][0] is 4, a win worth one point.
				main.dati.imgPC=pc;
				int vinti=main.dati.punteggioGiocatore, persi=main.dati.punteggioPC, esito=esiti[pc-3][giocatore];
				scelte[giocatore].performClick();
				assertEquals(esito, main.dati.imgMsg);
				assertEquals(giocatore, main.dati.imgGiocatore);
				assertEquals(vinti+(esito==4 ? 1 : 0), main.dati.punteggioGiocatore);
				assertEquals(persi+(esito==5 ? 1 : 0), main.dati.punteggioPC);
				assertVisibili(true, main.imgInfo, main.imgPC, main.imgGiocatore);
				assertVisibili(false, scelte);
				attendi(2);
				assertEquals(0, main.dati.imgMsg);
				assertVisibili(false, main.imgInfo, main.imgPC, main.imgGiocatore);
			}
		// Each row of esiti holds one win, one loss and one draw, so nine rounds end 3 - 3.
		assertEquals("Score: 3 - 3", testo(main.lblPunteggio));
	}

	@Test
	public void tenPointsEndTheMatchAndCmdGoStartsANewOne() throws Exception {
		Main main=Avvio.avvia();
		main.cmdNew.performClick();
		attendi(4);
		main.dati.punteggioGiocatore=9;
		// Indexed by imgPC-3, each entry beats the phone: rock beats scissors (3), paper beats
		// rock (4), scissors beat paper (5).
		ImageView[] vincenti={main.imgSceltaSasso, main.imgSceltaCarta, main.imgSceltaForbice};
		vincenti[main.dati.imgPC-3].performClick();
		attendi(2);
		assertEquals("Game over!", testo(main.lblMessaggio));
		assertEquals("Score: 10 - 0", testo(main.lblPunteggio));
		assertEquals(main.getString(R.string.START), testo(main.cmdNew));
		// Five more seconds leave the win picture 4 in place: no new round starts by itself.
		attendi(5);
		assertEquals(4, main.dati.imgMsg);
		main.cmdNew.performClick();
		assertEquals("Score: 0 - 0", testo(main.lblPunteggio));
		assertEquals(main.getString(R.string.ABBANDONA), testo(main.cmdNew));
		attendi(1);
		assertEquals(1, main.dati.imgMsg);
	}

	@Test
	public void leavingAsksFirstNoKeepsTheMatchYesGoesBackToTheFirstScreen() throws Exception {
		Main main=Avvio.avvia();
		main.cmdNew.performClick();
		main.dati.punteggioGiocatore=3;
		attendi(1);
		main.cmdNew.performClick();
		assertEquals("You want to leave?", messaggio());
		// No only closes the dialog; the match's timer keeps going, so the next tick brings frame
		// 2.
		Avvio.dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		attendi(1);
		assertNull(Avvio.dialogo());
		assertEquals(2, main.dati.imgMsg);
		main.cmdNew.performClick();
		// Yes ends the match; five seconds later no tick has moved imgMsg off 0, and stato 0 is
		// saved.
		Avvio.dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		attendi(5);
		assertPrimoSchermo(main);
		assertEquals(0, main.dati.imgMsg);
		assertEquals(0, salvati(main).stato);
	}

	@Test
	public void cmdInfoAndTheMenuItemOpenTheConditions() throws Exception {
		Main main=Avvio.avvia();
		main.cmdInfo.performClick();
		AlertDialog primo=Avvio.dialogo();
		assertEquals(main.getString(R.string.Condizioni), messaggio());
		primo.dismiss();
		shadowOf(main).clickMenuItem(R.id.MnInfo);
		// A different dialog object shows the menu item opened its own copy.
		assertNotSame(primo, Avvio.dialogo());
		assertEquals(main.getString(R.string.Condizioni), messaggio());
	}

	@Test
	public void anAdWithTextOpensItsDialog() throws Exception {
		// Started before the launch so the proxy settings are in place when Main asks for its ad.
		AdvService adv=new AdvService("Play more games!");
		Main main=Avvio.avvia();
		Avvio.attendiAdv();
		adv.stop();
		assertEquals("Play more games!", messaggio());
		assertEquals(main.InstallaID, adv.idRichiesto);
	}

	@Test
	public void aBlankOrFailedAdOpensNothing() throws Exception {
		AdvService adv=new AdvService("  ");
		Main main=Avvio.avvia();
		Avvio.attendiAdv();
		adv.stop();
		assertEquals(main.InstallaID, adv.idRichiesto);
		assertNull(Avvio.dialogo());
		// The stand-in is stopped: the request now fails.
		Avvio.avvia();
		Avvio.attendiAdv();
		// A failed request opens no dialog either, not even an error one.
		assertNull(Avvio.dialogo());
	}

	@Test
	public void aNewLaunchBringsBackTheSavedMatchAndGoesOnTicking() throws Exception {
		Main main=Avvio.avvia();
		main.cmdNew.performClick();
		main.dati.punteggioPC=4;
		attendi(1);
		// Without this the first instance's timer would go on ticking beside the relaunched one.
		main.timer.cancel();
		// The relaunch reads back what the first instance left: same install id, score 0 - 4,
		// match still running at frame 1.
		Main ripresa=Avvio.avvia();
		assertEquals(main.InstallaID, ripresa.InstallaID);
		assertEquals("Score: 0 - 4", testo(ripresa.lblPunteggio));
		assertEquals(ripresa.getString(R.string.ABBANDONA), testo(ripresa.cmdNew));
		assertEquals(1, ripresa.dati.imgMsg);
		attendi(2);
		assertEquals(2, ripresa.dati.imgMsg);
		// Back from the background, one timer goes on: the result still shows a second after the pick.
		Instrumentation strumenti=new Instrumentation();
		strumenti.callActivityOnStop(ripresa);
		strumenti.callActivityOnStart(ripresa);
		attendi(4);
		ripresa.imgSceltaSasso.performClick();
		attendi(1);
		assertTrue(ripresa.dati.imgMsg>=4);
	}

	@Test
	public void aFailedSaveOrReadShowsTheErrorInsteadOfCrashing() throws Exception {
		Main main=Avvio.avvia();
		File file=new File(main.getFilesDir(), "dati.dat");
		// A folder where the file should be makes the save fail.
		assertTrue(file.delete() && file.mkdir());
		main.cmdNew.performClick();
		assertTrue(messaggio().contains(file.getPath()));
		assertTrue(file.delete());
		Files.write(file.toPath(), "not a game".getBytes("UTF-8"));
		// The relaunch falls back to the first screen, and ObjectInputStream's complaint about the
		// header reaches the error dialog.
		assertPrimoSchermo(Avvio.avvia());
		assertTrue(messaggio().startsWith("invalid stream header"));
	}
}
