package zenratra.com.gimorracinese.util;

import java.util.Random;

public class Enviroment {
	private static final Random random=new Random();

	/**
	 * A random int from min to max, both ends included.
	 */
	public static int Random(int min, int max) {
		return min+random.nextInt(max-min+1);
	}
}
