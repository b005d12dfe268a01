package zenratra.com.gimorracinese.util;

import android.app.AlertDialog;
import android.content.Context;

import zenratra.com.gimorracinese.R;
import zenratra.com.gimorracinese.contract.IDialogConfirm;

/**
 * Alert dialogs; where a listener is given, the positive button calls its OnYes with the key.
 */
public class DialogForm {
	public static void ShowError(Context context, Exception e) {
		new AlertDialog.Builder(context).setTitle("Error").setMessage(e.getMessage()).setPositiveButton("OK", null).show();
	}

	/**
	 * Yes calls OnYes(key); No only closes the dialog.
	 */
	public static void ShowConfirm(Context context, String titolo, String messaggio, String key, IDialogConfirm conferma) {
		Crea(context, titolo, messaggio, "Yes", key, conferma).setNegativeButton("No", null).show();
	}

	/**
	 * The conditions of use; cancelable says whether Back or a tap outside may close them.
	 */
	public static void ShowCondizioni(Context context, String key, boolean cancelable, IDialogConfirm conferma) {
		Crea(context, "Conditions", context.getString(R.string.Condizioni), "OK", key, conferma).setCancelable(cancelable).show();
	}

	public static void ShowAdv(Context context, String key, String testo, IDialogConfirm conferma) {
		Crea(context, "Adv", testo, "OK", key, conferma).show();
	}

	private static AlertDialog.Builder Crea(Context context, String titolo, String messaggio, String ok, String key, IDialogConfirm conferma) {
		return new AlertDialog.Builder(context).setTitle(titolo).setMessage(messaggio)
				.setPositiveButton(ok, (dialog, which) -> conferma.OnYes(key));
	}
}
