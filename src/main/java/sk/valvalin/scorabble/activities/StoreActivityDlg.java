/*
 * Shows a single product in a dialog-sized window: its title or a caller-supplied message, its
 * description and icon, and a buy button that carries the price once it is loaded. The product
 * comes from the "sku" and "msg" intent extras. Two BillingManager observers fill in the price,
 * and close the window with a result once the product is owned. A link closes this window and
 * opens the full store.
 */
package sk.valvalin.scorabble.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import sk.valvalin.scorabble.customViews.ScrabbleButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;

import app.binding.PlayerInfoBinding;
import app.common.BillingManager;
import app.common.BillingManager2;
import app.common.ProUtils;
import app.common.DrawableIds;
import app.common.StringIds;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StoreActivityDlg extends AppCompatActivity {

	private ProductDetails selectedProduct = null;
	
	/**
	 * Finishes before starting the full store, so going back does not return to this dialog.
	 */
	private void onStoreClick(View view) {
		this.finish();
		final Intent store = new Intent(this, StoreActivity.class);
		super.startActivity(store);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// "msg" is optional and replaces the product title; "sku" must be present, since equals is
		// called on it.
		final String userMessage = super.getIntent().getStringExtra("msg");
		
		String origProductId = super.getIntent().getStringExtra("sku");
		
		// The professional sku is swapped to match what the user owns: with premium owned,
		// professional.version becomes professional.upgrade; without it, professional.upgrade
		// becomes professional.version.
		if(origProductId.equals("professional.version") && ProUtils.isPremium()) {
			origProductId = "professional.upgrade";
		}

		if(origProductId.equals("professional.upgrade") && !ProUtils.isPremium()) {
			origProductId = "professional.version";
		}

		final String productId = origProductId;
		final ProductCatalog.Product product = ProductCatalog.PRODUCTS.get(productId);
	    
		if(product == null) {
			final String msg = this.getResources().getString(StringIds.unknownProduct, productId);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			// Unknown ids stop here, before any layout is set.
			return;
		}

		super.supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		final PlayerInfoBinding panel = PlayerInfoBinding.inflate(super.getLayoutInflater(), null, false);
		super.setContentView(panel.getRoot());
	    
		final Resources resources = super.getResources();

		//Init dialog layout params
		final WindowManager.LayoutParams lwp = super.getWindow().getAttributes();
		// Width is 90% of the screen, capped at 400dp: a 1080 px wide screen at density 2.625
		// gives min(972, 1050) = 972 px.
		lwp.width = Math.min(resources.getDisplayMetrics().widthPixels * 90 / 100,
			(int)(400 * resources.getDisplayMetrics().density));

        ScrabbleButton textView = panel.scrabbleButton;
        textView.setText(Html.fromHtml("<u>" + textView.getText() + "</u>"));
        textView.setBackgroundResource(DrawableIds.linkBackground);
        textView.setOnClickListener(this::onStoreClick);

		panel.titleView.setText(userMessage == null ? resources.getString(product.titleRes) : userMessage);
		panel.valueView.setText(resources.getString(product.descriptionRes));
		panel.imageView.setImageResource(product.iconRes);
		panel.imageView.setColorFilter(0xfffe6850, PorterDuff.Mode.SRC_ATOP);

		final String baseProductId = productId;
		// The price and ownership checks both key on the remapped base id.
		BillingManager.getInstance().getProductDetails().observe(this, value -> updatePrice(baseProductId, panel, (Map<String, ProductDetails>) value));

		BillingManager.getInstance().getPurchases().observe(this, value -> checkOwnedPurchases(baseProductId, (List) value));

		panel.subtitleView.setOnClickListener(view -> onBuyClick(baseProductId, view));
    }

	/**
	 * A null map asks BillingManager to refresh and waits for the next emission. Otherwise the
	 * first details whose base id matches become selectedProduct, which enables onBuyClick, and
	 * the progress bar is hidden. With no match, the button keeps its text.
	 */
	private void updatePrice(final String productId, PlayerInfoBinding panel, Map<String, ProductDetails> value) {
		if (value == null) {
			BillingManager.getInstance().refresh();
			return;
		}
		ProductDetails productDetails = null;
		for (ProductDetails pd : value.values()) {
			if (productId.equals(ProductCatalog.baseProductId(pd.getProductId()))) {
				productDetails = pd;
				break;
			}
		}
		if (productDetails == null) {
			return;
		}
		final String price = productDetails.getOneTimePurchaseOfferDetails() != null ? productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() : "???";
		panel.subtitleView.setText(this.getString(StringIds.buyForPrice, price));
		selectedProduct = productDetails;
		panel.progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Closes the dialog with a result code when the product is already owned. Professional ids
	 * count when ProUtils reports professional, premium when it reports premium, and the two
	 * listed dictionaries when ProUtils has that exact product.
	 */
	private void checkOwnedPurchases(final String productId, List list) {
		final List<String> proProducts = Arrays.asList("professional.version", "professional.upgrade");

		boolean containsPro = proProducts.contains(productId);
		containsPro = containsPro && ProUtils.isProfessional();

		boolean containsPremium = "premium.version".equals(productId);
		containsPremium = containsPremium && ProUtils.isPremium();

		final List<String> dictionaries = Arrays.asList("dict.en.csw15", "dict.en.csw19");

		boolean containsDict = dictionaries.contains(productId);
		containsDict = containsDict && ProUtils.hasProduct(productId);
		
		if(containsPro || containsPremium || containsDict) {
			this.setResult(0x11D618E);
			this.finish();
		}
	}

	/**
	 * Clicks before updatePrice has found the product are ignored; an owned product only gets a
	 * toast.
	 */
	private void onBuyClick(final String productId, View view) {
		if (selectedProduct == null) {
			return;
		}

		if (ProUtils.hasProduct(productId)) {
			Toast.makeText(this, StringIds.alreadyPurchased, Toast.LENGTH_SHORT).show();
		} else {
			BillingManager2.launchPurchaseFlow(this, Collections.singletonList(selectedProduct));
		}
	}
}
