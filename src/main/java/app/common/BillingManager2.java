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

import m0.e_2;
import m0.f_2;
import m0.h_2;

import sk.valvalin.scorabble.ScrabbleApplication;

/**
 * Static billing helper that holds at most one connection at a time. Requests are queued as
 * BillingTask objects and run in order once the connection is ONLINE. The connection closes itself
 * when the queue stays empty. setListener must be called before any purchase update arrives,
 * because onPurchasesUpdated calls listener.a without a null check.
 */
public abstract class BillingManager2 {

    private static final Object lock = new Object();
    private static final LinkedBlockingQueue pendingTasks = new LinkedBlockingQueue();
    private static m0.g_2 listener;
    private static BillingState state = BillingState.OFFLINE;

    /**
     * initBillingClient moves OFFLINE to INITIALIZING. The setup callback moves INITIALIZING to
     * ONLINE or back to OFFLINE. ONLINE returns to OFFLINE after the queue drains.
     */
    enum BillingState {
        OFFLINE,
        INITIALIZING,
        ONLINE
    }

    /**
     * execute sends the asynchronous request on the given client and returns a FutureTask that
     * blocks until that request's callback fires.
     */
    interface BillingTask {
        FutureTask execute(BillingClient billingClient);
    }

    private static BillingFlowParams buildBillingFlowParams(List products) {
        List productParams = new ArrayList<>();
        for (Object o : products) {
            productParams.add(buildProductParams((ProductDetails)o));
        }

        // Every element of products must be a ProductDetails, or the cast throws.
        return BillingFlowParams.a().setProductDetailsParamsList(productParams).b(true).a();
    }

    /**
     * Every id is sent with the same "inapp" string. An empty array gives an empty product list.
     */
    private static QueryProductDetailsParams buildProductQuery(String... productIds) {
        List list = new ArrayList();
        for (String str : productIds) {
            list.add(
                QueryProductDetailsParams.Product.a()
                    .c("inapp")
                    .b(str)
                    .a());
        }
        return QueryProductDetailsParams.a().setProductList(list).a();
    }

    private static h_2 buildPurchaseQuery() {
        return h_2.a()
            .b("inapp")
            .a();
    }

    private static BillingFlowParams.ProductDetailsParams buildProductParams(ProductDetails product) {
        return BillingFlowParams.ProductDetailsParams.a()
            .setProductDetails(product)
            .a();
    }

    private static m0.c_2 buildConsumeParams(String purchaseToken) {
        return m0.c_2.b()
            .b(purchaseToken)
            .a();
    }

    private static void initBillingClient() {
        // Any state other than OFFLINE means a connection exists or is starting, and its loop will
        // pick up queued tasks.
        if (state != BillingState.OFFLINE) {
            Log.w("ScrabbleBillingClient", "initBillingClient: Billing client still exists.");
            return;
        }
        state = BillingState.INITIALIZING;

        BillingClient billingClient =
            BillingClient.newBuilder(ScrabbleApplication.getInstance())
                .b()
                .c((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases))
                .a();
        billingClient.g(
            new m0.b_2() {
                @Override
                public void a() {
                    // The client is closed and the state reset here, so the next request starts a
                    // fresh connection.
                    billingClient.b();
                    state = BillingState.OFFLINE;
                }

                @Override
                public void b(BillingResult billingResult) {
                    logResult("onBillingSetupFinished", billingResult, null);

                    // Any result code other than 0 closes the client. Queued tasks stay queued
                    // until the next initBillingClient call.
                    if (billingResult.b() != 0) {
                        billingClient.b();
                        state = BillingState.OFFLINE;
                    } else {
                        state = BillingState.ONLINE;

                        // Run queued tasks one at a time; disconnect only once the queue stays empty after a pause.
                        while (true) {
                            BillingTask task;
                            while ((task = (BillingTask)pendingTasks.poll()) != null) {
                                try {
                                    FutureTask ft = task.execute(billingClient);
                                    Thread thread = new Thread(ft);
                                    thread.start();
                                    // get blocks this callback until the task's callback notifies
                                    // its monitor, so requests never overlap. Any failure is
                                    // rethrown as a RuntimeException and ends this loop.
                                    ft.get();
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }

                            try {
                                // The 3000 ms pause lets tasks queued just after a drain reuse
                                // this connection instead of reconnecting.
                                Thread.sleep(3000L);
                            } catch (InterruptedException err) {
                            }

                            if (pendingTasks.isEmpty()) {
                                billingClient.b();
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
            // This notify happens before the listener runs, so the waiting launch task, and the
            // queue behind it, resume without depending on listener code.
            lock.notify();
        }
        listener.a(billingResult, purchases);

        // A null purchases list still reaches the listener above; only the consume step is
        // skipped.
        if (purchases == null) {
            return;
        }
        for (Object purchase : (List<Purchase>)purchases) {
            // Only purchases whose c() is 1 and whose f() is false get a consume task. The
            // initBillingClient call below starts a connection if none is running.
            if (((Purchase)purchase).c() == 1 && !((Purchase)purchase).f()) {
                pendingTasks.add((BillingTask)(BillingClient billingClient) -> { return buildConsumeTask((Purchase)purchase, billingClient); });
            }
        }

        initBillingClient();
    }

    private static FutureTask buildConsumeTask(Purchase purchase, BillingClient billingClient) {
        Object monitor = new Object();
        billingClient.a(
            buildConsumeParams(purchase.d()),
            (BillingResult billingResult, String purchaseToken) -> onConsumeResult(monitor, billingResult, purchaseToken));

        // The consume request is sent when the task executes; the returned FutureTask only waits
        // for onConsumeResult.
        return new FutureTask(() -> waitForConsume(monitor), null);
    }

    private static FutureTask buildProductDetailsTask(
        String[] productIds,
        e_2 productDetailsListener,
        BillingClient billingClient) {
        Object monitor = new Object();
        billingClient.queryProductDetailsAsync(
            buildProductQuery(productIds),
            (BillingResult billingResult, List productDetailsList) -> onProductDetailsResult(
                productDetailsListener,
                monitor,
                billingResult,
                productDetailsList));

        return new FutureTask(() -> waitForProductDetails(monitor), null);
    }

    private static FutureTask buildPurchasesTask(f_2 purchasesListener, BillingClient billingClient) {
        Object monitor = new Object();

        billingClient.f(
            buildPurchaseQuery(),
            (BillingResult billingResult, List purchases) -> onPurchasesResult(purchasesListener, monitor, billingResult, purchases));

        return new FutureTask(() -> waitForPurchases(monitor), null);
    }

    private static FutureTask buildLaunchTask(Activity activity, List products, BillingClient billingClient) {
        BillingFlowParams params = buildBillingFlowParams(products);
        // launchBillingFlow runs on the setup-callback thread when the task executes. The
        // FutureTask then waits on the shared lock until onPurchasesUpdated.
        logResult("launchBillingFlow", billingClient.launchBillingFlow(activity, params), null);

        return new FutureTask(() -> waitForPurchaseUpdate(), null);
    }

    private static void logResult(String operation, BillingResult billingResult, List objectList) {
        ;
    }

    private static void onConsumeResult(Object monitor, BillingResult billingResult, String purchaseToken) {
        logResult("consumeAsync", billingResult, null);

        synchronized (monitor) {
            monitor.notify();
        }
    }

    private static void onProductDetailsResult(
        e_2 productDetailsListener,
        Object monitor,
        BillingResult billingResult,
        List list) {
        logResult("queryProductDetailsAsync", billingResult, list);
        productDetailsListener.a(billingResult, list);

        synchronized (monitor) {
            monitor.notify();
        }
    }

    private static void onPurchasesResult(f_2 purchasesListener, Object monitor, BillingResult billingResult, List list) {
        logResult("queryPurchasesAsync", billingResult, list);
        purchasesListener.a(billingResult, list);

        synchronized (monitor) {
            monitor.notify();
        }
    }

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

    private static void waitForPurchaseUpdate() {
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException err) {
                throw new RuntimeException(err);
            }
        }
    }

    public static void launchPurchaseFlow(Activity activity, List products) {
        initBillingClient();
        pendingTasks.add((BillingTask) billingClient -> { return buildLaunchTask(activity, products, billingClient); });
    }

    public static void queryProductDetails(
        String[] productIds, e_2 productDetailsListener) {
        // The task is enqueued before initBillingClient, so it is already in the queue when setup
        // finishes.
        pendingTasks.add((BillingTask) billingClient -> { return buildProductDetailsTask(productIds, productDetailsListener, billingClient); });
        initBillingClient();
    }

    public static void queryPurchases(f_2 purchasesListener) {
        pendingTasks.add((BillingTask) billingClient -> { return buildPurchasesTask(purchasesListener, billingClient); });
        initBillingClient();
    }

    public static void setListener(m0.g_2 listener_) {
        listener = listener_;
    }
}
