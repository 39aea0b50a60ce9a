package org.ixrotor.swipe.util;

import java.util.Random;

public class DeviceInfo {
	private static final Random random = new Random();

	/**
	 * True for a share of the calls given in percent: "100" always, "0" or less never, "30" about
	 * three calls in ten. Text that is not a number never passes.
	 */
	public static boolean passesPercentage(String percent) {
		float value;
		try {
			value = Float.parseFloat(percent.trim());
		} catch (Exception e) {
			return false;
		}
		return random.nextFloat() * 100 < value;
	}
}
