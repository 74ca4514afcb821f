/*
 * Serializes Google Play Billing requests through one static queue and one shared connection.
 * Public entry points enqueue a BillingTask and call initBillingClient, which builds a client only
 * from OFFLINE. When setup succeeds, the setup callback drains the queue: it runs each task's
 * FutureTask on a fresh thread, blocks until that task ends, and ends the connection once the
 * queue stays empty through a 3-second pause. Each task waits on its own monitor for its result
 * callback, except purchase launches, which wait on the shared lock until onPurchasesUpdated
 * notifies it. Purchases reported as bought and unacknowledged are queued for consumption.
 */
package app.common;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import sk.valvalin.scorabble.ScrabbleApplication;

/**
 * Static billing helper that holds at most one connection at a time. Requests are queued as
 * BillingTask objects and run in order once the connection is ONLINE. The connection closes itself
 * when the queue stays empty. setListener must be called before any purchase update arrives,
 * because onPurchasesUpdated calls listener.onPurchasesUpdated without a null check.
 */
public abstract class BillingManager2 {

    /**
     * Shared by buildLaunchTask and onPurchasesUpdated: a launch task waits on it, and each
     * purchase update notifies one waiter.
     */
    private static final Object lock = new Object();
    /**
     * Raw queue of BillingTask, filled by the public methods and onPurchasesUpdated and drained
     * only by the setup callback's loop in initBillingClient.
     */
    private static final LinkedBlockingQueue pendingTasks = new LinkedBlockingQueue();
    private static com.android.billingclient.api.PurchasesUpdatedListener listener;
    private static BillingState state = BillingState.OFFLINE;

    /**
     * Moves from OFFLINE to INITIALIZING in initBillingClient and to ONLINE on successful setup,
     * then back to OFFLINE after failed setup, a disconnect or an idle queue.
     */
    enum BillingState {
        OFFLINE,
        INITIALIZING,
        ONLINE
    }

    /**
     * execute returns a FutureTask that sends the asynchronous request on the given client and
     * blocks until that request's callback fires.
     */
    interface BillingTask {
        FutureTask execute(BillingClient billingClient);
    }

    /**
     * Each element must be a ProductDetails or the cast throws; entries keep the list's order, and
     * an empty list gives an empty parameter list.
     */
    private static BillingFlowParams buildBillingFlowParams(List products) {
        List productParams = new ArrayList<>();
        for (Object o : products) {
            productParams.add(buildProductParams((ProductDetails)o));
        }

        return BillingFlowParams.newBuilder().setProductDetailsParamsList(productParams).setIsOfferPersonalized(true).build();
    }

    /**
     * Builds one in-app product entry per id, so ids {"a","b"} produce a query listing two
     * products, both of type "inapp".
     */
    private static QueryProductDetailsParams buildProductQuery(String... productIds) {
        List list = new ArrayList();
        for (String str : productIds) {
            list.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductType("inapp")
                    .setProductId(str)
                    .build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(list).build();
    }

    private static QueryPurchasesParams buildPurchaseQuery() {
        return QueryPurchasesParams.newBuilder()
            .setProductType("inapp")
            .build();
    }

    private static BillingFlowParams.ProductDetailsParams buildProductParams(ProductDetails product) {
        return BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(product)
            .build();
    }

    private static com.android.billingclient.api.ConsumeParams buildConsumeParams(String purchaseToken) {
        return com.android.billingclient.api.ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
    }

    /**
     * Returns with a warning unless OFFLINE, so callers arriving while a connection is starting or
     * running share it, and its loop picks up their queued tasks.
     */
    private static void initBillingClient() {
        if (state != BillingState.OFFLINE) {
            Log.w("ScrabbleBillingClient", "initBillingClient: Billing client still exists.");
            return;
        }
        state = BillingState.INITIALIZING;

        BillingClient billingClient =
            BillingClient.newBuilder(ScrabbleApplication.getInstance())
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases))
                .build();
        billingClient.startConnection(
            new com.android.billingclient.api.BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // A lost connection is ended and marked OFFLINE, so the next request builds a
                    // fresh client instead of reconnecting this one.
                    billingClient.endConnection();
                    state = BillingState.OFFLINE;
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    logResult("onBillingSetupFinished", billingResult, null);

                    // On any non-zero response code the client is ended and tasks stay queued
                    // until a later initBillingClient call connects again.
                    if (billingResult.getResponseCode() != 0) {
                        billingClient.endConnection();
                        state = BillingState.OFFLINE;
                    } else {
                        state = BillingState.ONLINE;

                        // Run queued tasks one at a time; disconnect only once the queue stays empty after a pause.
                        while (true) {
                            BillingTask task;
                            while ((task = (BillingTask)pendingTasks.poll()) != null) {
                                try {
                                    // execute only builds the FutureTask; running it on a new
                                    // thread and calling get keeps this callback blocked until the
                                    // request's own callback has fired, so tasks never overlap. A
                                    // failing task is rethrown as RuntimeException, and the tasks
                                    // behind it stay queued.
                                    FutureTask ft = task.execute(billingClient);
                                    Thread thread = new Thread(ft);
                                    thread.start();
                                    ft.get();
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }

                            try {
                                // The pause gives callers time to enqueue more work; an interrupt
                                // just cuts it short.
                                Thread.sleep(3000L);
                            } catch (InterruptedException err) {
                            }

                            // A task added during the pause makes the outer loop run again;
                            // otherwise the client is ended and the next request starts a new one.
                            if (pendingTasks.isEmpty()) {
                                billingClient.endConnection();
                                state = BillingState.OFFLINE;
                                return;
                            }
                        }
                    }
                }
            });
    }

    private static void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        logResult("purchasesUpdatedListener", billingResult, purchases);

        // Wakes a pending launch task waiting for the purchase result.
        synchronized (lock) {
            lock.notify();
        }
        listener.onPurchasesUpdated(billingResult, purchases);

        // A null list ends here, after the listener and any waiting launch task have been told.
        if (purchases == null) {
            return;
        }
        for (Object purchase : (List<Purchase>)purchases) {
            // Only purchases whose getPurchaseState() is 1 and whose isAcknowledged() is false get a consume task. The
            // initBillingClient call below starts a connection if none is running.
            if (((Purchase)purchase).getPurchaseState() == 1 && !((Purchase)purchase).isAcknowledged()) {
                // The lambda captures the purchase, so its token is read only when the consume
                // task runs on a connected client.
                pendingTasks.add((BillingTask)(BillingClient billingClient) -> { return buildConsumeTask((Purchase)purchase, billingClient); });
            }
        }

        // Called even when nothing was queued; a connection started with an empty queue ends after
        // one pause.
        initBillingClient();
    }

    private static FutureTask buildConsumeTask(Purchase purchase, BillingClient billingClient) {
        Object monitor = new Object();
        // The FutureTask sends the consume request while it holds the monitor and then waits for
        // onConsumeResult, so an answer that comes at once cannot notify before the wait.
        return new FutureTask(() -> { synchronized (monitor) {
        billingClient.consumeAsync(
            buildConsumeParams(purchase.getPurchaseToken()),
            (BillingResult billingResult, String purchaseToken) -> onConsumeResult(monitor, billingResult, purchaseToken));
        waitForConsume(monitor); } }, null);
    }

    private static FutureTask buildProductDetailsTask(
        String[] productIds,
        ProductDetailsResponseListener productDetailsListener,
        BillingClient billingClient) {
        Object monitor = new Object();
        // Holding monitor while sending ensures onProductDetailsResult cannot notify before
        // waitForProductDetails waits, and the caller's listener runs inside that callback before
        // the task completes.
        return new FutureTask(() -> { synchronized (monitor) {
        billingClient.queryProductDetailsAsync(
            buildProductQuery(productIds),
            (BillingResult billingResult, List productDetailsList) -> onProductDetailsResult(
                productDetailsListener,
                monitor,
                billingResult,
                productDetailsList));
        waitForProductDetails(monitor); } }, null);
    }

    private static FutureTask buildPurchasesTask(PurchasesResponseListener purchasesListener, BillingClient billingClient) {
        Object monitor = new Object();

        // Waits on its own monitor; onPurchasesResult reports to the caller's listener first and
        // only then notifies.
        return new FutureTask(() -> { synchronized (monitor) {
        billingClient.queryPurchasesAsync(
            buildPurchaseQuery(),
            (BillingResult billingResult, List purchases) -> onPurchasesResult(purchasesListener, monitor, billingResult, purchases));
        waitForPurchases(monitor); } }, null);
    }

    private static FutureTask buildLaunchTask(Activity activity, List products, BillingClient billingClient) {
        // Runs when the queued task is executed, so the flow parameters are built on the drain
        // thread rather than in launchPurchaseFlow.
        BillingFlowParams params = buildBillingFlowParams(products);
        // launchBillingFlow runs in the FutureTask while it holds the shared lock, which it then
        // waits on until onPurchasesUpdated.
        return new FutureTask(() -> { synchronized (lock) {
        logResult("launchBillingFlow", billingClient.launchBillingFlow(activity, params), null);
        waitForPurchaseUpdate(); } }, null);
    }

    private static void logResult(String operation, BillingResult billingResult, List objectList) {
        ;
    }

    /**
     * Only notifies; the result and token go to logResult and are otherwise dropped.
     */
    private static void onConsumeResult(Object monitor, BillingResult billingResult, String purchaseToken) {
        logResult("consumeAsync", billingResult, null);

        synchronized (monitor) {
            monitor.notify();
        }
    }

    private static void onProductDetailsResult(
        ProductDetailsResponseListener productDetailsListener,
        Object monitor,
        BillingResult billingResult,
        List list) {
        logResult("queryProductDetailsAsync", billingResult, list);
        productDetailsListener.onProductDetailsResponse(billingResult, list);

        synchronized (monitor) {
            monitor.notify();
        }
    }

    private static void onPurchasesResult(PurchasesResponseListener purchasesListener, Object monitor, BillingResult billingResult, List list) {
        logResult("queryPurchasesAsync", billingResult, list);
        purchasesListener.onQueryPurchasesResponse(billingResult, list);

        synchronized (monitor) {
            monitor.notify();
        }
    }

    /**
     * wait re-enters the monitor the task body already holds, as Java monitors are reentrant, and
     * releases it while waiting. An interrupt becomes a RuntimeException that the FutureTask
     * records and ft.get rethrows in the drain loop.
     */
    private static void waitForConsume(Object monitor) {
        synchronized (monitor) {
            try {
                monitor.wait();
            } catch (InterruptedException err) {
                throw new RuntimeException(err);
            }
        }
    }

    private static void waitForProductDetails(Object monitor) {
        synchronized (monitor) {
            try {
                monitor.wait();
            } catch (InterruptedException err) {
                throw new RuntimeException(err);
            }
        }
    }

    private static void waitForPurchases(Object monitor) {
        synchronized (monitor) {
            try {
                monitor.wait();
            } catch (InterruptedException err) {
                throw new RuntimeException(err);
            }
        }
    }

    /**
     * Resumes on the next purchase update that notifies lock; notify wakes one waiter, so each
     * update releases at most one launch task.
     */
    private static void waitForPurchaseUpdate() {
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException err) {
                throw new RuntimeException(err);
            }
        }
    }

    /**
     * products must hold ProductDetails objects, because buildBillingFlowParams casts each one,
     * and the flow is later launched from the drain thread with this activity.
     */
    public static void launchPurchaseFlow(Activity activity, List products) {
        initBillingClient();
        pendingTasks.add((BillingTask) billingClient -> { return buildLaunchTask(activity, products, billingClient); });
    }

    /**
     * The listener is called from the query's result callback, and the drain loop moves to the
     * next task only after it returns.
     */
    public static void queryProductDetails(
        String[] productIds, ProductDetailsResponseListener productDetailsListener) {
        pendingTasks.add((BillingTask) billingClient -> { return buildProductDetailsTask(productIds, productDetailsListener, billingClient); });
        initBillingClient();
    }

    public static void queryPurchases(PurchasesResponseListener purchasesListener) {
        pendingTasks.add((BillingTask) billingClient -> { return buildPurchasesTask(purchasesListener, billingClient); });
        initBillingClient();
    }

    /**
     * Replaces the single static listener; every later purchase update, including those from
     * launchPurchaseFlow, goes to it.
     */
    public static void setListener(com.android.billingclient.api.PurchasesUpdatedListener listener_) {
        listener = listener_;
    }
}
