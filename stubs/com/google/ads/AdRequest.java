/* Stand-in for the older AdMob SDK's request (com.google.ads.AdRequest): only its error codes. */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
