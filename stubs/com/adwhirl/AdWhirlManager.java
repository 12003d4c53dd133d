/* Stand-in for AdWhirl's ad manager, an ad service that is not rebuilt here: it shows no ads. */
package com.adwhirl;

public class AdWhirlManager {

	public static void setConfigExpireTimeout(long timeout) {
	}
}
