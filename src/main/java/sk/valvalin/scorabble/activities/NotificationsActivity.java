/*
 * Lists every message in the cached msgs.json as a clickable preference row and opens the chosen
 * one in a WebView dialog. onCreate registers a one-shot LiveData observer, then starts a thread
 * that reads and parses the file and posts the list; the observer adds the rows on the main thread
 * and then unregisters itself. One WebView and one dialog are created up front and reused:
 * clicking a row loads that message's URL, and the dialog appears when the page finishes loading.
 * Unlike MainActivity, this screen shows all entries regardless of the stored shown id and marks
 * nothing as read.
 */
package sk.valvalin.scorabble.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import messages.Message;

import app.common.Hosts;
import app.common.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends PreferenceActivity {

    /**
     * Hands the parsed list from the loader thread to the UI; postValue makes the observer run on
     * the main thread.
     */
    private final MutableLiveData<List<Message>> messages = new MutableLiveData<>();
    private AlertDialog messageDialog;
    private Thread loaderThread;
    private WebView webView;

    /**
     * If the file is missing or unreadable, nothing is posted and the screen stays empty. A JSON
     * error stops parsing, but the entries already added are still posted, so a file broken
     * partway through still shows its leading messages.
     */
    private void loadMessages() {
        File file = MainActivity.getMessagesFile(this);
        String data = null;
        try(FileInputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read;
            while ((read = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            data = baos.toString();
        } catch (IOException e) {
            Log.e("NotificationsActivity", "Error while reading messages file", e);
        }

        if(data == null) {
            return;
        }

        List<Message> messageList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            String language = getResources().getConfiguration().locale.getLanguage();

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject msgObj = jsonArray.getJSONObject(i);
                messageList.add(Message.fromJson(msgObj, language));
            }
        } catch (JSONException e) {
            Log.w("NotificationsActivity", "Error while parsing msgs.json", e);
        }

        messages.postValue(messageList);
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void openMessage(Message message) {
        URI u;
        try {
            u = new URI(Hosts.url("http://messages.example/")).resolve(new URI(message.getUrl()));
            // Debug text only; it is not logged
            new StringBuilder().append("Opening message from URL=").append(u);
            webView.loadUrl(u.toString());
        } catch (URISyntaxException e) {
            Log.e("NotificationsActivity", "Invalid message URL", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        // observeForever is not tied to lifecycle state, so the list is delivered whenever it is
        // posted. The observer removes itself after the first list, so rows are added only once.
        messages.observeForever(new Observer<List<Message>>() {
            private boolean onPreferenceClicked(Message message, Preference preference) {
                openMessage(message);
                return true;
            }

            @Override
            public void onChanged(List<Message> messageList) {
                populateMessages(messageList);
            }

            public void populateMessages(List<Message> messageList) {
                PreferenceGroup messageGroup = getPreferenceScreen();

                for (Message message : messageList) {
                    Preference pref = new Preference(NotificationsActivity.this);
                    pref.setTitle(message.getTitle());
                    pref.setOnPreferenceClickListener(pref1 -> onPreferenceClicked(message, pref1));
                    messageGroup.addPreference(pref);
                }
                messages.removeObserver(this);
            }
        });

        // The thread starts before webView is assigned, but rows appear only when the posted list
        // is handled on the main thread after onCreate returns. So openMessage always finds
        // webView set.
        loaderThread = new Thread(this::loadMessages);
        loaderThread.start();
        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // The close button only dismisses the dialog; no read state is stored on this screen.
        messageDialog = new AlertDialog.Builder(this)
                .setView(webView)
                .setPositiveButton(StringIds.closeLabel, NotificationsActivity::dismissDialog)
                .create();
        messageDialog.setCanceledOnTouchOutside(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if(isFinishing()) return;
                try {
                    messageDialog.show();
                } catch (Exception e) {
                    Log.e("NotificationsActivity", "Nemozno zobrazit dialog", e);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // loaderThread is always assigned in onCreate, so it is non-null here; an interrupt is
        // requested only while the loader is still alive.
        if(loaderThread.isAlive() && !loaderThread.isInterrupted()) {
            loaderThread.interrupt();
        }
        super.onDestroy();
    }
}
