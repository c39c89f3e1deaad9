/*
 * Stand-in for Google Mobile Ads' AdView: an ad service that no package registry here serves.
 * It is a plain, empty View that a layout can inflate; loadAd loads and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads no ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
