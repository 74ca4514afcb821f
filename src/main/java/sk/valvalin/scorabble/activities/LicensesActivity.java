/*
 * Shows the bundled licenses.txt asset as plain text in a scrolling view, with an up arrow in the
 * action bar. If the asset cannot be opened or read, the error is logged and a fixed fallback
 * sentence is shown instead.
 */
package sk.valvalin.scorabble.activities;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.binding.ScrollTextBinding;

import app.common.ProUtils;

import java.io.IOException;
import java.io.InputStream;

public class LicensesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollTextBinding binding = ScrollTextBinding.inflate(getLayoutInflater(), null, false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(binding.getRoot());

        // The try-with-resources block closes the asset stream whether reading succeeds or throws.
        // The text view is filled only after the whole file has been read into one string.
        try (InputStream inputStream = getAssets().open("licenses.txt", AssetManager.ACCESS_STREAMING)) {
            final String data = ProUtils.readStream(inputStream, "UTF-8", 4096);
            binding.textView.setText(data);
        } catch (IOException e) {
            Log.e("LicensesActivity", "Unable to open licenses.txt", e);
            binding.textView.setText("Unable to read license file");
        }
    }
}
