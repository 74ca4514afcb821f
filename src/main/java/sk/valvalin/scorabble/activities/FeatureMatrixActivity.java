/*
 * Shows a feature comparison page in a WebView, read as UTF-8 from a raw resource, and fills its
 * price markers with store prices. onCreate renders the page at once with "..." for three product
 * ids, then observes the billing manager's product details. Each update copies formatted one-time
 * prices into the placeholder map and re-renders on the UI thread, hiding the progress bar.
 * Rendering replaces every "[[price-<id>]]" marker with the mapped value.
 */
package sk.valvalin.scorabble.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;

import app.ui.PatternBackgroundDrawable;

import app.binding.WebProgressBinding;

import app.common.BillingManager;
import app.common.ProUtils;
import app.common.RawIds;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FeatureMatrixActivity extends AppCompatActivity {

	/**
	 * View binding that holds the WebView and the progress bar shown until a billing update
	 * arrives.
	 */
	private WebProgressBinding binding;

	/**
	 * Hiding the progress bar marks that at least one product-details update has been applied.
	 */
	private void showPrices(String featureMatrix, Map<String, String> placeHolders) {
		loadPricedHtml(featureMatrix, binding.webView, placeHolders);
		binding.progressBar.setVisibility(View.GONE);
	}

	private void updatePrices(Map<String, String> placeHolders, String featureMatrix, Map<String, ProductDetails> productDetails) {
		// A null map leaves the placeholders unchanged, yet the page is still re-rendered and the
		// progress bar hidden.
		if (productDetails != null)
			for (ProductDetails productDetailsResult : productDetails.values()) {
				String productKey = productDetailsResult.getProductId();
				ProductDetails.OneTimePurchaseOfferDetails product = productDetailsResult.getOneTimePurchaseOfferDetails();
				// Only ids already in the map are updated, so other products are ignored; a
				// product without a one-time offer keeps its current text.
				if (placeHolders.containsKey(productKey) && product != null)
					placeHolders.put(productKey, product.getFormattedPrice());
			}
		// Rendering is posted to the UI thread because it touches views.
		runOnUiThread(() -> showPrices(featureMatrix, placeHolders));
	}

	private void loadPricedHtml(String featureMatrix, WebView webView, Map<String, String> prices) {
		// The parameter is reassigned, not the caller's template, since Strings are immutable; the
		// template can be rendered again with new prices. For example, "[[price-premium.version]]"
		// becomes "..." until that product's price arrives.
		for (Map.Entry<String, String> entry : prices.entrySet())
			featureMatrix = featureMatrix.replace("[[price-" + entry.getKey() + "]]", entry.getValue());
		// The asset folder as base URL lets the page load bundled files by relative path.
		webView.loadDataWithBaseURL("file:///android_asset/", featureMatrix, "text/html", "utf-8", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Map<String, String> placeHolders = new HashMap<>();
		// Keys are product ids; "..." stays visible until a price for that id is received.
		placeHolders.put("premium.version", "...");
		placeHolders.put("professional.version", "...");
		placeHolders.put("professional.upgrade", "...");
		binding = WebProgressBinding.inflate(getLayoutInflater(), null, false);
		setContentView(binding.getRoot());
		binding.getRoot().setBackground(new PatternBackgroundDrawable(this));
		// A transparent WebView lets the patterned root background show behind the page.
		binding.webView.setBackgroundColor(Color.TRANSPARENT);
		int resid = RawIds.featureMatrix;
		String featureMatrix;
		try (InputStream is = getResources().openRawResource(resid)) {
			featureMatrix = ProUtils.readStream(is, "utf-8", 4096);
		} catch (Resources.NotFoundException e) {
			// Without the template there is nothing to show, so the activity closes in both
			// failure cases.
			Log.wtf("FeatureMatrixActivity", "Resource id R.raw.feature_matrix (" + resid + ") was not found.", e);
			finish();
			return;
		} catch (IOException e) {
			Log.e("FeatureMatrixActivity", "Error while reading resource R.raw.feature_matrix (" + resid + ")", e);
			finish();
			return;
		}
		// A final copy is needed because the lambda below captures it.
		final String finalFeatureMatrix = featureMatrix;
		// The activity is the lifecycle owner, so updates stop once it is destroyed.
		BillingManager.getInstance().getProductDetails().observe(this, productDetails -> updatePrices(placeHolders, finalFeatureMatrix, (Map) productDetails));
		// First render uses the placeholder text, before any price update.
		loadPricedHtml(featureMatrix, binding.webView, placeHolders);
	}
}
