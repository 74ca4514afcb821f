/*
 * Builds an About screen from a preference XML resource and gives each entry an action. The
 * entries share a text through the system chooser, open the store page, and show credits read from
 * an HTML asset in a dialog. Others open the notification and license screens, or a privacy policy
 * page picked by the device language. onCreate fills the version entry's summary from the package
 * manager and wires every handler by preference key, so those keys must match the XML. Each
 * handler returns true to report the click as handled.
 */
package sk.valvalin.scorabble.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sk.valvalin.scorabble.ScrabbleApplication;

import app.common.ProUtils;
import app.common.StringIds;
import app.common.XmlIds;

public class AboutActivity extends PreferenceActivity {


	/**
	 * Sends a plain-text share intent; a null chooser title leaves the chooser heading to the
	 * system.
	 */
	private boolean shareApp(@SuppressWarnings("unused") Preference preference) {
		Intent myIntent = new Intent(Intent.ACTION_SEND);
		myIntent.setType("text/plain");
		myIntent.putExtra(Intent.EXTRA_SUBJECT, "Scorable"); // do not translate
		myIntent.putExtra(Intent.EXTRA_TEXT, getString(StringIds.shareAppText, "http://www.wordgame.example/"));
		startActivity(Intent.createChooser(myIntent, null));
		return true;
	}

	private boolean rateApp(@SuppressWarnings("unused") Preference preference) {
		ProUtils.openStorePage(this);
		return true;
	}

	private boolean showCredits(@SuppressWarnings("unused") Preference preference) {
		String credits = null;
		// Reads the whole asset into memory in 4 KB chunks; try-with-resources closes both streams
		// even when reading throws.
		try (InputStream input = ScrabbleApplication.getInstance().getAssets().open("credits.html"); ByteArrayOutputStream arrayOfBytes = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) > 0) arrayOfBytes.write(buffer, 0, count);
			// The collected bytes are decoded with the platform default charset.
			credits = arrayOfBytes.toString();
		} catch (IOException e) {
			Log.e("AboutActivity", "onPreferenceClick", e);
		}
		// The asset's markup is rendered as styled text in the message; the OK button has no
		// listener and only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(StringIds.creditsTitle)
				.setMessage(Html.fromHtml(credits))
				.setPositiveButton(StringIds.ok, null)
				.show();
		return true;
	}

	private boolean openNotifications(@SuppressWarnings("unused") Preference preference) {
		startActivity(new Intent(this, NotificationsActivity.class), null);
		return true;
	}

	private boolean  openPrivacyPolicy(@SuppressWarnings("unused") Preference preference) {
		// Only the lowercased language part of the current locale is used, so sk_SK gives "sk".
		String locale = getResources().getConfiguration().locale.getLanguage().toLowerCase();
		// A language code containing neither "sk" nor "en" is replaced by "en", so "de" becomes
		// "en" while "sk" and "en" pass through.
		if (!locale.contains("sk") && !locale.contains("en"))
			locale = "en";
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer.example/" + locale + "/privacy-policy")));
		return true;
	}

	private boolean openLicenses(@SuppressWarnings("unused") Preference preference) {
		startActivity(new Intent(this, LicensesActivity.class));
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be inflated first, or the findPreference calls below return null.
		addPreferencesFromResource(XmlIds.aboutPreferences);
		Preference version = findPreference("version");
		try {
			// Flag 0 asks only for the basic package info, which already carries versionName.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setSummary(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, the summary shows the exception text in place
			// of a version.
			version.setSummary("Error: " + e);
			Log.w("AboutActivity", "Failed to get version", e);
		}
		// Each key must exist in the inflated XML, otherwise findPreference returns null and
		// setting the listener throws.
		findPreference("shareApp").setOnPreferenceClickListener(this::shareApp); // $NON-NLS-1$
		findPreference("rate").setOnPreferenceClickListener(this::rateApp); // $NON-NLS-1$
		findPreference("credits").setOnPreferenceClickListener(this::showCredits); // $NON-NLS-1$
		findPreference("notifications").setOnPreferenceClickListener(this::openNotifications);
		findPreference("privacyPolicy").setOnPreferenceClickListener(this::openPrivacyPolicy);
		findPreference("licenses").setOnPreferenceClickListener(this::openLicenses);
	}
}
