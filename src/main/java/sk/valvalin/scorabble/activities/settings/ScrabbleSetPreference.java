/*
 * A tile-set list preference whose dialog shows an information popup for a tapped set before
 * passing the tap on to the list's original click handler. The popup shows the set's name and
 * total tile count, a two-column table of letters in collation order with their counts, and a
 * paragraph grouping letters by point value. Both orderings use a Collator for the set's locale on
 * each tile's expanded text, so multi-character tiles sort by their spelling.
 */
package sk.valvalin.scorabble.activities.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.board2.BoardLayout;
import app.board2.Tileset;

import app.common.PinnedArrayIds;
import app.common.PluralIds;
import app.common.StringIds;

/**
 * Needed for showing information about set of tiles
 * 
 */
public class ScrabbleSetPreference extends ListPreference {

	public ScrabbleSetPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrabbleSetPreference(final Context context) {
		super(context);
	}

	private static int compareByLetter(final java.text.Collator collator, final Character a, final Character b) {
		final String la = Tileset.expansionOf(a);
		final String lb = Tileset.expansionOf(b);
		return collator.compare(la, lb);
	}

	/**
	 * Orders by point value, lowest first, and breaks ties with the same collation as
	 * compareByLetter.
	 */
	private static int compareByPoints(final Tileset selectedSet, final java.text.Collator collator, final Character a, final Character b) {
		final int result = Integer.compare(selectedSet.getPoints(a), selectedSet.getPoints(b));
		if (result == 0) {
			final String la = Tileset.expansionOf(a);
			final String lb = Tileset.expansionOf(b);
			return collator.compare(la, lb);
		}
		return result;
	}

	private static void dismissDialog(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	/**
	 * position indexes both the names and the codes arrays, so the two must line up entry for
	 * entry.
	 */
	private void showLetterInfo(final AdapterView.OnItemClickListener itemClickListener, final AdapterView<?> parent, final View view, final int position, final long id) {
		final String set = this.getContext().getResources().getStringArray(PinnedArrayIds.scrabbleSetNames)[position];
		final Tileset selectedSet = BoardLayout.fromCode(this.getContext().getResources().getStringArray(PinnedArrayIds.scrabbleSetCodes)[position]).tileset;
		final int[] counts = selectedSet.counts;
		// The sum of per-letter counts is the set's total number of tiles, shown in the title.
		int sum = 0;
		for (final int i : counts) {
			sum += i;
		}
		final Collator collator = Collator.getInstance(selectedSet.locale);
		// Create the content
		final TextView title = new TextView(this.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		title.setText(Html.fromHtml(this.getContext().getString(StringIds.scrabbleSetInfo, set, sum)));

		final List<Character> letters = new ArrayList<Character>(selectedSet.letters.length);
		for (final char c : selectedSet.letters) {
			letters.add(c);
		}
		java.util.Collections.sort(letters, new Comparator<Character>() {

			/* (non-Javadoc)
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			@Override
			public int compare(final Character a, final Character b) {
				return compareByLetter(collator, a, b);
			}
		});

		// 10 density-independent pixels converted to physical pixels for padding.
		final int spaceInPixels = (int) (10 * this.getContext().getResources().getDisplayMetrics().density);

		final TableLayout table = new TableLayout(this.getContext());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		table.setLayoutParams(params);
		table.setPadding(spaceInPixels, spaceInPixels, spaceInPixels, spaceInPixels);
		// Only the count columns (1 and 3) stretch, so the letter columns stay narrow.
		table.setColumnStretchable(1, true);
		table.setColumnStretchable(3, true);
		// Splits the letters into two columns with the left one taking the extra letter. For
		// example, 27 letters give n = 14: the left column shows indexes 0 to 13, the right shows
		// 14 to 26, and the last row's right cells stay empty because j reaches 27.
		final int n = (letters.size() + 1) / 2;
		for (int i = 0, j = n; i < n; i++, j++) {
			final TableRow row = new TableRow(this.getContext());
			final TextView letter1 = new TextView(this.getContext());
			final TextView value1 = new TextView(this.getContext());
			final TextView letter2 = new TextView(this.getContext());
			final TextView value2 = new TextView(this.getContext());
			letter1.setGravity(Gravity.END);
			letter2.setGravity(Gravity.END);
			letter1.setTypeface(Typeface.DEFAULT_BOLD);
			letter2.setTypeface(Typeface.DEFAULT_BOLD);

			final Character c1 = letters.get(i);
			letter1.setText(c1 == ' ' ? this.getContext().getString(StringIds.blankTile) : Tileset.expansionOf(c1));
			value1.setText(" - " + this.getContext().getResources().getQuantityString(PluralIds.tiles, selectedSet.getCount(c1), selectedSet.getCount(c1)));

			if (j < letters.size()) {
				final Character c2 = letters.get(j);
				letter2.setText(Tileset.expansionOf(c2));
				value2.setText(" - " + this.getContext().getResources().getQuantityString(PluralIds.tiles, selectedSet.getCount(c2), selectedSet.getCount(c2)));
			}
			row.addView(letter1);
			row.addView(value1);
			row.addView(letter2);
			row.addView(value2);
			table.addView(row);
		}

		final StringBuilder text = new StringBuilder(256);
		// Re-sorts the same list, now by points, for the grouped paragraph below.
		java.util.Collections.sort(letters, new Comparator<Character>() {

			/* (non-Javadoc)
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			@Override
			public int compare(final Character a, final Character b) {
				return compareByPoints(selectedSet, collator, a, b);
			}
		});

		// previousPoints holds the previous letter's value. -1 makes the first letter open a heading
		// for any non-negative value.
		int previousPoints = -1;
		for (final char l : letters) {
			final int points = selectedSet.getPoints(l);
			if (points != previousPoints) {
				if (text.length() > 0) {
					// Removes the trailing ", " of the previous group before the line break.
					text.setLength(text.length() - 2);
					text.append("<br>");
				}
				text.append(this.getContext().getResources().getQuantityString(PluralIds.points, points, points)).append(": ");
			}
			text.append("<b>");
			text.append(l == ' ' ? this.getContext().getString(StringIds.blankTile) : Tileset.expansionOf(l));
			text.append("</b>");
			text.append(", ");
			previousPoints = points;
		}
		// Drops the final ", " left by the last letter.
		text.setLength(text.length() - 2);
		final TextView order = new TextView(this.getContext());
		order.setText(Html.fromHtml(text.toString()));
		order.setPadding(spaceInPixels, spaceInPixels, spaceInPixels, 0);

		final TextView note = new TextView(this.getContext());
		note.setText(StringIds.pointsHeading);

		final LinearLayout content = new LinearLayout(this.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(title);
		content.addView(table);
		content.addView(note);
		content.addView(order);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 15-pixel-per-density-unit margin on all four sides of the popup content.
		final int spaceForPopUp = (int) (15 * this.getContext().getResources().getDisplayMetrics().density);
		params.rightMargin = spaceForPopUp;
		params.leftMargin = spaceForPopUp;
		params.topMargin = spaceForPopUp;
		params.bottomMargin = spaceForPopUp;
		content.setLayoutParams(params);
		final ScrollView scrollView = new ScrollView(this.getContext());
		scrollView.setPadding(spaceInPixels, spaceInPixels, spaceInPixels, spaceInPixels);
		scrollView.addView(content);

		// show the popup
		new androidx.appcompat.app.AlertDialog.Builder(this.getContext()).setView(scrollView).setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dismissDialog(dialog, which);
			}
		}).show();
		// The original listener still runs after the popup is shown, so the normal list selection
		// goes ahead as well.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	@Override
	protected void showDialog(final Bundle state) {
		// The super call builds and shows the dialog first, so getDialog returns it and its
		// ListView exists.
		super.showDialog(state);

		final ListView listView = ((android.app.AlertDialog) this.getDialog()).getListView();
		listView.setLongClickable(true);
		// The list's own click handler is kept before being replaced, so showLetterInfo can
		// forward the tap to it.
		final AdapterView.OnItemClickListener itemClickListener = listView.getOnItemClickListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				showLetterInfo(itemClickListener, parent, view, position, id);
			}
		});
	}
}
