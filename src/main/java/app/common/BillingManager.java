/*
 * A lazily created singleton that turns callbacks from BillingManager2 into two LiveData streams:
 * product details keyed by product id, and the purchase list. Construction registers the purchase
 * listener and then calls refresh, which queries only what has no value yet. Each updated purchase
 * unlocks its base product through ProUtils and is logged with the days since install and the
 * total games played. Results arrive through postValue, so observers see them on the main thread
 * whatever thread the callback ran on.
 */
package app.common;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.activities.ProductCatalog;

public final class BillingManager {
   /**
    * This holds null before the first details response and again after a failed one, so refresh
    * queries again in both cases.
    */
   private final androidx.lifecycle.MutableLiveData detailsLive = new androidx.lifecycle.MutableLiveData();
   private final androidx.lifecycle.MutableLiveData purchasesLive = new androidx.lifecycle.MutableLiveData();
   private static BillingManager instance;



   private BillingManager() {
      BillingManager2.setListener(this::onPurchasesUpdated);
      refresh();
   }

   public static BillingManager getInstance() {
      if (instance == null) {
         instance = new BillingManager();
      }

      return instance;
   }

   private void processPurchase(Purchase purchase) {
      List productIds = purchase.getProducts();
      Iterator iterator = productIds.iterator();

      while(iterator.hasNext()) {
         String productId = (String)iterator.next();
         new StringBuilder().append("onPurchasesUpdated: ").append(productId);
         // ProUtils records the id that ProductCatalog.baseProductId returns, not the raw
         // purchased id.
         ProUtils.addProduct(ProductCatalog.baseProductId(productId));
         AppPreferences app = AppPreferences.getInstance();
         ScrabbleApplication application = ScrabbleApplication.getInstance();
         application.logPurchase(productId, ScrabbleApplication.daysSinceInstall(ScrabbleApplication.getInstance()), app.getTotalGames());
      }
   }

   /**
    * Processes purchases when the purchases are updated.
    */
   private void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List purchases) {
      // A null list processes nothing and leaves purchasesLive unchanged.
      if (purchases != null) {
         Iterator iterator = purchases.iterator();

         while(iterator.hasNext()) {
            Purchase purchase = (Purchase)iterator.next();
            this.processPurchase(purchase);
         }

         // The whole list passed in replaces the earlier value rather than being merged with it.
         this.purchasesLive.postValue(purchases);
      }
   }

   private void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List productDetailsList) {
      // Any non-zero response code publishes null, which lets the next refresh query again.
      if (billingResult.getResponseCode() != 0) {
         this.detailsLive.postValue(null);
      } else {
         Map data = new HashMap();
         Iterator iterator = productDetailsList.iterator();

         while(iterator.hasNext()) {
            ProductDetails detail = (ProductDetails)iterator.next();
            String productId = detail.getProductId();
            // Only the five ids requested in queryProductDetails are kept, each stored under its
            // own id as key. Any other id is logged and left out of the map.
            switch (productId) {
               case "premium.version":
                  data.put("premium.version", detail);
                  break;
               case "professional.upgrade":
                  data.put("professional.upgrade", detail);
                  break;
               case "professional.version":
                  data.put("professional.version", detail);
                  break;
               case "dict.en.csw15":
                  data.put("dict.en.csw15", detail);
                  break;
               case "dict.en.csw19":
                  data.put("dict.en.csw19", detail);
                  break;
               default:
                  Log.wtf("ScrabbleBilling", "onProductDetailsResponse: Huh? Invalid product id '" + detail.getProductId() + "'");
                  break;
            }
         }

         this.detailsLive.postValue(data);
      }
   }

   private void onPurchaseQueryResult(com.android.billingclient.api.BillingResult billingResult, List purchases) {
      // This is posted whatever the response code. Only a null list leaves refresh free to query
      // again.
      this.purchasesLive.postValue(purchases);
   }

   private void queryProductDetails() {
      // This id list and the switch in onProductDetailsResponse must stay in step, so a new
      // product needs an entry in both.
      BillingManager2.queryProductDetails(new String[]{"premium.version", "professional.version", "professional.upgrade", "dict.en.csw15", "dict.en.csw19"}, this::onProductDetailsResponse);
   }

   private void queryPurchases() {
      BillingManager2.queryPurchases(this::onPurchaseQueryResult);
   }

   public LiveData<Map<String, ProductDetails>> getProductDetails() {
      return this.detailsLive;
   }

   public LiveData<List<Purchase>> getPurchases() {
      return this.purchasesLive;
   }

   /**
    * Each query runs only while its LiveData holds no value, so later calls skip whatever has
    * already arrived.
    */
   public void refresh() {
      if (this.detailsLive.getValue() == null) {
         this.queryProductDetails();
      }

      if (this.purchasesLive.getValue() == null) {
         this.queryPurchases();
      }

   }
}
