/*
 * Lists purchasable in-app products and marks those the user already owns. Two BillingManager
 * observers drive it. Product details arrive through onProductDetailsChanged and are rendered as
 * one card per catalog product, each card tagged with its ProductDetails. Purchase lists arrive
 * through onPurchasesUpdated and are applied by markPurchased, which finds cards by that tag.
 * Purchases may arrive before any card exists, so markPurchased then stores a pendingUpdate, which
 * renderProducts runs once after its next render; renderProducts(null) at startup shows the
 * progress bar until details arrive.
 */
package sk.valvalin.scorabble.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import app.base.OrientationAwareActivity;
import app.binding.LoadingBinding;
import app.binding.ProductRowBinding;
import app.common.BillingManager;
import app.common.BillingManager2;
import app.common.ProUtils;
import app.common.DrawableIds;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import app.ui.CircleDecorationDrawable;
import app.ui.PatternBackgroundDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StoreActivity extends OrientationAwareActivity {

	private LoadingBinding binding = null;
	private Runnable pendingUpdate = null;
	/**
	 * The last purchase list received; later lists are compared against it to detect new
	 * purchases.
	 */
	private List purchases = null;
	
	/**
	 * Walks the card views and returns the first whose tagged ProductDetails has the given base
	 * product id, or null when none matches. Every view in the list must carry a ProductDetails
	 * tag, as renderProducts sets, for the cast to hold.
	 */
	private View findProductView(List list, String productId) {
		Iterator i = list.iterator();
		Object obj;

		do {
			if(!i.hasNext()) {
				 return null;
			}

			obj = i.next();
		} while(!productId.equals(ProductCatalog.baseProductId(((ProductDetails)((View)obj).getTag()).getProductId())));

		return (View)obj;
	}

	private void onProductDetailsChanged(Map<String, ProductDetails> products) {
		this.renderProducts(products);
	}

	/**
	 * The first list is stored and applied without a toast. A later list toasts and re-marks the
	 * cards only if it holds a purchase that was not in the previous list, judged by
	 * Purchase.equals; the stored list is replaced either way.
	 */
	private void onPurchasesUpdated(List<Purchase> purchaseList) {
		boolean show = false;
		if(this.purchases == null) {
			this.purchases = purchaseList;
			this.markPurchased(purchaseList);
		} else {
			for(Purchase purchase : purchaseList) {
				if(!this.purchases.contains(purchase)) {
					show = true;
					break;
				}
			}
			if(show) {
				this.markPurchased(purchaseList);
				Toast.makeText(this, StringIds.purchaseCompleted, 1).show();
			}

			this.purchases = purchaseList;
		}
	}

	private void openFeatureMatrix(View view) {
		startActivity(new Intent(this, FeatureMatrixActivity.class));
	}

	/**
	 * Starts the purchase flow for the card's product unless ProUtils already reports its base id
	 * as owned, in which case it only shows a toast.
	 */
	private void onBuyClick(ProductRowBinding productView, View view) {
		final ProductDetails productDetails = (ProductDetails) productView.card.getTag();
		if(!ProUtils.hasProduct(ProductCatalog.baseProductId(productDetails.getProductId()))) {
			BillingManager2.launchPurchaseFlow(this, Collections.singletonList(productDetails));
			return;
		}

		Toast.makeText(this, StringIds.alreadyPurchased, 0).show();
	}
	
	/**
	 * Runs from pendingUpdate after the products are rendered, so markPurchased then finds the
	 * cards.
	 */
	private void deferPurchases(List purchases) {
		this.markPurchased(purchases);
	}

	private void renderProducts(Map<String, ProductDetails> productDetails) {
		if(productDetails == null) {
			binding.progressBar.setVisibility(View.VISIBLE);
		} else {
			binding.progressBar.setVisibility(View.GONE);
			for (final String productId : productDetails.keySet()) {
				final ProductDetails productDetail = productDetails.get(productId);
				if (productDetail == null) {
					continue;
				}

				final String baseId = ProductCatalog.baseProductId(productDetail.getProductId());
				final ProductCatalog.Product p = ProductCatalog.PRODUCTS.get(baseId);

				if (p == null) {
					Log.wtf("StoreActivity", "Uhuh...");
					continue;
				}
				
				// Only one of the two professional offers is shown: the upgrade when premium is
				// owned, the full version when it is not.
				if((baseId.equals("professional.upgrade") && !ProUtils.hasProduct("premium.version"))
					|| (baseId.equals("professional.version") && ProUtils.hasProduct("premium.version"))) {
					continue;
				}
				
				// Inflated straight into binding.layout, so each product becomes a child that
				// markPurchased later scans.
				final ProductRowBinding productView = ProductRowBinding.inflate(super.getLayoutInflater(), binding.layout, true);
				productView.card.setBackground(new CircleDecorationDrawable(this));
				productView.title.setText(getResources().getString(p.titleRes));
				productView.description.setText(getResources().getString(p.descriptionRes));
				productView.icon.setImageResource(p.iconRes);
				productView.featureLink.setText(Html.fromHtml("<u>" + productView.featureLink.getText() + "</u>"));
				// The feature-matrix link appears only for products marked restorable in the
				// catalog.
				productView.featureLink.setVisibility(p.restorable ? View.VISIBLE : View.GONE);
				productView.featureLink.setBackgroundResource(DrawableIds.linkBackground);
				productView.featureLink.setOnClickListener(this::openFeatureMatrix);

				// A card shows as owned when ProUtils grants the matching tier or reports the
				// exact product; for example, owning premium hides the buy button on the premium
				// card.
				final boolean containsPremium = "premium.version".equals(baseId) && ProUtils.isPremium();
				final boolean containsPro = Arrays.asList("professional.upgrade", "professional.version").contains(baseId) &&
					ProUtils.isProfessional();

				if(containsPro || containsPremium || ProUtils.hasProduct(baseId)) {
					productView.statusView.setVisibility(View.VISIBLE);
					productView.buyButton.setVisibility(View.GONE);
				} else {
					productView.statusView.setVisibility(View.GONE);
					// Falls back to "???" when the product has no one-time offer.
					String price = productDetail.getOneTimePurchaseOfferDetails() != null ? productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice() : "???";
					productView.buyButton.setText(super.getResources().getString(StringIds.buyForPrice, price));
					productView.buyButton.setOnClickListener(v -> onBuyClick(productView, v));
				}
				// findProductView and onBuyClick use this tag to identify the card's product.
				productView.card.setTag(productDetail);
			}

			// Runs a markPurchased call that was deferred because purchases arrived before any
			// card existed, then clears it so it runs only once.
			if(this.pendingUpdate != null) {
				this.pendingUpdate.run();
				this.pendingUpdate = null;
			}
		}
	}

	private void markPurchased(List purchases) {
		if(binding.layout.getChildCount() == 0) {
			// Products are not shown yet; apply once they are rendered
			this.pendingUpdate = () -> deferPurchases(purchases);
		} else {
			final List views = new ArrayList();

			for(int i = 0; i < binding.layout.getChildCount(); ++i) {
				views.add(binding.layout.getChildAt(i));
			}

			final Iterator purchaseIterator = purchases.iterator();
			while(purchaseIterator.hasNext()) {
				Purchase purchase = (Purchase)purchaseIterator.next();
				final List<String> products = purchase.getProducts();
				for(final String product : products) {
					final String key = ProductCatalog.baseProductId(product);
					// Owning professional.version also disables the buy button on the premium
					// card.
					if("professional.version".equals(key)) {
						View view = this.findProductView(views, "premium.version");
						Objects.requireNonNull(view);
						view.findViewById(ResourceIdsSecondary.buyButton).setEnabled(false);
					}

					View view = this.findProductView(views, key);
					// Throws if an owned product has no card, so every purchased product must have
					// been rendered.
					Objects.requireNonNull(view);
					view.findViewById(ResourceIdsSecondary.buyButton).setVisibility(View.GONE);
					view.findViewById(ResourceIdsSecondary.purchasedView).setVisibility(View.VISIBLE);
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		binding = LoadingBinding.inflate(super.getLayoutInflater(), null, false);

		// Both observers are tied to this activity's lifecycle. Details and purchases can arrive
		// in either order, which markPurchased handles through pendingUpdate.
		BillingManager.getInstance().getProductDetails().observe(this, this::onProductDetailsChanged);
		BillingManager.getInstance().getPurchases().observe(this, this::onPurchasesUpdated);

		setContentView(binding.getRoot());
		binding.getRoot().setBackground(new PatternBackgroundDrawable(this));

		this.renderProducts(null);
	}
}
