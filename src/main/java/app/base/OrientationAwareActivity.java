/*
 * Decides whether the device counts as a tablet, using a stored preference or else the screen's dp
 * size, and keeps the answer in tabletMode. onCreate tags crash reports with the scrabble set and
 * game state, locks full-screen activities to landscape or portrait, loads purchases and may log
 * the install. recreateIfLayoutChanged restarts the activity when a fresh check disagrees with
 * tabletMode. Settings open through a launcher whose result reaches onSettingsResult.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.activities.game.GameCurrentScoreActivity;
import sk.valvalin.scorabble.activities.scoring.CameraActivity;
import sk.valvalin.scorabble.activities.settings.NastaveniaActivity;

import app.common.AppPreferences;
import app.common.ProUtils;
import app.common.ResourceIdsSecondary;
import app.session.SharedGameData;

public abstract class OrientationAwareActivity extends AppCompatActivity {
    public boolean tabletMode;
    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the activity result API requires.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher =
            super.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onSettingsResult(result));

    // A stored device type preference wins; otherwise the screen size in dp decides.
    private static boolean isTablet(Context context) {
        AppPreferences prefs = AppPreferences.getInstance();
        String deviceType = prefs.getPreferredGameScreen();
        int tabletSize = 882;
        int phoneSize = 548;
        if ("tablet".equals(deviceType)) return true;
        if ("phone".equals(deviceType)) return false;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp, truncated to int; taking min and max afterwards
        // makes the result the same in either orientation.
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        int heightDp = (int) (displayMetrics.heightPixels / displayMetrics.density);
        int shortestSize = Math.min(widthDp, heightDp);
        int longestSize = Math.max(widthDp, heightDp);
        // A 600x960 dp screen has shortest 600 >= 548 and longest 960 >= 882, so it is a tablet;
        // 411x891 fails the shortest check and is a phone.
        return !(shortestSize < phoneSize || longestSize < tabletSize);
    }

    /**
     * Restarts with the same intent when the device type check no longer matches the value taken
     * in onCreate, such as after the preference changed.
     */
    public void recreateIfLayoutChanged(Activity activity) {
        if (tabletMode != isTablet(activity)) {
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
    }

    public void openSettings() {
        settingsLauncher.launch(
                new Intent(this, NastaveniaActivity.class));
    }

    /**
     * Does nothing by default; subclasses override it to react when the settings screen returns.
     */
    protected void onSettingsResult(ActivityResult result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences prefs = AppPreferences.getInstance();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("scrabbleSet", SharedGameData.loadInstance().getScrabbleSetCode());
        crashlytics.setCustomKey("gameInProgress", prefs.isGameInProgress());
        tabletMode = isTablet(this);
        // Full-screen activities are locked to landscape on tablets and portrait on phones.
        if (!(this instanceof CameraActivity)) {
            // CameraActivity is never locked, and GameCurrentScoreActivity is locked only on
            // tablets.
            if (!(this instanceof GameCurrentScoreActivity) || tabletMode) {
                // Only windows that carry the full-screen flag get an orientation lock.
                if ((super.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                    super.setRequestedOrientation(tabletMode
                            ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }
        ProUtils.loadPurchases(this, false);
        // The install is logged only when ensureInstallMarker returns false and zero days have
        // passed since install.
        if (!prefs.ensureInstallMarker(true) && ScrabbleApplication.daysSinceInstall(this) == 0) {
            ScrabbleApplication.getInstance().logInstall();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        if (item.getItemId() == ResourceIdsSecondary.action_settings) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
