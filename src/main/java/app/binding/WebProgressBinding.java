/*
 * Binds a web view with a progress bar: inflate builds LayoutIds.webProgress, and bind finds the
 * ProgressBar, then the WebView, and casts the root to FrameLayout once both exist. A missing
 * child throws a NullPointerException naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import androidx.viewbinding.ViewBindings;

public final class WebProgressBinding {
	private final FrameLayout rootView;

	public final ProgressBar progressBar;

	public final WebView webView;

	private WebProgressBinding(FrameLayout rootView, ProgressBar progressBar, WebView webView) {
		this.rootView = rootView;
		this.progressBar = progressBar;
		this.webView = webView;
	}

	/**
	 * If the progress bar is missing, the WebView is never looked up and the message names
	 * webProgressBar.
	 */
	public static WebProgressBinding bind(View rootView) {
		int id = ResourceIdsSecondary.webProgressBar;
		ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
		if (progressBar != null) {
			id = ResourceIdsSecondary.webView;
			WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
			if (webView != null) {
				return new WebProgressBinding((FrameLayout) rootView, progressBar, webView);
			}
		}

		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static WebProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Parent supplies layout params, but attaching is done only when attachToParent is true.
		View root = inflater.inflate(LayoutIds.webProgress, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}

		return bind(root);
	}

	public FrameLayout getRoot() {
		return this.rootView;
	}
}
