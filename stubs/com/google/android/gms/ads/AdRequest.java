/*
 * Stand-in for Google Mobile Ads' AdRequest: an ad service that no package registry here serves.
 * It carries nothing; AdView's stand-in loads no ad with it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
