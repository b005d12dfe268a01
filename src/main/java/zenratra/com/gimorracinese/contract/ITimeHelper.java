/*
 * TimerHelper calls onInterval with its own key on each tick.
 */
package zenratra.com.gimorracinese.contract;

public interface ITimeHelper {
	void onInterval(int key);
}
