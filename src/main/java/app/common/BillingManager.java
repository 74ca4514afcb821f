package app.common;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.activities.ProductCatalog;

public final class BillingManager {
   private final androidx.lifecycle.p_2 detailsLive = new androidx.lifecycle.p_2();
   private final androidx.lifecycle.p_2 purchasesLive = new androidx.lifecycle.p_2();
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
      List productIds = purchase.b();
      Iterator iterator = productIds.iterator();

      while(iterator.hasNext()) {
         String productId = (String)iterator.next();
         new StringBuilder().append("onPurchasesUpdated: ").append(productId);
         ProUtils.addProduct(ProductCatalog.baseProductId(productId));
         AppPreferences app = AppPreferences.getInstance();
         ScrabbleApplication application = ScrabbleApplication.getInstance();
         application.logPurchase(productId, ScrabbleApplication.daysSinceInstall(ScrabbleApplication.getInstance()), app.getTotalGames());
      }
   }

   /**
    * Processes purchases when the purchases are updated.
    */
   private void onPurchasesUpdated(com.android.billingclient.api.d_2 billingResult, List purchases) {
      if (purchases != null) {
         Iterator iterator = purchases.iterator();

         while(iterator.hasNext()) {
            Purchase purchase = (Purchase)iterator.next();
            this.processPurchase(purchase);
         }

         this.purchasesLive.j(purchases);
      }
   }

   private void onProductDetailsResponse(com.android.billingclient.api.d_2 billingResult, List productDetailsList) {
      if (billingResult.b() != 0) {
         this.detailsLive.j(null);
      } else {
         Map data = new HashMap();
         Iterator iterator = productDetailsList.iterator();

         while(iterator.hasNext()) {
            e_2 detail = (e_2)iterator.next();
            String productId = detail.b();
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
                  Log.wtf("ScrabbleBilling", "onProductDetailsResponse: Huh? Invalid product id '" + detail.b() + "'");
                  break;
            }
         }

         this.detailsLive.j(data);
      }
   }

   private void onPurchaseQueryResult(com.android.billingclient.api.d_2 billingResult, List purchases) {
      this.purchasesLive.j(purchases);
   }

   private void queryProductDetails() {
      BillingManager2.queryProductDetails(new String[]{"premium.version", "professional.version", "professional.upgrade", "dict.en.csw15", "dict.en.csw19"}, this::onProductDetailsResponse);
   }

   private void queryPurchases() {
      BillingManager2.queryPurchases(this::onPurchaseQueryResult);
   }

   public LiveData getProductDetails() {
      return this.detailsLive;
   }

   public LiveData getPurchases() {
      return this.purchasesLive;
   }

   public void refresh() {
      if (this.detailsLive.e() == null) {
         this.queryProductDetails();
      }

      if (this.purchasesLive.e() == null) {
         this.queryPurchases();
      }

   }
}
