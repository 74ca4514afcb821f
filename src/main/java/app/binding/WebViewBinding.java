/*
 * Wraps a layout whose root is itself a WebView: inflate builds LayoutIds.webView, and bind stores
 * that root with no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.common.LayoutIds;

public final class WebViewBinding {
	private final WebView rootView;

	private WebViewBinding(WebView rootView) {
		this.rootView = rootView;
	}

	/**
	 * Rejects null with a NullPointerException; any non-null root must be a WebView or the cast
	 * throws.
	 */
	public static WebViewBinding bind(View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		} else {
			return new WebViewBinding((WebView)rootView);
		}
	}

	public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(LayoutIds.webView, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public WebView getRoot() {
		return this.rootView;
	}
}
