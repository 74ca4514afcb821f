/*
 * Keeps the list of available dictionaries in memory as a map from code to DictInfo. The map is
 * filled from a JSON cache file and refreshed from a server once it is older than a day, or ten
 * minutes when an instant check is asked for. refreshDictionaryList reloads the cache and, if the
 * list is missing or stale, downloads on a new thread. A successful download is parsed and written
 * back to the cache, stamps the download time, runs the caller's callback, and has
 * DictionaryManager delete dictionary files that are no longer listed.
 */
package app.common;

import android.content.Context;
import com.google.gson.Gson;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.session.SharedGameData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DictionaryListCache {
   /**
    * This is null until a list has parsed. Each successful parse swaps in a new map, but
    * removeUnavailable edits the current one in place.
    */
   private static Map dictionaryMap;
   /**
    * This is true from the moment a download thread is started until that thread gives up or
    * finishes reading. It keeps refreshDictionaryList from starting a second download.
    */
   private static boolean downloading;
   /**
    * Maps each sku to its DictInfo and is rebuilt after every parse from the entries that have a
    * sku.
    */
   private static Map googlePlaySkuMap;

   /**
    * On malformed JSON this shows a toast, records the exception and returns false, and neither
    * map is replaced, so the earlier list stays. On success it replaces both maps and returns
    * true.
    */
   private static boolean parseDictionaryList(Context ctx, String data, String currentCode) {
      boolean result;
      try {
         JSONArray array = new JSONArray(data);
         Map newDict = new HashMap();

         for(int i = 0; i < array.length(); ++i) {
            JSONObject object = array.getJSONObject(i);
            // code, name, fileSize and numberOfWords are required, and one missing entry fails the
            // whole list. desc is optional. existsOnServer counts as true when it is null or
            // absent. The other fields become null when absent.
            DictInfo info = new DictInfo(object.getString("code"), object.getString("name"), object.optString("desc"), object.getInt("fileSize"), object.getInt("numberOfWords"), object.isNull("googlePlaySku") ? null : object.getString("googlePlaySku"), object.isNull("descUrl") ? null : object.getString("descUrl"), object.isNull("descUrlText") ? null : object.getString("descUrlText"), object.isNull("logoAndroidResource") ? null : object.getString("logoAndroidResource"), object.isNull("existsOnServer") || object.getBoolean("existsOnServer"), object.isNull("licenceName") ? null : object.getString("licenceName"), object.isNull("licenceUrl") ? null : object.getString("licenceUrl"));
            // A code whose file would land outside the dicts directory is skipped, because codes
            // are later used to build file names that are read and deleted. For example, a code of
            // "../x" resolves to a parent other than dicts.
            if (!isInDictDir(ctx, info.code)) {
               Log.w("DictionaryListCache", "Skipping dictionary with invalid code '" + info.code + "'");
               continue;
            }
            newDict.put(info.code, info);
         }

         // Keep the currently selected dictionary even if the server no longer lists it
         if (currentCode != null && !newDict.containsKey(currentCode)) {
            Map currentInfo = dictionaryMap;
            DictInfo info = currentInfo != null ? (DictInfo)currentInfo.get(currentCode) : null;
            if (info == null) {
               // With no earlier entry, a placeholder uses the code as its name, has sizes of zero
               // and has existsOnServer false.
               info = new DictInfo(currentCode, currentCode, "", 0, 0, null, null, null, null, false, null, null);
            } else {
               // The earlier DictInfo object is reused, so this flag also changes in the old map
               // that is about to be replaced.
               info.existsOnServer = false;
            }

            newDict.put(info.code, info);
         }

         dictionaryMap = newDict;
         googlePlaySkuMap = new HashMap();

         for(Iterator iterator = dictionaryMap.values().iterator(); iterator.hasNext(); ) {
            DictInfo info = (DictInfo)iterator.next();
            if (info.googlePlaySku != null) {
               googlePlaySkuMap.put(info.googlePlaySku, info);
            }
         }

         result = true;
      } catch (JSONException e) {
         // Parsing can run on the download thread, so the toast is posted to the main looper.
         new Handler(ctx.getMainLooper()).post(() -> Toast.makeText(ctx, StringIds.dictListParseFailed, Toast.LENGTH_LONG).show());
         Log.e("DictionaryListCache", "Failed to parse dictionary list", e);
         FirebaseCrashlytics.getInstance().recordException(e);
         result = false;
      }

      return result;
   }

   /**
    * Canonical paths resolve ".." and symlinks, so the comparison holds however the code is
    * written. An I/O error counts as outside.
    */
   private static boolean isInDictDir(Context ctx, String code) {
      try {
         File dictDir = ctx.getDir("dicts", Context.MODE_PRIVATE).getCanonicalFile();
         File dictFile = DictionaryManager.getDictFile(ctx, code).getCanonicalFile();
         return dictDir.equals(dictFile.getParentFile());
      } catch (IOException e) {
         return false;
      }
   }

   private static void loadCachedList(Context ctx, String currentCode) {
      File cacheFile = getCacheFile(ctx);
      if (cacheFile.exists()) {
         String content = ProUtils.readFile(cacheFile, "utf-8", 8192);
         parseDictionaryList(ctx, content, currentCode);
      }

   }

   public static DictInfo getDictInfo(String code) {
      Map map = dictionaryMap;
      return map != null ? (DictInfo)map.get(code) : null;
   }

   public static Collection<DictInfo> getAllDictInfo() {
      Map map = dictionaryMap;
      // Returns the live values view of the map, not a copy, and null before any list has loaded.
      return map != null ? map.values() : null;
   }

   private static File getCacheFile(Context ctx) {
      return new File(ctx.getFilesDir(), "dictList.json");
   }

   public static void refreshDictionaryList(Context ctx, Runnable onFinished, boolean instantCheck) {
      AppPreferences pref = AppPreferences.getInstance();
      SharedGameData gameData = SharedGameData.loadInstance();
      // The cache is reparsed on every call, so callers get a list even when no download follows.
      loadCachedList(ctx, gameData.getDictionaryCode());
      long timeSinceLastCheck = System.currentTimeMillis() - pref.getDictionaryListLastDownloaded();
      // Example: if the last download was 15 minutes ago (900000 ms), an instant check downloads
      // because 900000 is over 600000. A normal check waits until 86400000 ms, one day, has
      // passed.
      boolean cacheExpired = instantCheck ? timeSinceLastCheck > 600000L : timeSinceLastCheck > 86400000L;
      // A missing list skips the age check. With no network, or with a download already running,
      // nothing starts and onFinished is never called.
      if ((dictionaryMap == null || cacheExpired) && ProUtils.isNetworkConnected(ctx) && !downloading) {
         downloading = true;
         final File cacheFile = getCacheFile(ctx);

         new Thread(() -> downloadList(cacheFile, ctx, pref, onFinished)).start();
      }

   }

   public static boolean isDownloading() {
      return downloading;
   }

   private static void showHttpError(Context ctx, String responseMessage) {
      Toast.makeText(ctx, ctx.getString(StringIds.dictListDownloadFailed) + ": HTTP " + responseMessage, Toast.LENGTH_LONG).show();
   }

   private static void downloadList(File cacheFile, Context ctx, AppPreferences pref, Runnable onFinished) {
      URL url;
      try {
         url = new URL(Hosts.url("http://downloads.example/dictList.json"));
      } catch (MalformedURLException e) {
         Log.wtf("DictionaryListCache", "init: Huh?", e);
         downloading = false;
         return;
      }

      HttpURLConnection connection;
      try {
         connection = (HttpURLConnection) url.openConnection();
      } catch (IOException e) {
         Log.e("DictionaryListCache", "init: Unable to open connection to " + url, e);
         downloading = false;
         return;
      }

      // Sends the cache file's modification time, so an unchanged list comes back as a 304 with no
      // body.
      connection.setRequestProperty("If-Modified-Since", cacheFile.exists() ? ProUtils.formatHttpDate(cacheFile.lastModified()) : null);

      try {
         int responseCode = connection.getResponseCode();
         // Not modified: the cached list, already loaded, is current.
         if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            // Stamps the check time even though nothing was downloaded, which restarts the expiry
            // window.
            pref.markDictionaryListDownloaded();
            pref.commitEditor();
            downloading = false;
            return;
         }
         if (responseCode != HttpURLConnection.HTTP_OK) {
            String responseMessage = String.valueOf(responseCode) + ' ' + connection.getResponseMessage();
            Log.e("DictionaryListCache", "Failed to download dictList.json: bad status code " + responseMessage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
               // Toasts need the main thread, and getMainExecutor exists only from API 28, so
               // older versions post through a Handler.
               ctx.getMainExecutor().execute(() -> showHttpError(ctx, responseMessage));
            } else {
               Handler handler = new Handler(ctx.getMainLooper());
               handler.post(() -> showHttpError(ctx, responseMessage));
            }

            downloading = false;
            return;
         }
      } catch (IOException e) {
         Log.e("DictionaryListCache", "init: Unable to get response code from " + url, e);
         downloading = false;
         return;
      }

      String json;
      try (InputStream in = connection.getInputStream()) {
         byte[] buffer = new byte[4096];
         ByteArrayOutputStream bos = new ByteArrayOutputStream();

         int read;
         while((read = in.read(buffer)) > 0) {
            bos.write(buffer, 0, read);
         }

         json = bos.toString();
      } catch (IOException e) {
         Log.e("DictionaryListCache", "Failed to download dictList.json", e);
         Runnable showError = () -> Toast.makeText(ctx, StringIds.dictListDownloadFailed, Toast.LENGTH_LONG).show();
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ctx.getMainExecutor().execute(showError);
         } else {
            new Handler(ctx.getMainLooper()).post(showError);
         }
         return;
      } finally {
         // The flag is reset here, before parsing, so it is already false while the list is parsed
         // and saved.
         downloading = false;
      }

      // The download time is stamped only when the list both parsed and was written to the cache.
      // Otherwise the next refresh downloads again.
      if (parseDictionaryList(ctx, json, SharedGameData.loadInstance().getDictionaryCode()) && saveCache(ctx)) {
         pref.markDictionaryListDownloaded();
         pref.commitEditor();
         if (dictionaryMap != null) {
            if (onFinished != null) {
               // This runs on the download thread, not the main thread.
               onFinished.run();
            }

            // Deletes dictionary files that are no longer listed, while keeping the current one.
            DictionaryManager.deleteOtherDictionaries(ctx, SharedGameData.loadInstance().getDictionaryCode(), dictionaryMap.values());
         }

      }
   }

   /**
    * Drops entries marked as missing from the server, except currentCode, from the live map, and
    * rewrites the cache only if something was removed.
    */
   public static void removeUnavailable(Context ctx, String currentCode) {
      Map map = dictionaryMap;
      if (map != null) {
         boolean removed = false;
         Iterator iterator = map.values().iterator();

         while(iterator.hasNext()) {
            DictInfo info = (DictInfo)iterator.next();
            if (!info.existsOnServer && !info.code.equals(currentCode)) {
               iterator.remove();
               removed = true;
            }
         }

         if (removed) {
            saveCache(ctx);
         }

      }
   }

   private static boolean saveCache(Context ctx) {
      boolean result;
      try {
         try (FileOutputStream out = new FileOutputStream(getCacheFile(ctx))) {
            // Gson writes the DictInfo field names, which are the same keys parseDictionaryList
            // reads, so the cache reloads through the same parser. Null fields are left out and
            // read back as null.
            out.write(new Gson().toJson(dictionaryMap.values()).getBytes(StandardCharsets.UTF_8));
         }
         result = true;
      } catch (IOException e) {
         Log.e("DictionaryListCache", "Failed to write dictList.json", e);
         new Handler(ctx.getMainLooper()).post(() -> Toast.makeText(ctx, "Failed to write dictList.json", Toast.LENGTH_LONG).show());
         result = false;
      }

      return result;
   }

   public static class DictInfo {
      public final String code;
      public final String name;
      public final String desc;
      public final int fileSize;
      public final int numberOfWords;
      public final String googlePlaySku;
      public final String descUrl;
      public final String descUrlText;
      public final String logoAndroidResource;
      /**
       * This is the only mutable field, so a kept entry can be marked as gone from the server.
       */
      public boolean existsOnServer;
      public final String licenceName;
      public final String licenceUrl;

      public DictInfo(String code, String name, String desc, int fileSize, int numberOfWords, String googlePlaySku, String descUrl, String descUrlText, String logoAndroidResource, boolean existsOnServer, String licenceName, String licenceUrl) {
         this.code = code;
         this.name = name;
         this.desc = desc;
         this.fileSize = fileSize;
         this.numberOfWords = numberOfWords;
         this.googlePlaySku = googlePlaySku;
         this.descUrl = descUrl;
         this.descUrlText = descUrlText;
         this.logoAndroidResource = logoAndroidResource;
         this.existsOnServer = existsOnServer;
         this.licenceName = licenceName;
         this.licenceUrl = licenceUrl;
      }

      /**
       * Checks only that the file exists, not that it is complete.
       */
      public boolean isDownloaded(Context ctx) {
         return DictionaryManager.getDictFile(ctx, this.code).exists();
      }

      @Override
      public String toString() {
         return "DictInfo [code=" + this.code + ", name=" + this.name + "]";
      }
   }
}
