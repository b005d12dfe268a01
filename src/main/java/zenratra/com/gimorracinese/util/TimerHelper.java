/*
 * One Handler on the main looper carries every tick; cancel drops any pending post of this
 * runnable.
 */
package zenratra.com.gimorracinese.util;

import android.os.Handler;
import android.os.Looper;

import zenratra.com.gimorracinese.contract.ITimeHelper;

/**
 * Once started, calls onInterval(key) on the UI thread every ms milliseconds until cancelled.
 */
public class TimerHelper implements Runnable {
	private final Handler handler=new Handler(Looper.getMainLooper());
	private final ITimeHelper listener;
	private final int key;
	private final int ms;

	public TimerHelper(ITimeHelper listener, int key, int ms) {
		this.listener=listener;
		this.key=key;
		this.ms=ms;
	}

	public void start() {
		handler.postDelayed(this, ms);
	}

	public void cancel() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		// Reposting first means a listener that calls cancel still stops the next tick; each extra
		// start queues another post.
		start();
		listener.onInterval(key);
	}
}
