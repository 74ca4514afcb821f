/*
 * Loads one dictionary at a time from private storage and hands it to callers through
 * LoadCallback. getState classifies the situation (not selected, not purchased, downloading, file
 * missing, ready to load, loading, loading another code, loaded), and load and requestDownload act
 * on that state. Loading runs on a background thread, and the result is delivered on the main
 * thread, where onLoaded runs every queued callback once and clears the queue. When only switching
 * dictionaries, a cancelable progress dialog is shown; cancelling it suppresses the callback but
 * does not stop the load.
 */
package app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.dictionary.Dictionary;
import app.dictionary.DictionaryLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import sk.valvalin.scorabble.BackgroundDownloader;

public abstract class DictionaryManager {
   /**
    * The code of the last load started. It stays set after loading finishes, which lets getState
    * tell whether loadedDictionary matches a request.
    */
   private static String loadingCode;
   /**
    * Non-null only while a load is in progress; onLoaded clears it.
    */
   private static Thread loadingThread;
   private static Dictionary loadedDictionary;
   private static ProgressDialog progressDialog;
   /**
    * Set when the progress dialog is cancelled. A dialog-wrapped callback is then dropped when
    * loading ends.
    */
   private static boolean dialogCancelled = false;
   private static final List pendingCallbacks = new ArrayList();

   public static void clearPendingCallbacks() {
      pendingCallbacks.clear();
   }

   public static void deleteOtherDictionaries(Context ctx, String currentCode, Collection dictAvailable) {
      File dictDir = ctx.getDir("dicts", Context.MODE_PRIVATE);
      String[] fileNames = dictDir.list();
      if (fileNames != null) {
         int count = fileNames.length;

         for(int i = 0; i < count; ++i) {
            String fileName = fileNames[i];
            boolean ok = false;
            Iterator iterator = dictAvailable.iterator();

            while(iterator.hasNext()) {
               DictionaryListCache.DictInfo info = (DictionaryListCache.DictInfo)iterator.next();
               String googlePlaySku = info.googlePlaySku;
               String sku = googlePlaySku != null ? googlePlaySku : "premium.version";
               // A file is kept when it belongs to a listed dictionary and either nothing has been
               // purchased or the dictionary's sku is owned. A dictionary with no sku uses
               // premium.version instead.
               if ((info.code + ".dict").equals(fileName) && (!ProUtils.hasPurchases() || ProUtils.hasProduct(sku))) {
                  ok = true;
                  break;
               }
            }

            // The current dictionary's file is always kept. Anything else in the directory,
            // including unrelated files, is deleted.
            if (!ok && (currentCode == null || !fileName.equals(currentCode + ".dict"))) {
               File file = new File(dictDir, fileName);

               if (file.exists() && !file.delete()) {
                  // This can run on the download thread, so the toast is posted to the main
                  // looper.
                  new Handler(ctx.getMainLooper()).post(() -> Toast.makeText(ctx, "Failed to delete " + file, Toast.LENGTH_LONG).show());
               }
            }
         }

      }
   }

   public static void load(Context ctx, DictionaryListCache.DictInfo info, boolean switchDictOnly, boolean reportErrors, LoadCallback callback) {
      DictionaryManager.LoadState state = getState(ctx, info);
      switch(state) {
      case NOT_LOADED:
         startLoading(ctx, info.code);
         // falls through: once loading has started, wait for it like JUST_LOADING
      case JUST_LOADING:
         if (callback != null) {
            if (!switchDictOnly) {
               pendingCallbacks.add(callback);
            } else {
               // Only one dialog is shown at a time. A second switch request while it is showing
               // adds another callback under the same dialog.
               if (progressDialog == null) {
                  dialogCancelled = false;
                  progressDialog = ProgressDialog.show(ctx, null, ctx.getString(StringIds.loadingDictionary), true, true, (dialog) -> {
                     onProgressCancel(dialog);
                  });
               }
               // The wrapper dismisses the dialog first and then skips the real callback if the
               // user cancelled.
               LoadCallback pendingCallback = (dict) -> {
                  onDialogDismissed(callback, dict);
               };
               pendingCallbacks.add(pendingCallback);
            }
         }
         break;
      case LOADED:
         if (callback != null) {
            callback.onDictionaryLoaded(loadedDictionary);
         }
         break;
      // NOT_SELECTED, NOT_PURCHASED, NOT_DOWNLOADED, JUST_DOWNLOADING and DIFFERENT_LOADING all
      // end here, and the callback gets null at once.
      default:
         if (reportErrors) {
            Toast.makeText(ctx, "Dictionary not available", Toast.LENGTH_LONG).show();
         }
         if (callback != null) {
            callback.onDictionaryLoaded(null);
         }
         break;
      }

   }

   public static File getDictFile(Context ctx, String code) {
      File dictDir = ctx.getDir("dicts", Context.MODE_PRIVATE);
      return new File(dictDir, code + ".dict");
   }

   /**
    * The purchase checks come before the load state, so an unpurchased dictionary reports
    * NOT_PURCHASED even when it is already loaded. A dictionary without a sku needs premium; one
    * with a sku needs that product.
    */
   private static DictionaryManager.LoadState getState(Context ctx, DictionaryListCache.DictInfo info) {
      if (info == null) {
         return DictionaryManager.LoadState.NOT_SELECTED;
      } else if (info.googlePlaySku != null && !ProUtils.hasProduct(info.googlePlaySku)) {
         return DictionaryManager.LoadState.NOT_PURCHASED;
      } else if (info.googlePlaySku == null && !ProUtils.isPremium()) {
         return DictionaryManager.LoadState.NOT_PURCHASED;
      } else if (loadedDictionary != null && loadingCode.equals(info.code)) {
         return DictionaryManager.LoadState.LOADED;
      } else if (loadingThread != null) {
         return loadingCode.equals(info.code) ? DictionaryManager.LoadState.JUST_LOADING : DictionaryManager.LoadState.DIFFERENT_LOADING;
      } else {
         // With no load running, a pending background download takes precedence, then a missing
         // file. Otherwise the file is ready to load.
         return BackgroundDownloader.isPending(getDownloadUrl(info.code)) ? DictionaryManager.LoadState.JUST_DOWNLOADING : (!getDictFile(ctx, info.code).exists() ? DictionaryManager.LoadState.NOT_DOWNLOADED : DictionaryManager.LoadState.NOT_LOADED);
      }
   }

   private static String getDownloadUrl(String code) {
      return Hosts.url("http://downloads.example/dict/DOWNLOAD_KEY/" + code + ".dict");
   }

   private static void onProgressCancel(DialogInterface dialog) {
      dialogCancelled = true;
   }

   private static void onDialogDismissed(LoadCallback callback, Dictionary dict) {
      if (progressDialog != null) {
         progressDialog.dismiss();
      }

      progressDialog = null;
      if (!dialogCancelled) {
         callback.onDictionaryLoaded(dict);
      }

   }

   /**
    * Unless a newer load has started, loadingCode still names the code this thread read, and the
    * failure toast shows it.
    */
   private static void onLoaded(Dictionary dict, Context ctx) {
      loadingThread = null;
      loadedDictionary = dict;
      if (loadedDictionary == null) {
         Toast.makeText(ctx, ctx.getString(StringIds.dictLoadFailed, loadingCode), Toast.LENGTH_LONG).show();
      }

      try {
         Iterator iterator = pendingCallbacks.iterator();

         while(iterator.hasNext()) {
            LoadCallback callback = (LoadCallback)iterator.next();
            callback.onDictionaryLoaded(loadedDictionary);
         }
      } finally {
         // Clearing in finally means that if a callback throws, the callbacks left in the queue
         // are dropped rather than run on the next load.
         pendingCallbacks.clear();
      }
   }

   private static void loadFromFile(Context ctx, String code) {
      Dictionary loaded = null;
      try (FileInputStream in = new FileInputStream(getDictFile(ctx, code))) {
         // Any IOException, from opening or from reading, leaves the result null, which onLoaded
         // reports as a failure.
         loaded = DictionaryLoader.load(in);
      } catch (IOException e) {
         Log.e("DictionaryManager", "Failed to load dictionary", e);
      }

      final Dictionary dict = loaded;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         ctx.getMainExecutor().execute(() -> onLoaded(dict, ctx));
      } else {
         Handler handler = new Handler(ctx.getMainLooper());
         handler.post(() -> onLoaded(dict, ctx));
      }

   }

   private static void startLoading(Context ctx, String code) {
      loadingCode = code;
      loadedDictionary = null;
      (loadingThread = new Thread(() -> loadFromFile(ctx, code))).start();
   }

   /**
    * Returns true only when the dictionary is loaded or being loaded, including a load started
    * here. Starting a download returns false because the file is not there yet.
    */
   public static boolean requestDownload(Context ctx, DictionaryListCache.DictInfo info, boolean reportNotPurchased, boolean reportNotSelected, boolean reportErrors) {
      DictionaryManager.LoadState state = getState(ctx, info);
      boolean result;
      if (state == DictionaryManager.LoadState.NOT_SELECTED) {
         if (reportNotSelected) {
            Toast.makeText(ctx, StringIds.noDictSelected, Toast.LENGTH_SHORT).show();
         }

         result = false;
      } else if (state == DictionaryManager.LoadState.JUST_DOWNLOADING) {
         if (reportErrors) {
            Toast.makeText(ctx, StringIds.dictDownloading, Toast.LENGTH_LONG).show();
         }

         result = false;
      } else if (state == DictionaryManager.LoadState.NOT_LOADED) {
         startLoading(ctx, info.code);
         result = true;
      } else if (state == DictionaryManager.LoadState.NOT_PURCHASED) {
         if (reportNotPurchased) {
            Toast.makeText(ctx, StringIds.dictNotPurchased, Toast.LENGTH_LONG).show();
         }

         result = false;
      } else if (state == DictionaryManager.LoadState.NOT_DOWNLOADED) {
         if (!ProUtils.isNetworkConnected(ctx)) {
            if (reportErrors) {
               Toast.makeText(ctx, StringIds.noNetwork, Toast.LENGTH_LONG).show();
            }

            result = false;
         } else {
            // The BackgroundDownloader service receives the source URL, the target file path and a
            // description built from the dictionary's name.
            Intent intent = (new Intent(ctx, BackgroundDownloader.class)).putExtra("sk.valvalin.scorabble.BackgroundDownloader.url", getDownloadUrl(info.code)).putExtra("sk.valvalin.scorabble.BackgroundDownloader.file", getDictFile(ctx, info.code).getPath()).putExtra("sk.valvalin.scorabble.BackgroundDownloader.contentDesc", ctx.getString(StringIds.dictDownloadDesc, info.name));
            ctx.startService(intent);
            Toast.makeText(ctx, StringIds.dictDownloadStarted, Toast.LENGTH_LONG).show();
            result = false;
         }
      } else {
         result = state == DictionaryManager.LoadState.JUST_LOADING || state == DictionaryManager.LoadState.LOADED;
      }

      return result;
   }

   public interface LoadCallback {
      void onDictionaryLoaded(Dictionary dict);
   }

   private enum LoadState {
      NOT_SELECTED,
      NOT_PURCHASED,
      NOT_DOWNLOADED,
      JUST_DOWNLOADING,
      NOT_LOADED,
      JUST_LOADING,
      DIFFERENT_LOADING,
      LOADED
   }
}
