/*
 * DialogForm's positive buttons call OnYes with the key each dialog got.
 */
package zenratra.com.gimorracinese.contract;

public interface IDialogConfirm {
	void OnYes(String key);
}
