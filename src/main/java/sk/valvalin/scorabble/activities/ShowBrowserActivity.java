/*
 * Displays an HTML page stored as a raw resource, chosen by the int extra that createIntent sets,
 * in a WebView over a gradient background, with an up arrow that closes the screen. The page is
 * loaded with the asset folder as its base URL, so relative links and images inside it resolve to
 * files in assets.
 */
package sk.valvalin.scorabble.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.binding.WebViewBinding;

import app.common.ProUtils;

import app.ui.GradientBackgroundDrawable;

import java.io.IOException;

public class ShowBrowserActivity extends AppCompatActivity {

    /**
     * Building the intent here keeps the "resourceId" extra key matched to the key onCreate reads.
     */
    public static Intent createIntent(Context ctx, int resourceId) {
        return new Intent(ctx, ShowBrowserActivity.class).putExtra("resourceId", resourceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebViewBinding binding = WebViewBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // -1 is returned only when the extra is absent, and it names no resource, so this screen
        // needs an intent built by createIntent.
        int resourceId = getIntent().getIntExtra("resourceId", -1);
        String data;
        try {
            data = ProUtils.readStream(getResources().openRawResource(resourceId), "utf-8", 4096);
        } catch (IOException e) {
            // A read failure is rethrown unchecked and ends the activity instead of showing an
            // empty page.
            throw new RuntimeException(e);
        }

        final WebView webView = binding.getRoot();
        webView.setBackground(new GradientBackgroundDrawable(this, null, Color.WHITE));
        webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, returning to whichever screen opened it, rather than
        // navigating to a declared parent.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
