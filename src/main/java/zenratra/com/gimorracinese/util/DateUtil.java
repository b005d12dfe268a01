/*
 * Gives the date fixed when the object was built, as yyyyMMdd.
 */
package zenratra.com.gimorracinese.util;

import java.util.Calendar;

public class DateUtil {
	private final Calendar data=Calendar.getInstance();

	/**
	 * The date as yyyyMMdd: 17 December 2026 gives 20261217.
	 */
	public int GetDateISO() {
		// Calendar.MONTH counts from zero, hence the +1.
		return data.get(Calendar.YEAR)*10000+(data.get(Calendar.MONTH)+1)*100+data.get(Calendar.DAY_OF_MONTH);
	}
}
