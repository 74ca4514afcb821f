/*
 * Lists the in-app products by store id, each with title, description and icon resources and a
 * restorable flag. They are held in a fixed, read-only map that iterates in insertion order.
 * baseProductId maps a discounted id back to the id used as the map key.
 */
package sk.valvalin.scorabble.activities;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.DrawableIds;
import app.common.StringIds;

public abstract class ProductCatalog {
	public static final String PRO_VERSION = "professional.version";
	public static final String PREMIUM_VERSION = "premium.version";
	/**
	 * Private, yet it is included in PRODUCTS with the same title, description and icon as
	 * PRO_VERSION.
	 */
	private static final String PRO_VERSION_UPGRADE = "professional.upgrade";
	public static final String EN_CSW15 = "dict.en.csw15";
	public static final String EN_CSW19 = "dict.en.csw19";

	public static class Product {
		public final String productId;
		public final int titleRes;
		public final int descriptionRes;
		public final int iconRes;
		/**
		 * True for the three version products, false for both dictionaries.
		 */
		final boolean restorable;
		public Product(
			final String productId,
			final int titleRes,
			final int descriptionRes,
			final int iconRes,
			final boolean restorable
		) {
			this.productId = productId;
			this.titleRes = titleRes;
			this.descriptionRes = descriptionRes;
			this.iconRes = iconRes;
			this.restorable = restorable;
		}
	}

	public static final Map<String, Product> PRODUCTS;

	static {
		final Map<String, Product> products = new LinkedHashMap<>();
		products.put(PRO_VERSION, new Product(
				PRO_VERSION,
				StringIds.proVersionTitle,
				StringIds.proVersionDescription,
				DrawableIds.proVersionIcon,
				true
		));
		products.put(PREMIUM_VERSION, new Product(
				PREMIUM_VERSION,
				StringIds.premiumVersionTitle,
				StringIds.premiumVersionDescription,
				DrawableIds.premiumVersionIcon,
				true
		));
		products.put(PRO_VERSION_UPGRADE, new Product(
				PRO_VERSION_UPGRADE,
				StringIds.proVersionTitle,
				StringIds.proVersionDescription,
				DrawableIds.proVersionIcon,
				true
		));
		products.put(EN_CSW15, new Product(
				EN_CSW15,
				StringIds.csw15Title,
				StringIds.csw15Description,
				DrawableIds.dictionaryIcon,
				false
		));
		products.put(EN_CSW19, new Product(
				EN_CSW19,
				StringIds.csw19Title,
				StringIds.csw19Description,
				DrawableIds.dictionaryIcon,
				false
		));

		// Wrapped read-only so callers cannot alter the shared catalogue.
		PRODUCTS = Collections.unmodifiableMap(products);
	}

	/**
	 * Cuts the id at the first ".discount" when the id ends with that suffix:
	 * "premium.version.discount" gives "premium.version". Other ids come back unchanged.
	 */
	public static String baseProductId(final String productId) {
		if (productId.endsWith(".discount")) {
			return productId.substring(
				0,
				productId.indexOf(".discount")
			);
		} else {
			return productId;
		}
	}
}
