/*
 * Lets the user pick a word dictionary for the current language from the cached dictionary list
 * and stores its code in the shared game data. The dialog list holds the dictionaries whose codes
 * start with the language prefix, sorted by name. It may also hold the current code when that code
 * is not among them, and it ends with a none entry. A pick goes through onDialogClosed to
 * persistDictionary, which may instead open the store for a missing purchase, or a licence dialog
 * whose acceptance calls persistDictionary again; when neither blocks, a download is requested.
 * The selection is read back from the shared game data on each use rather than kept in a field.
 */
package sk.valvalin.scorabble.activities.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.binding.DictionaryItemBinding;

import app.session.SharedGameData;

import java.util.ArrayList;
import java.util.Collections;

import sk.valvalin.scorabble.activities.StoreActivityDlg;

import app.common.DictionaryListCache;
import app.common.DictionaryManager;
import app.common.PinnedColorIds;
import app.common.DrawableIds;
import app.common.AppPreferences;
import app.common.StringIds;
import app.common.ProUtils;

public class DictionaryPreference extends DialogPreference {
    /**
     * Row codes of the last built dialog, in list order, with a null final entry for none. The
     * field is null until a list has been built.
     */
    private String[] codes;
    /**
     * Must be set through setLanguagePrefix before the dialog list is built, since every code is
     * tested with startsWith against it.
     */
    private String languagePrefix;
    /**
     * Row picked in the open dialog, or -1 when none was picked.
     */
    private int selectedIndex;

    private static int compareByName(DictionaryListCache.DictInfo o1, DictionaryListCache.DictInfo o2) {
        return o1.name.compareTo(o2.name);
    }

    public DictionaryPreference(Context context) {
        this(context, null);
    }

    public DictionaryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picking a row acts as the positive button, so onDialogClosed receives true; the dialog has
     * no real positive button.
     */
    private void onItemChosen(DialogInterface dialog, int which) {
        this.selectedIndex = which;
        onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    /**
     * Records and commits the acceptance before persistDictionary runs again, so the second pass
     * finds the licence accepted and goes on to the download.
     */
    private void acceptLicense(String code, DialogInterface di, int i) {
        AppPreferences.getInstance().acceptDictionaryLicense(code);
        AppPreferences.getInstance().commitEditor();
        persistDictionary(code);
    }

    /**
     * Accept stays enabled only while the agree box is checked.
     */
    private static void updateAcceptButton(Button ok, CheckBox agree, View view) {
        ok.setEnabled(agree.isChecked());
    }

    @Override
    public CharSequence getSummary() {
        // Shows the dictionary's listed name, or the raw code when the cache has no entry for it,
        // or the none text when nothing is selected.
        if (getSelectedCode() != null) {
            DictionaryListCache.DictInfo dictInfo = DictionaryListCache.getDictInfo(getSelectedCode());
            return dictInfo != null ? dictInfo.name : getSelectedCode();
        }
        return getContext().getResources().getString(StringIds.noneSelected);
    }

    public String getSelectedCode() {
        String code = SharedGameData.loadInstance().getDictionaryCode();
        // A stored empty code counts as no selection, so callers test only for null.
        return "".equals(code) ? null : code;
    }

    public String getSelectedLanguage() {
        // Takes the first two characters of the code, so "abcd" gives "ab"; a code shorter than
        // two characters gives an empty string.
        if (getSelectedCode() == null || getSelectedCode().length() < 2) {
            return "";
        }
        return getSelectedCode().substring(0, 2);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // codes is null when no list has been built yet, and index -1 means no row was picked.
        // Picking the none row passes null to the change listener and to persistDictionary.
        if (positiveResult && this.selectedIndex >= 0 && this.codes != null) {
            String value = this.codes[this.selectedIndex];
            if (!callChangeListener(value)) {
                return;
            }
            persistDictionary(value);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Rows confirm on their own, so the positive button from the parent is removed.
        builder.setPositiveButton(null, null);
        // Without a cached list, the dialog shows only a loading or unavailable message and offers
        // no rows.
        if (DictionaryListCache.getAllDictInfo() == null) {
            if (DictionaryListCache.isDownloading()) {
                builder.setMessage(StringIds.dictionaryListLoading);
                return;
            } else {
                builder.setMessage(StringIds.dictionaryListUnavailable);
                return;
            }
        }
        this.selectedIndex = -1;
        // The current dictionary gets its own entry when it is not among the listed ones
        int extra = 0;
        // The current code needs an extra row when the cache has no entry for it or it belongs to
        // another language prefix, so it can still be shown and kept.
        if (getSelectedCode() != null && (DictionaryListCache.getDictInfo(getSelectedCode()) == null || !getSelectedCode().startsWith(this.languagePrefix))) {
            extra = 1;
        }

        ArrayList<DictionaryListCache.DictInfo> dicts = new ArrayList<>(5);
        for (DictionaryListCache.DictInfo dictInfo : DictionaryListCache.getAllDictInfo()) {
            if (dictInfo.code.startsWith(this.languagePrefix)) {
                dicts.add(dictInfo);
            }
        }
        // When no dictionary matches this prefix, only a message is shown.
        if (dicts.isEmpty()) {
            builder.setMessage(StringIds.noDictionariesForLanguage);
            return;
        }
        Collections.sort(dicts, (o1, o2) -> DictionaryPreference.compareByName(o1, o2));
        // The last entry stays null and stands for "none"
        this.codes = new String[dicts.size() + 1 + extra];

        // For example, three listed dictionaries plus a current code from another prefix give five
        // slots: indexes 0 to 2 for the sorted list, 3 for the current code and 4 for none.
        int index = 0;
        for (DictionaryListCache.DictInfo dictInfo : dicts) {
            // selectedIndex is set only when the current code is among the listed rows. A
            // selection in the extra row or the none row leaves it at -1, and each row's own check
            // box shows the selection instead.
            if (dictInfo.code.equals(getSelectedCode())) {
                this.selectedIndex = index;
            }
            this.codes[index] = dictInfo.code;
            index++;
        }
        if (extra != 0) {
            // length - 2 is the slot just before the trailing null.
            this.codes[this.codes.length - 2] = getSelectedCode();
        }

        builder.setSingleChoiceItems(new BaseAdapter() {
            @Override
            public int getCount() {
                return DictionaryPreference.this.codes.length;
            }

            @Override
            public Object getItem(int position) {
                return DictionaryPreference.this.codes[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                boolean checked;
                DictionaryItemBinding dictionaryItemBinding =
                        convertView == null ?
                                DictionaryItemBinding.inflate(LayoutInflater.from(DictionaryPreference.this.getContext()), parent, false) :
                                DictionaryItemBinding.bind(convertView);

                // Every optional view is hidden first so a
                // recycled row does not keep parts of an earlier entry.
                dictionaryItemBinding.nameView.setVisibility(View.VISIBLE);
                dictionaryItemBinding.descriptionView.setVisibility(View.GONE);
                dictionaryItemBinding.descriptionUrlView.setVisibility(View.GONE);
                dictionaryItemBinding.premiumBadge.setVisibility(View.GONE);
                dictionaryItemBinding.sizeView.setVisibility(View.GONE);
                dictionaryItemBinding.logoView.setVisibility(View.GONE);
                if (DictionaryPreference.this.codes[position] == null) {
                    // The none row is checked when nothing is selected.
                    checked = DictionaryPreference.this.getSelectedCode() == null || DictionaryPreference.this.getSelectedCode().length() == 0;
                    dictionaryItemBinding.nameView.setText(StringIds.noneSelected);
                } else {
                    checked = DictionaryPreference.this.codes[position].equals(DictionaryPreference.this.getSelectedCode());
                    DictionaryListCache.DictInfo itemInfo = DictionaryListCache.getDictInfo(DictionaryPreference.this.codes[position]);
                    if (itemInfo != null) {
                        dictionaryItemBinding.nameView.setText(itemInfo.name);
                        if (itemInfo.desc != null) {
                            dictionaryItemBinding.descriptionView.setText(itemInfo.desc);
                            dictionaryItemBinding.descriptionView.setVisibility(View.VISIBLE);
                        }
                        if (itemInfo.descUrl != null) {
                            dictionaryItemBinding.descriptionUrlView.setVisibility(View.VISIBLE);
                            // Link text and target come from the cache entry. Turning focus off
                            // keeps the link from taking focus away from the list row.
                            dictionaryItemBinding.descriptionUrlView.setText(Html.fromHtml("<a href='" + itemInfo.descUrl + "'>" + itemInfo.descUrlText + "</a>"));
                            dictionaryItemBinding.descriptionUrlView.setMovementMethod(new LinkMovementMethod());
                            dictionaryItemBinding.descriptionUrlView.setFocusable(false);
                        }
                        // A dictionary that needs a product the user does not own shows the
                        // premium badge.
                        if (itemInfo.googlePlaySku != null && !ProUtils.hasProduct(itemInfo.googlePlaySku)) {
                            dictionaryItemBinding.premiumBadge.setVisibility(View.VISIBLE);
                        }
                        if ("logo_collins".equals(itemInfo.logoAndroidResource)) {
                            dictionaryItemBinding.logoView.setVisibility(View.VISIBLE);
                            dictionaryItemBinding.logoView.setImageResource(DrawableIds.collinsLogo);
                        }
                        dictionaryItemBinding.sizeView.setVisibility(View.VISIBLE);
                        // Sizes are shown in whole kilobytes by integer division, so 204800 bytes
                        // gives "200 kB". A dictionary already on the device shows the bundled
                        // label instead of a size.
                        String text = DictionaryPreference.this.getContext().getString(StringIds.wordCountFormat, Integer.valueOf(itemInfo.numberOfWords)) + ", ";
                        if (itemInfo.isDownloaded(DictionaryPreference.this.getContext())) {
                            text = text + DictionaryPreference.this.getContext().getString(StringIds.bundledLabel);
                        } else {
                            text = text + DictionaryPreference.this.getContext().getString(StringIds.sizeFormat, (itemInfo.fileSize / 1024) + " kB");
                        }
                        dictionaryItemBinding.sizeView.setText(text);
                    } else {
                        dictionaryItemBinding.nameView.setText(DictionaryPreference.this.codes[position]);
                    }
                }
                dictionaryItemBinding.selectedCheck.setChecked(checked);
                return dictionaryItemBinding.getRoot();
            }
        }, this.selectedIndex, (dialog, which) -> onItemChosen(dialog, which));
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        AlertDialog dialog = (AlertDialog) getDialog();
        ListView listView = dialog.getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(Color.GRAY));
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // One density-independent pixel, but never less than one pixel: density 0.75 gives 0,
            // which becomes 1.
            listView.setDividerHeight(Math.max(1, (int) (1.0f * metrics.density)));
        }
    }

    public void setLanguagePrefix(String languagePrefix) {
        this.languagePrefix = languagePrefix;
    }

    /**
     * Two store gates come first, and they cannot both apply, since one needs a product id and the
     * other needs none. An unowned product opens the store for that product, and without premium a
     * dictionary with no product id opens the premium store. A blocked code, like one whose
     * licence is still to be accepted, is stored as null, which clears the current selection. A
     * code with no cache entry skips every gate and is stored as given, without a download.
     */
    public void persistDictionary(String code) {
        DictionaryListCache.DictInfo dictInfo = DictionaryListCache.getDictInfo(code);
        String newCode = code;
        if (dictInfo != null && dictInfo.googlePlaySku != null && !ProUtils.hasProduct(dictInfo.googlePlaySku)) {
            Intent intent = new Intent(getContext(), StoreActivityDlg.class);
            intent.putExtra("sku", "dict." + code);
            ((Activity) getContext()).startActivityForResult(intent, 0x39B7);
            newCode = null;
        }
        if (!ProUtils.isPremium() && dictInfo != null && dictInfo.googlePlaySku == null) {
            Intent intent = new Intent(getContext(), StoreActivityDlg.class);
            intent.putExtra("sku", "premium.version");
            intent.putExtra("msg", getContext().getString(StringIds.premiumRequiredMessage));
            ((Activity) getContext()).startActivityForResult(intent, 0x39B7);
            newCode = null;
        }
        if (newCode != null) {
            // A download is requested only for a known dictionary whose licence is absent or
            // already accepted.
            if (dictInfo == null || dictInfo.licenceName == null || AppPreferences.getInstance().isDictionaryLicenseAccepted(code)) {
                if (dictInfo != null) {
                    DictionaryManager.requestDownload(getContext(), dictInfo, false, false, true);
                }
            } else {
                // The licence has to be accepted first; accepting persists the dictionary again
                int margin = (int) (20.0f * getContext().getResources().getDisplayMetrics().density);
                TextView text = new TextView(getContext());
                text.setTextColor(getContext().getResources().getColor(PinnedColorIds.tileText));
                // Size unit 2 is scaled pixels, so the text follows the user's font size setting.
                text.setTextSize(2, 16.0f);
                text.setText(Html.fromHtml(getContext().getString(StringIds.licenseTextFormat, "<a href='" + dictInfo.licenceUrl + "'>" + dictInfo.licenceName + "</a>")));
                text.setMovementMethod(LinkMovementMethod.getInstance());
                CheckBox agree = new CheckBox(getContext());
                // The 20 dp margin, 40 pixels at density 2, pads the layout and separates the
                // check box from the text.
                agree.setPadding(0, margin, 0, 0);
                agree.setTextColor(getContext().getResources().getColor(PinnedColorIds.tileText));
                agree.setTextSize(2, 16.0f);
                agree.setText(StringIds.licenseCheckboxText);
                LinearLayout layout = new LinearLayout(getContext());
                // Orientation 1 stacks the text above the check box.
                layout.setOrientation(1);
                layout.addView(text);
                layout.addView(agree);
                layout.setPadding(margin, margin, margin, margin);
                AlertDialog dlg = new AlertDialog.Builder(getContext()).setTitle(dictInfo.name).setView(layout).setPositiveButton(StringIds.buttonAccept, (dialog, which) -> acceptLicense(code, dialog, which)).setNegativeButton(StringIds.buttonCancel, (DialogInterface.OnClickListener) null).create();
                dlg.show();
                // Button -1 is the positive button. It exists only once the dialog is shown, so
                // this lookup has to follow show().
                final Button ok = dlg.getButton(-1);
                ok.setEnabled(false);
                agree.setOnClickListener(view -> updateAcceptButton(ok, agree, view));
                newCode = null;
            }
        }
        // Runs on every path, and notifyChanged refreshes the summary, which reads the code back
        // from the shared game data.
        SharedGameData.loadInstance().setDictionaryCode(newCode);
        notifyChanged();
    }
}
