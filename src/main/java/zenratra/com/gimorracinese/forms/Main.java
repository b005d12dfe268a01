/*
 * Runs a rock-paper-scissors game against the computer, first to 10 points. Game state lives in a
 * DatiApplicazione that is loaded through FileHelper at creation and saved after each change, and
 * ImpostaGUI redraws every view from it so the screen can be rebuilt after a restart. A timer
 * drives the computer's turn: onInterval steps message frames 1 to 3, then picks the computer's
 * move and hands the turn to the player. The player's tap in cmdElabora_OnClick scores the round
 * and shows the result for two seconds, then the next round or game over follows. Each start also
 * requests an advertisement tagged with a per-install ID kept in appinit.txt.
 */
package zenratra.com.gimorracinese.forms;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zenratra.com.gimorracinese.R;
import zenratra.com.gimorracinese.contract.IDialogConfirm;
import zenratra.com.gimorracinese.contract.IHttpRequestHelper;
import zenratra.com.gimorracinese.contract.ITimeHelper;
import zenratra.com.gimorracinese.type.DatiApplicazione;
import zenratra.com.gimorracinese.util.DateUtil;
import zenratra.com.gimorracinese.util.DialogForm;
import zenratra.com.gimorracinese.util.Enviroment;
import zenratra.com.gimorracinese.util.FileHelper;
import zenratra.com.gimorracinese.util.FileSystemHelper;
import zenratra.com.gimorracinese.util.HttpRequestHelper;
import zenratra.com.gimorracinese.util.TimerHelper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;

public class Main extends Activity implements IDialogConfirm, IHttpRequestHelper, ITimeHelper,Comparator<Integer>{
	/**
	 * Request key whose failures webPageResult reports; only KEY_ADV requests are sent here.
	 */
	private static final int KEY_SERVICE=0;
	private static final String CONDIZIONI="Condizioni";
	private static final String QRY_ID="id";
	private static final String KEY_INFO="info";
	private static final String ADV="Adv";
	private static final String KEY_CANCEL="cancel";
	private static final String URL_SERVICE_ADV="http://www.adv-service.example/GetADV.asp";
	private static final int KEY_ADV=1; 
	private static final String APPINIT_TXT="appinit.txt";
	
	private static final int KEY_TIMER=2; //chiavi gestore sleep
	/**
	 * Base timer period in milliseconds; StartTimer(TIMER/1000) turns it into a one-second tick.
	 */
	private static final int TIMER=1000; 
	/**
	 * Values of dati.stato: INIT shows the logo, GAME covers the computer animation and the
	 * player's choice, END_STEP shows a round's outcome.
	 */
	private static final int STATO_INIT=0;
	private static final int STATO_GAME=1;
	private static final int STATO_END_STEP=2;
	private static final String KEY_END_STEP="endstep";

	/**
	 * Indexes stored in dati.imgGiocatore and dati.imgPC and mapped to drawables by
	 * GetImageDaIndice.
	 */
	private static final int CARTA_GIOCATORE=0;
	private static final int SASSO_GIOCATORE=1;
	private static final int FORBICI_GIOCATORE=2;
	private static final int FORBICI_PC=3;
	private static final int SASSO_PC=4;
	private static final int CARTA_PC=5;
	/**
	 * Indexes for dati.imgMsg, a separate range from the move indexes, so sharing the values 4 and
	 * 5 with SASSO_PC and CARTA_PC causes no clash. Values 0 to 3 are animation frames and 4 to 6
	 * are round outcomes.
	 */
	private static final int HAI_VINTO=4;
	private static final int HAI_PERSO=5;
	private static final int PARI=6;

	static boolean esaminaPunti=false;
	String InstallaID="";
	/**
	 * Replaced by LeggiDati with the stored copy; every handler mutates this object and then saves
	 * it.
	 */
	DatiApplicazione dati=new DatiApplicazione();
	Button cmdNew=null;
	Button cmdInfo=null;
	TextView lblMessaggio=null;
	TextView lblPunteggio=null;
	TimerHelper timer=null;
	ImageView imgPC;
	ImageView imgInfo;
	ImageView imgGiocatore;
	ImageView imgSceltaCarta;
	ImageView imgSceltaSasso;
	ImageView imgSceltaForbice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// The install ID must exist before onStart, because CaricaAdv appends it to the request.
		CreaLeggiInstallID();
		LeggiDati();
		cmdNew=findViewById(R.id.cmdGO);
		cmdInfo=findViewById(R.id.cmdInfo);
		lblMessaggio=findViewById(R.id.lblMessaggio);
		lblPunteggio=findViewById(R.id.lblPunteggio);
		imgPC=findViewById(R.id.imgPC);
		imgInfo=findViewById(R.id.imgInfo);
		imgGiocatore=findViewById(R.id.imgGiocatore);
		imgSceltaCarta=findViewById(R.id.imgSceltaCarta);
		imgSceltaSasso=findViewById(R.id.imgSceltaSasso);
		imgSceltaForbice=findViewById(R.id.imgSceltaForbice);
		timer=new TimerHelper(this,KEY_TIMER,TIMER);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CaricaAdv();
		ImpostaGUI();
		// Resumes the computer's animation after a restart, but only mid-round in STATO_GAME while
		// the player has no pending choice.
		if (dati.stato==STATO_GAME && dati.GameInCorso==true)
			if (dati.ToccaAlGiocatore!=1)
				StartTimer(2);
	}
	/**
	 * Each call builds a new TimerHelper, so the old one is cancelled first. The value is in
	 * seconds: 2 becomes 2000 ms.
	 */
	private void StartTimer(int sec) {
		timer.cancel();
		timer=new TimerHelper(this,KEY_TIMER,(sec*1000));
		timer.start();
	}
	/**
	 * Rebuilds the whole screen from dati, so it can run after any state change or restart.
	 */
	private void ImpostaGUI() {
		VisualizzaPunteggio();
		lblMessaggio.setText(dati.lblMessaggio);
		imgInfo.setImageResource(GetImageDaIndiceMsg(dati.imgMsg));
		imgPC.setImageResource(GetImageDaIndice(dati.imgPC));
		imgGiocatore.setImageResource(GetImageDaIndice(dati.imgGiocatore));
		switch (dati.stato)
		{
		case STATO_INIT:
			cmdNew.setText(getResources().getString(R.string.START));
			DisegnaLogo();
			break;
		case STATO_GAME:
			cmdNew.setText(getResources().getString(R.string.ABBANDONA));
			// The message frame is shown only while the computer animates (frames 1 to 3); once
			// ToccaAlGiocatore is 1, the three choice images replace it.
			if (dati.imgMsg>=1 && dati.imgMsg<=3 && dati.ToccaAlGiocatore==0)
				imgInfo.setVisibility(View.VISIBLE);
			else
				imgInfo.setVisibility(View.INVISIBLE);
			imgPC.setVisibility(View.INVISIBLE);
			imgGiocatore.setVisibility(View.INVISIBLE);
			if (dati.ToccaAlGiocatore==1)
			{
				imgSceltaCarta.setVisibility(View.VISIBLE);
				imgSceltaSasso.setVisibility(View.VISIBLE);
				imgSceltaForbice.setVisibility(View.VISIBLE);
			}
			else
			{
				imgSceltaCarta.setVisibility(View.INVISIBLE);
				imgSceltaSasso.setVisibility(View.INVISIBLE);
				imgSceltaForbice.setVisibility(View.INVISIBLE);
			}
			break;			
		case STATO_END_STEP:
			// A score of 10 means EndGame has already run, so the button offers a new game instead
			// of leaving.
			if (dati.punteggioGiocatore==10 || dati.punteggioPC==10)
				cmdNew.setText(getResources().getString(R.string.START));
			else
				cmdNew.setText(getResources().getString(R.string.ABBANDONA));
			imgInfo.setVisibility(View.VISIBLE);
			imgPC.setVisibility(View.VISIBLE);
			imgGiocatore.setVisibility(View.VISIBLE);
			imgSceltaCarta.setVisibility(View.INVISIBLE);
			imgSceltaSasso.setVisibility(View.INVISIBLE);
			imgSceltaForbice.setVisibility(View.INVISIBLE);
			break;	
		}
	}
	/**
	 * Resets the stored images to a fixed computer-scissors and player-rock picture shown in
	 * STATO_INIT.
	 */
	private void DisegnaLogo() {
		dati.imgMsg=0;
		dati.imgPC=FORBICI_PC; 
		dati.imgGiocatore=SASSO_GIOCATORE;
		imgInfo.setImageResource(GetImageDaIndiceMsg(dati.imgMsg));
		imgPC.setImageResource(GetImageDaIndice(dati.imgPC));
		imgGiocatore.setImageResource(GetImageDaIndice(dati.imgGiocatore));
		imgInfo.setVisibility(View.VISIBLE);
		imgPC.setVisibility(View.VISIBLE);
		imgGiocatore.setVisibility(View.VISIBLE);
		imgSceltaCarta.setVisibility(View.INVISIBLE);
		imgSceltaSasso.setVisibility(View.INVISIBLE);
		imgSceltaForbice.setVisibility(View.INVISIBLE);
	}

	/**
	 * Begins a round: message frame 0, computer's turn, STATO_GAME. onInterval then animates from
	 * frame 0.
	 */
	private void ClearArea() {
		VisualizzaPunteggio();
		dati.ToccaAlGiocatore=0;
		dati.lblMessaggio="";
		dati.imgMsg=0;
		dati.stato=STATO_GAME;
		imgInfo.setImageResource(GetImageDaIndiceMsg(dati.imgMsg));
		lblMessaggio.setText(dati.lblMessaggio);
		imgInfo.setVisibility(View.INVISIBLE);
		imgPC.setVisibility(View.INVISIBLE);
		imgGiocatore.setVisibility(View.INVISIBLE);
		imgSceltaCarta.setVisibility(View.INVISIBLE);
		imgSceltaSasso.setVisibility(View.INVISIBLE);
		imgSceltaForbice.setVisibility(View.INVISIBLE);
	}

	/**
	 * Leaves stato at STATO_END_STEP and clears GameInCorso, so the next cmdGO tap goes to the
	 * new-game branch.
	 */
	private void EndGame() {
		VisualizzaPunteggio();
		cmdNew.setText(R.string.START);
		dati.GameInCorso=false;
		dati.lblMessaggio="Game over!";
		lblMessaggio.setText(dati.lblMessaggio);
	}

	/**
	 * Returns false after showing the error dialog; no caller here checks the result.
	 */
	public boolean SalvaDati() {
		boolean r=true;
		try {
			FileHelper.salvaDati(this, dati);
		}
		catch (Exception e) {
			e.printStackTrace();
			r=false;
			DialogForm.ShowError(this,e);
		}
		return r;
	}
	public void cmdElabora_OnClick(View view)
	{
		try {
			if (view.getId()==R.id.cmdGO)
			{
				// During STATO_GAME the button asks to abandon; the reset happens in OnYes under
				// KEY_CANCEL.
				if (dati.stato==STATO_GAME)
					DialogForm.ShowConfirm(this, "Question", "You want to leave?",KEY_CANCEL, this);
				else
				{
					dati.lblMessaggio="";
					// A finished or never-started game resets both scores; otherwise the game in
					// progress is kept.
					if (dati.GameInCorso==false)
					{
						dati.ToccaAlGiocatore=0;
						dati.punteggioGiocatore=0;
						dati.punteggioPC=0;
						ClearArea();
						dati.GameInCorso=true;
						dati.stato=STATO_GAME;
					}
					SalvaDati();
					ImpostaGUI();
					if (dati.stato==STATO_GAME && dati.GameInCorso==true)
						if (dati.ToccaAlGiocatore!=1)
							StartTimer(TIMER/1000);
				}
			}
			else if (view.getId()==R.id.cmdInfo)
			{
				DialogForm.ShowCondizioni(this, KEY_INFO,true,this);
			}
			else if (view.getId()==R.id.imgSceltaSasso)
			{
				dati.imgGiocatore=SASSO_GIOCATORE;
				// Sasso beats forbici and loses to carta, so HAI_VINTO or HAI_PERSO also adds one
				// point to the winner, and matching moves give PARI.
				switch(dati.imgPC) {
				case SASSO_PC:
					dati.imgMsg=PARI;
					break;
				case CARTA_PC:
					dati.imgMsg=HAI_PERSO;
					dati.punteggioPC++;
					break;
				case FORBICI_PC:
					dati.imgMsg=HAI_VINTO;
					dati.punteggioGiocatore++;
					break;
				}
				// STATO_END_STEP keeps the outcome on screen; the two-second timer then lets
				// onInterval start the next round or end the game.
				dati.stato=STATO_END_STEP;
				SalvaDati();
				ImpostaGUI();
				StartTimer(2);
			}
			else if (view.getId()==R.id.imgSceltaCarta)
			{
				dati.imgGiocatore=CARTA_GIOCATORE;
				switch(dati.imgPC) {
				case SASSO_PC:
					dati.imgMsg=HAI_VINTO;
					dati.punteggioGiocatore++;
					break;
				case CARTA_PC:
					dati.imgMsg=PARI;
					break;
				case FORBICI_PC:
					dati.imgMsg=HAI_PERSO;
					dati.punteggioPC++;
					break;
				}
				dati.stato=STATO_END_STEP;
				SalvaDati();
				ImpostaGUI();
				StartTimer(2);
			}
			else if (view.getId()==R.id.imgSceltaForbice)
			{
				dati.imgGiocatore=FORBICI_GIOCATORE;
				switch(dati.imgPC) {
				case SASSO_PC:
					dati.imgMsg=HAI_PERSO;
					dati.punteggioPC++;
					break;
				case CARTA_PC:
					dati.imgMsg=HAI_VINTO;
					dati.punteggioGiocatore++;
					break;
				case FORBICI_PC:
					dati.imgMsg=PARI;
					break;
				}
				dati.stato=STATO_END_STEP;
				SalvaDati();
				ImpostaGUI();
				StartTimer(2);
			}
		}
		catch (Exception err)
		{
			DialogForm.ShowError(this, err);
		}
	}

	private ArrayList<String> GetArrayList(String[] items) {
		ArrayList<String> ret = new ArrayList<String>();
		int count=items.length;
		for (int x = 0; x < count; x++)
			ret.add(items[x]);
		return ret;
	}
	/**
	 * Asynchronous: the response arrives later in webPageResult with keyReq KEY_ADV.
	 */
	private void CaricaAdv() {
		new HttpRequestHelper(this, KEY_ADV).execute(URL_SERVICE_ADV+"?"+QRY_ID+"="+InstallaID);
	}

	/**
	 * If no stored data is found, a fresh STATO_INIT record is written at once. On an exception
	 * the error is shown, the existing dati is kept and false is returned.
	 */
	private boolean LeggiDati() {
		boolean r=false;
		try {
			Object res=FileHelper.getDati(this);
			if (res!=null)
				dati=(DatiApplicazione)res;
			else {
				dati=new DatiApplicazione();
				dati.stato=STATO_INIT; 
				FileHelper.salvaDati(this, dati);
			}
			r=true;
		} catch (Exception e) {
			DialogForm.ShowError(this,e);
			e.printStackTrace();
		}
		return r;
	}
	/**
	 * The ID is read from appinit.txt in the app's files directory. Only FileNotFoundException
	 * creates a new one; other read errors return false with InstallaID unchanged.
	 */
	private boolean CreaLeggiInstallID() {
		String FILEINI=FileSystemHelper.addDirSep(getFilesDir().getAbsolutePath()) + APPINIT_TXT;
		int min=1;
		try {
			InstallaID=FileHelper.leggiBodyFile(FILEINI);
		}
		catch (FileNotFoundException e) {
			try {
				// Math.random() is below 1, so rnd falls between 1 and 100000000 inclusive.
				int rnd = (int) Math.floor(Math.random()*100000000 + min);
				InstallaID=Integer.toString(new DateUtil().GetDateISO()) + "-" + Integer.toString(rnd);
				FileHelper.salvaBodyFile(this, FILEINI, InstallaID);
			}
			catch (Exception ex) {
				DialogForm.ShowError(this,ex);
				ex.printStackTrace();
				return false;
			}
		}
		catch (Exception e) {
			DialogForm.ShowError(this,e);
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.MnInfo) {
			DialogForm.ShowCondizioni(this, KEY_INFO,true,this);
		}
		return true;
	}
	@Override
	public void OnYes(String key) {
		if (key.equals(KEY_INFO))
		{
		}
		else if(key.equals(ADV))
		{
		}
		else if(key.equals(KEY_CANCEL))
		{
			timer.cancel();
			DisegnaLogo();
			dati.lblMessaggio="";
			dati.punteggioGiocatore=0;
			dati.punteggioPC=0;
			VisualizzaPunteggio();
			dati.GameInCorso=false;
			dati.stato=STATO_INIT;
			SalvaDati();
			ImpostaGUI();
		}
	}
	@Override
	public void webPageResult(int keyReq, boolean err, Exception ex,String result) {
		if (err)
		{
			// Only failures of KEY_SERVICE requests are reported; failed ad requests stay silent.
			if (keyReq==KEY_SERVICE)
			{
				DialogForm.ShowError(this,ex);
			}
		}
		else
		{
			switch (keyReq)
			{
			case KEY_ADV:
				// A blank response body shows no dialog.
				if (result.trim().length()>0)
					DialogForm.ShowAdv(this, ADV,result.trim(),this);
				break;
			}
		}

	}

	@Override
	public void onInterval(int key) {
		if (key==KEY_TIMER )
		{
			if (dati.GameInCorso==true)
			{
				if (dati.imgMsg<HAI_VINTO-1 )
				{
					dati.imgMsg++; //animazione scelta PC
				}
				else if (dati.imgMsg==HAI_VINTO-1 )
				{
					dati.imgPC=Enviroment.Random(FORBICI_PC, CARTA_PC); //la sua scelta
					dati.ToccaAlGiocatore=1;
				}
				else if (dati.imgMsg>=HAI_VINTO)  //mostra esito turno
				{
					// Scores only rise by one per round, so reaching exactly 10 is the end test.
					if (dati.punteggioGiocatore==10 || dati.punteggioPC==10)
					{
						EndGame();
					}
					else
					{
						ClearArea();
					}
				}
			}
		}
		// The tick is one-shot: the timer is cancelled here and restarted only while the computer
		// still has the turn, so it stays stopped during the player's choice.
		timer.cancel();
		SalvaDati();
		ImpostaGUI();
		if (dati.stato==STATO_GAME && dati.GameInCorso==true)
			if (dati.ToccaAlGiocatore!=1)
				StartTimer(TIMER/1000);
	}

	/**
	 * Indexes outside 0 to 5 return 0, which is not a drawable ID.
	 */
	int GetImageDaIndice(int indice)
	{
		int p=0;
		switch (indice)
		{
		case CARTA_GIOCATORE:
			p=R.drawable.frame0;
			break;			
		case SASSO_GIOCATORE:
			p=R.drawable.frame1;
			break;			
		case FORBICI_GIOCATORE:
			p=R.drawable.frame2;
			break;			
		case FORBICI_PC:
			p=R.drawable.frame3;
			break;			
		case SASSO_PC:
			p=R.drawable.frame4;
			break;			
		case CARTA_PC:
			p=R.drawable.frame5;
			break;			
		default:
			break;
		}
		return p;
	}
	/**
	 * Indexes outside 0 to 6 return 0.
	 */
	int GetImageDaIndiceMsg(int indice)
	{
		int p=0;
		switch (indice)
		{
		case 0:
			p=R.drawable.frame200_0;
			break;			
		case 1:
			p=R.drawable.frame200_1;
			break;			
		case 2:
			p=R.drawable.frame200_2;
			break;			
		case 3:
			p=R.drawable.frame200_3;
			break;			
		case HAI_VINTO:
			p=R.drawable.frame200_4_eng;
			break;			
		case HAI_PERSO:
			p=R.drawable.frame200_5_eng;
			break;			
		case PARI:
			p=R.drawable.frame200_6_eng;
			break;			
		default:
			break;
		}
		return p;
	}

	/**
	 * Returns 0 when ind is past the end, so a stored 0 cannot be told apart from a missing item.
	 */
	int GetItem(ArrayList<Integer> list,int ind) {
		int ret=0;
		if (list.size()>ind)
			ret=list.get(ind);
		return ret;
	}
	int GetLast(ArrayList<Integer> list) {
		int ret=0;
		if (list.size()>0)
			ret=list.get(list.size()-1);
		return ret;
	}
	int GetFirst(ArrayList<Integer> list) {
		int ret=0;
		if (list.size()>0)
			ret=list.get(0);
		return ret;
	}

	void SetCursorCarteGiocatore(boolean stato)
	{
	}

	/**
	 * Shows the player's score first, then the computer's, for example "Score: 3 - 5".
	 */
	void VisualizzaPunteggio()
	{
		lblPunteggio.setText("Score: "+String.valueOf(dati.punteggioGiocatore)+" - "+String.valueOf(dati.punteggioPC));
	}
	@Override
	public int compare(Integer arg0, Integer arg1) {
		return 0;
	}
}
