/*
 * Shows a web page in a view with a transparent background, with the address built from the host,
 * QR path and device query that TalvoLio supplies. Each constructor runs the same setup, which
 * applies the view settings, attaches a page client and starts loading the page at once.
 */
package org.talvolio.android.web;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.talvolio.android.TalvoLio;

public class QrView extends WebView {
	/**
	 * Built once at class load by concatenating three values from TalvoLio, so it must be non-null
	 * by then.
	 */
	private static final String DEFAULT_URL = TalvoLio.getApiHost() + TalvoLio.qrPath + TalvoLio.getDeviceQuery();
	private static final int SCROLL_DELAY = 100;

	private Handler handler;
	private boolean isScrolling = false;

	public QrView(Context context) {
		super(context);
		init();
	}

	public QrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The client is attached before loadUrl so that the first page load also reaches
	 * onPageFinished.
	 */
	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		getSettings().setJavaScriptEnabled(true);

		final Animation in = new AlphaAnimation(0.0f, 1.0f);
		// With a duration of 0, the animation from alpha 0 to 1 ends at full opacity as soon as it
		// starts, so the view is not faded.
		in.setDuration(0);

		setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				view.startAnimation(in);
			}
		});

		// Every instance loads the same page, because the address is a static value computed once.
		loadUrl(DEFAULT_URL);
	}
}
