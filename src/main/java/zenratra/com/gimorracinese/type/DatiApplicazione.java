/*
 * Bare public fields; deserialising a saved copy checks the fixed serialVersionUID.
 */
package zenratra.com.gimorracinese.type;

import java.io.Serializable;

/**
 * The game's state, saved whole by FileHelper.salvaDati.
 */
public class DatiApplicazione implements Serializable {
	private static final long serialVersionUID=1L;
	/**
	 * Saved as 0 on the first screen and 1 once a match starts.
	 */
	public int stato;
	public boolean GameInCorso;
	public int ToccaAlGiocatore;
	public String lblMessaggio="";
	public int imgMsg;
	public int imgPC;
	public int imgGiocatore;
	public int punteggioGiocatore;
	public int punteggioPC;
}
