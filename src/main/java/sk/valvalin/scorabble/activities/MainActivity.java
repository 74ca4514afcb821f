/*
 * Main menu screen that routes to the game, player choice, statistics, settings, about and store
 * screens, and shows at most one announcement taken from a JSON message list. On create it may
 * jump straight back into a game still in progress. checkMessages then starts a background
 * download at most once an hour, sending a conditional request so that an unchanged list is
 * re-read from the local msgs.json copy. downloadMessages parses the list into pendingMessage and,
 * if the activity is resumed, posts showMessage to the UI thread; onResume also calls showMessage,
 * so whichever runs last displays it. Closing or cancelling the dialog stores the message id so it
 * is not offered again.
 */
package sk.valvalin.scorabble.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import messages.Message;

import app.binding.ActionPanelBinding;

import app.common.AppPreferences;
import app.common.Hosts;
import app.common.ProUtils;
import app.common.StringIds;

import app.base.OrientationAwareActivity;

import app.session.SharedGameData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.valvalin.scorabble.activities.game.GameActivity;
import sk.valvalin.scorabble.activities.settings.NastaveniaActivity;

public class MainActivity extends OrientationAwareActivity {

    /**
     * Newest unseen message chosen by parseMessages. It is written on the download thread and read
     * on the UI thread, hence volatile; markMessageRead clears it once its dialog is closed.
     */
    private volatile Message pendingMessage = null;
    private ActionPanelBinding binding;

    private AlertDialog messageDialog;
    /**
     * resumed is true between onResume and onPause, so the download thread posts showMessage only
     * while the screen is visible. messageShown is set by the first showMessage call that gets
     * past its checks and is never cleared, so each activity instance builds at most one dialog.
     */
    private volatile boolean resumed, messageShown;

    /**
     * Returns false only when the JSON is malformed, after logging and reporting it; the caller
     * then neither saves nor shows anything. If no entry is newer than the stored shown id,
     * pendingMessage is left as it was.
     */
    private boolean parseMessages(String data) {
        try {
            JSONArray messages = new JSONArray(data);
            int lastMessageIdx = AppPreferences.getInstance().getShownMessageId();
            // Debug text only; it is not logged
            new StringBuilder().append("Already shown message = ").append(lastMessageIdx);

            String language = getResources().getConfiguration().locale.getLanguage();

            for(int i = 0; i < messages.length(); i++) {
                JSONObject obj = messages.getJSONObject(i);
                int msgIdx = obj.getInt("idSeq");
                // The threshold rises with each match, so the result is the entry with the highest
                // idSeq. Example: stored id 3, idSeq values 2, 5, 4, 7: 5 is taken (threshold 5),
                // 4 is skipped, 7 is taken, and pendingMessage ends as the entry with id 7.
                if(msgIdx > lastMessageIdx) {
                    pendingMessage = Message.fromJson(obj, language);
                    lastMessageIdx = msgIdx;
                }
            }
            return true;
        } catch (JSONException e) {
            Log.e("MainActivity", "Failed to parse msgs", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    private void checkMessages() {
        if(!ProUtils.isNetworkConnected(this)) return;

        // The hourly check passes only when now minus 3,600,000 ms is at least the stored fetch
        // time, meaning an hour or more has gone by since the last successful fetch.
        long lastFetchTime = AppPreferences.getInstance().getMessagesLastFetched();
        // Check online only once per hour
        if(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1) < lastFetchTime)
            return;

        final File messagesFile = getMessagesFile(this);
        // If-Modified-Since is taken from the stored value only when a local copy exists, because
        // a 304 reply makes downloadMessages read that file instead of a response body.
        String ifModifiedSince = null;
        if(messagesFile.exists()) {
            ifModifiedSince = AppPreferences.getInstance().getMessagesLastModified();
        }

        final String finalIfModifiedSince = ifModifiedSince;
        ExecutorService thread = Executors.newSingleThreadExecutor();
        thread.submit(() -> downloadMessages(finalIfModifiedSince, messagesFile));
        // shutdown lets the one submitted task run to completion and then ends the executor's
        // thread; the executor accepts no further tasks.
        thread.shutdown();
    }

    /**
     * Shared with NotificationsActivity, which reads the same cached list from the app's private
     * files directory.
     */
    public static File getMessagesFile(Context context) {
        return new File(context.getFilesDir(), "msgs.json");
    }

    /**
     * Runs on the background thread. Every failure path (bad URL, connection error, status other
     * than 200 or 304, read error) logs and returns before the fetch time is stored, so the next
     * checkMessages call is not held back by the hourly limit.
     */
    private void downloadMessages(String ifModifiedSince, File msgsFile) {
        URL url;
        try {
            url = new URL(Hosts.url("http://messages.example/msgs.json"));
        } catch (MalformedURLException e) { // Should not happen
            Log.wtf("MainActivity", "checkMsgs: Why is here a malformed url?", e);
            return;
        }

        HttpURLConnection con;
        try {
            con = (HttpURLConnection)url.openConnection();
        } catch (IOException e) {
            Log.e("MainActivity", "checkMsgs: Error occurred while openning connection to " + url, e);
            return;
        }

        con.setRequestProperty("If-Modified-Since", ifModifiedSince);
        int responseCode;
        String responseMessage;
        String data;

        try {
            // getResponseCode sends the request, so connection failures surface here rather than
            // at openConnection.
            responseCode = con.getResponseCode();
            responseMessage = con.getResponseMessage();
        } catch (IOException e) {
            Log.e("MainActivity", "checkMsgs: Error occurred while connecting to " + url, e);
            return;
        }

        // Successful response codes are 200 (Modified) and 304 (Not Modified)
        if(responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            String errorMsg = "Failed to download msgs.json: bad status code " + responseCode + " " +
                    responseMessage;
            Log.e("MainActivity", errorMsg);
            FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
            return;
        }

        // A 304 reply carries no body, so the list comes from the msgs.json file written after an
        // earlier 200 reply.
        if(responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) { // Load data from file
            data = ProUtils.readFile(msgsFile, "utf-8", 8192);
        } else {
            try (InputStream is = con.getInputStream()) {
                byte[] buffer = new byte[4096];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int read;
                while ((read = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, read);
                }
                data = baos.toString();
            } catch (IOException e) {
                Log.e("MainActivity", "checkMsgs: Error while reading msgs.json", e);
                return;
            }
            // Last-Modified is stored only for a fresh 200 body. It becomes the If-Modified-Since
            // header of the next fetch, provided msgs.json exists then.
            AppPreferences.getInstance().setMessagesLastModified(con.getHeaderField("Last-Modified"));
        }
        // Debug text only; it is not logged
        new StringBuilder().append("Fetched msgs.json with response code ").append(responseCode).append(" ")
                .append(responseMessage);
        // The fetch time and Last-Modified value are committed before parsing, so even an
        // unparsable list is not downloaded again within the hour.
        AppPreferences.getInstance().markMessagesFetched();
        AppPreferences.getInstance().commitEditor();

        if(!parseMessages(data)) return;

        // Only a fresh 200 body is written, and only after it parsed, so msgs.json always keeps
        // the last list that parsed.
        if(responseCode == HttpURLConnection.HTTP_OK) {
            saveMessages(data);
        }

        // While paused nothing is posted; onResume's own showMessage call picks up pendingMessage
        // later.
        if(resumed) runOnUiThread(this::showMessage);
    }

    private void openGame(View v) {
        startActivity(new Intent(this, GameActivity.class));
    }

    /**
     * The dialog and button id are ignored; the signature only has to match the positive button's
     * click listener.
     */
    private void startIntentAfterDialog(Intent intent, DialogInterface dialog, int id) {
        super.startActivity(intent);
    }

    /**
     * With no game in progress, player selection opens at once. Otherwise a warning dialog opens
     * first: only the confirm button starts the activity, and cancel just closes the dialog.
     */
    private void openPlayers(View v) {
        Intent intent = new Intent(this, VyberHracovActivity.class);

        if(!AppPreferences.getInstance().isGameInProgress()) {
            super.startActivity(intent);
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setMessage(StringIds.newGameInProgressWarning)
                .setPositiveButton(StringIds.confirmLabel, (dialog, id) -> startIntentAfterDialog(intent, dialog, id))
                .setNegativeButton(StringIds.cancelLabel, null);
        alertDialog.show();
    }

    private void openStatistics(View v) {
        startActivity(new Intent(this, StatisticsActivity.class));
    }

    private void openSettings(View v) {
        startActivity(new Intent(this, NastaveniaActivity.class));
    }

    private void openAbout(View v) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void openStore(View v) {
        startActivity(new Intent(this, StoreActivity.class));
    }

    /**
     * Ignores the dialog so the same markMessageRead Runnable can serve as the cancel handler.
     */
    private static void runOnDialogCancel(Runnable r, DialogInterface dialog) {
        r.run();
    }

    /**
     * Stores the shown message's id, which parseMessages compares every idSeq against, and commits
     * it. A second call does nothing because pendingMessage is null by then.
     */
    private void markMessageRead() {
        if(pendingMessage == null) return;

        AppPreferences.getInstance().setShownMessageId(pendingMessage.getId());
        AppPreferences.getInstance().commitEditor();
        pendingMessage = null;
    }

    /**
     * Ignores the dialog and button id so the same Runnable can serve as the close button handler.
     */
    private static void runOnDialogPositive(Runnable r, DialogInterface dialog, int id) {
        r.run();
    }

    /**
     * Overwrites msgs.json with the UTF-8 bytes. A write failure is logged and reported but does
     * not stop the message from being shown.
     */
    private void saveMessages(String data) {
        try (FileOutputStream fos = new FileOutputStream(getMessagesFile(this))) {
            fos.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("MainActivity", "Failed to write msgs.json", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reopens GameActivity when the app was last left on the game screen with a game in
        // progress. If the saved game data has no active player, the in-progress flag is cleared
        // instead, which also hides the resume button in onStart.
        if (AppPreferences.getInstance().getApplicationState() == AppPreferences.AppState.GAME &&
                AppPreferences.getInstance().isGameInProgress()) {
            if(!SharedGameData.loadInstance().hasActivePlayer()) {
                AppPreferences.getInstance().setGameInProgress(false);
            } else {
                super.startActivity(new Intent(this, GameActivity.class));
            }
        }

        // The menu layout is still set up when GameActivity was started above, so this screen is
        // present underneath when the game is left.
        binding = ActionPanelBinding.inflate(super.getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        // Called before onResume, so the download it starts can finish either before or after
        // resumed becomes true; both orders reach showMessage.
        checkMessages();

        binding.secondActionButton.setOnClickListener(this::openGame);
        binding.firstActionButton.setOnClickListener(this::openPlayers);
        binding.thirdActionButton.setOnClickListener(this::openStatistics);
        binding.menuButton.setOnClickListener(this::openSettings);
        binding.backButton.setOnClickListener(this::openAbout);
        binding.fourthActionButton.setOnClickListener(this::openStore);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dismiss does not fire the cancel listener, so a message dismissed here is not marked
        // read. Because messageShown stays true, it reappears only in a new instance of this
        // activity.
        resumed = false;
        if(messageDialog != null) messageDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        recreateIfLayoutChanged(this);
        resumed = true;
        showMessage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records MAIN_MENU as the app state, writing only when it differs. This makes onCreate's
        // resume-into-game check fire only when the app was last left on the game screen.
        if(AppPreferences.getInstance().getApplicationState() != AppPreferences.AppState.MAIN_MENU) {
            AppPreferences.getInstance().setApplicationState(AppPreferences.AppState.MAIN_MENU);
            AppPreferences.getInstance().commitEditor();
        }

        // The resume button and its divider depend on the in-progress flag. Setting them in
        // onStart refreshes them each time the menu returns to view, for example after leaving a
        // game.
        binding.secondActionButton.setVisibility(AppPreferences.getInstance().isGameInProgress() ?
                View.VISIBLE : View.GONE);

        binding.divider.setVisibility(AppPreferences.getInstance().isGameInProgress() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Reached on the UI thread from onResume and from the download thread's post. It returns early
     * when a dialog was already built in this instance or when Message.shouldShow rejects the
     * message. The dialog itself appears only after the WebView finishes loading the page.
     */
    public void showMessage() {
        if(messageShown) return;
        if(pendingMessage == null || !pendingMessage.shouldShow(this)) return;

        messageShown = true;
        WebView webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        try {
            // URI.resolve joins a relative message path onto the base URI, while an absolute
            // message URL replaces the base entirely.
            URI u = new URI(Hosts.url("http://messages.example/")).resolve(new URI(pendingMessage.getUrl()));
            // Debug text only; it is not logged
            new StringBuilder().append("Opening message from URL=").append(u);
            webView.loadUrl(u.toString());
        } catch (URISyntaxException e) {
            Log.e("MainActivity", "Invalid message URL", e);
            return;
        }

        // The close button and cancelling both run markMessageRead, so either way of leaving
        // stores the id. setCanceledOnTouchOutside(false) keeps taps outside the dialog from
        // closing it.
        final Runnable r = this::markMessageRead;
        messageDialog = new AlertDialog.Builder(this)
                .setView(webView)
                .setPositiveButton(StringIds.closeLabel, (dialog, id) -> runOnDialogPositive(r, dialog, id))
                .setOnCancelListener(dialog -> runOnDialogCancel(r, dialog))
                .create();
        messageDialog.setCanceledOnTouchOutside(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page can finish loading after the activity has begun finishing, so showing
                // is skipped then. Any exception from show is logged instead of crashing the
                // activity.
                if(isFinishing()) return;
                try {
                    messageDialog.show();
                } catch (Exception e) {
                    Log.e("MainActivity", "Nemozno zobrazit dialog", e);
                }
            }
        });
    }
}
