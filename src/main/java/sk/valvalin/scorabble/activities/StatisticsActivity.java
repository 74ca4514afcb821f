/*
 * Shows a ranked list of players for one of four tabs: the last game's scores, and each player's
 * top game score, average game score and top round score. The tab buttons call showTab. It moves
 * the visible indicator, rebuilds the scroll view's content through createTabView and remembers
 * the current tab, so a stats reset can redraw it. createTabView reads players either from the
 * shared last-game data or from AppPreferences, pairs each name with a number, sorts the pairs
 * highest first and renders each one with buildRow. The options menu offers a stats reset and
 * clearing the last game, each behind a confirmation dialog.
 */
package sk.valvalin.scorabble.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import app.binding.ScorePanelBinding;

import app.base.OrientationAwareActivity;
import app.common.AppPreferences;
import app.common.ColorIds;
import app.common.ColorResource;
import app.common.ProUtils;
import app.common.ResourceIdsSecondary;
import app.common.MenuIds;
import app.common.StringIds;
import app.session.SharedGameData;
import app.share.ShareHelper;
import app.ui.GradientBackgroundDrawable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sk.valvalin.scorabble.activities.game.GameCurrentScoreActivity;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

public class StatisticsActivity extends OrientationAwareActivity {

	/**
	 * The key and button of the tab on screen. showTab compares against selectedView to skip
	 * redundant redraws, and onResetConfirmed reuses both to redraw the same tab.
	 */
	private String selectedTab;
	private View selectedView;
	private final AppPreferences settings = AppPreferences.getInstance();
	private ScorePanelBinding binding;
	private ScrabbleButton leftButton;
	private ScrabbleButton rightButton;

	/**
	 * Builds one horizontal row. The rank (index + 1) and the name take the remaining width with
	 * weight 1 and are cut with an ellipsis on one line, while the value keeps its own width after
	 * a 15dp gap. For index 0 and name "Player" the left text reads "1. Player". Rows are spaced
	 * by a 10dp top margin, converted to pixels for the device density.
	 */
	private View buildRow(int index, String name, String value) {
		final LinearLayout layout = new LinearLayout(this);
		final LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		layout.setLayoutParams(listParams);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setSingleLine();
		textView.setText(index + 1 + ". " + name);

		TextView tvScore = new TextView(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		tvScore.setLayoutParams(params);
		tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tvScore.setText(value);

		layout.addView(textView);
		layout.addView(tvScore);

		return layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Inflated without a parent and set as the whole content view; the binding is kept because
		// showTab later reuses its scroll view.
		binding = ScorePanelBinding.inflate(getLayoutInflater(), null, false);
		setContentView(binding.getRoot());

		View decorView = getWindow().getDecorView();
		GradientBackgroundDrawable.attachTo(this, decorView, selectedView);

		this.setTitle(StringIds.statisticsTitle);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The score panel layout carries four trophy images, which are hidden on this screen.
		ImageView[] trophies = {
				binding.secondImage,
				binding.thirdImage,
				binding.firstImage,
				binding.fourthImage
		};

		for (ImageView imageView : trophies) {
			imageView.setVisibility(View.INVISIBLE);
		}

		// Kept in fields so showTab can toggle them; they are shown only on the Last tab while the
		// shared game data has an active player.
		leftButton = binding.scrabbleButton;
		rightButton = binding.secondScrabbleButton;

		// Draws the Last tab before the listeners are attached; hot is true so the content is
		// built even though nothing is selected yet.
		showTab("Last", binding.firstButton, true);

		binding.firstButton.setOnClickListener(this::onLastClick);
		binding.thirdButton.setOnClickListener(this::onTopClick);
		binding.secondButton.setOnClickListener(this::onAvgClick);
		binding.fourthButton.setOnClickListener(this::onWordClick);
		binding.scrabbleButton.setOnClickListener(this::onCurrentScoreClick);
		binding.secondScrabbleButton.setOnClickListener(this::onInfoClick);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(MenuIds.statisticsMenu, menu);

		final MenuItem activeGameItem = menu.findItem(ResourceIdsSecondary.actionClearGame);
		// Clearing the last game is offered only when no game is in progress and the stored last
		// game has at least one selected player.
		activeGameItem.setVisible(!settings.isGameInProgress() && SharedGameData.loadInstance().getSelectedPlayers().length > 0);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == ResourceIdsSecondary.actionResetStats) {
			// Both menu actions run only after the user confirms; the Cancel button has no
			// listener, so dismissing changes nothing.
			new AlertDialog.Builder(this)
			.setMessage(StringIds.resetStatsConfirm)
			.setPositiveButton(StringIds.ok, this::onResetConfirmed)
			.setNegativeButton(StringIds.cancel, null)
			.show();
			return true;
		} else if (menuItem.getItemId() == ResourceIdsSecondary.actionClearGame) {
			new AlertDialog.Builder(this)
			.setMessage(StringIds.clearGameConfirm)
			.setPositiveButton(StringIds.ok, this::onClearHistoryConfirmed)
			.setNegativeButton(StringIds.cancel, null)
			.show();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	private void onLastClick(View view) {
		showTab("Last", view, false);
	}

	private void onTopClick(View view) {
		showTab("Top", view, false);
	}

	private void onAvgClick(View view) {
		showTab("Avg", view, false);
	}

	private void onWordClick(View view) {
		showTab("Word", view, false);
	}

	private void onCurrentScoreClick(View view) {
		Intent intent = new Intent(this, GameCurrentScoreActivity.class);
		StatisticsActivity.super.startActivity(intent);
	}

	private void onInfoClick(View view) {
		ShareHelper.share(this);
	}

	private void onResetConfirmed(DialogInterface dialog, int id) {
		// The reset is committed before the current tab is rebuilt with hot = true, which forces a
		// redraw even though the same tab button stays selected.
		settings.resetPlayerStats(null);
		settings.commitEditor();
		showTab(selectedTab, selectedView, true);
	}

	private void onClearHistoryConfirmed(DialogInterface dialog, int id) {
		SharedGameData.loadInstance().clearAfterGamePlays(this);
		// Rebuilds the options menu so onCreateOptionsMenu decides again whether the clear-game
		// item is visible.
		StatisticsActivity.super.invalidateOptionsMenu();
	}

	// Maps any view of a tab to that tab's indicator view
	private int getTabViewId(int viewId) {
		if (viewId == ResourceIdsSecondary.lastButton ||
				viewId == ResourceIdsSecondary.lastLabel ||
				viewId == ResourceIdsSecondary.lastIndicator) {
			return ResourceIdsSecondary.lastIndicator;
		}

		if (viewId == ResourceIdsSecondary.topButton ||
				viewId == ResourceIdsSecondary.topLabel ||
				viewId == ResourceIdsSecondary.topIndicator) {
			return ResourceIdsSecondary.topIndicator;
		}

		if (viewId == ResourceIdsSecondary.avgButton ||
				viewId == ResourceIdsSecondary.avgLabel ||
				viewId == ResourceIdsSecondary.avgIndicator) {
			return ResourceIdsSecondary.avgIndicator;
		}

		if (viewId == ResourceIdsSecondary.wordButton ||
				viewId == ResourceIdsSecondary.wordLabel ||
				viewId == ResourceIdsSecondary.wordIndicator) {
			return ResourceIdsSecondary.wordIndicator;
		}

		// Views outside the four tabs yield -1.
		return -1;
	}

	/**
	 * Orders score pairs by their second element, highest first, with null values after all
	 * numbers. Comparing as doubles lets Integer and BigDecimal values mix: for 120 and 95,
	 * compare(95, 120) is negative, so 120 sorts first.
	 */
	private static int compareByScore(Object[] first, Object[] second) {
		Number scoreA = (Number) first[1];
		Number scoreB = (Number) second[1];
		if (scoreA == null && scoreB == null) return 0;
		if (scoreA == null) return 1;
		if (scoreB == null) return -1;
		return Double.compare(scoreB.doubleValue(), scoreA.doubleValue());
	}

	/**
	 * Returns the content for one tab: a hint text when there are no players, otherwise a vertical
	 * list of ranked rows. Each entry is an Object[] of name and Number, so all tabs share one
	 * sort and render path.
	 */
	public View createTabView(final String tab) {

		List<String> players;
		if (tab.equals("Last")) {
			// Last lists the players of the stored last game; the other tabs list every player
			// known to AppPreferences.
			players = Arrays.asList(SharedGameData.loadInstance().getSelectedPlayers());
		} else {
			players = settings.getPlayers();
		}

		if (players.isEmpty()) {
			TextView textView = new TextView(this);

			if(tab.equals("Last")) {
				textView.setText(super.getResources().getString(StringIds.noLastGame));
			} else {
				textView.setText(super.getResources().getString(StringIds.noStatistics));
			}

			textView.setTextColor(super.getResources().getColor(ColorIds.hintText));
			textView.setTextSize(20);
			// 10 density-independent pixels above and below the hint, e.g. 10 * 2.0 = 20 px on a
			// density-2 screen.
			final int pxPadding = (int)(super.getResources().getDisplayMetrics().density * 10);
			textView.setPadding(0, pxPadding, 0, pxPadding);
			return textView;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		List<Object[]> sorted = new ArrayList<>(players.size());

		if("Last".equals(tab)) {
			// The Last tab takes labels and values from the game's SortItems. They are pre-sorted
			// with itemComparator, and because Collections.sort below is stable, that order
			// survives among equal values.
			final ProUtils.SortItem[] scores = SharedGameData.loadInstance().getPlayerScores();
			Arrays.sort(scores, ProUtils.itemComparator);
			for (ProUtils.SortItem item : scores) {
				sorted.add(new Object[]{item.label, item.category});
			}
		} else {
			for (String name : players) {
				AppPreferences.PlayerStats stats = settings.getPlayerStats(name);
				Number value;
				switch (tab) {
					case "Avg":
						// The average is the score sum divided by the game count, rounded half-up
						// to one decimal: 905 over 3 games is 301.666…, shown as 301.7. With no
						// games the value is null and the row shows "-".
						value = stats.getGameCount() != 0 ?
								BigDecimal.valueOf((double)stats.getSumaScore() / stats.getGameCount()).setScale(1, RoundingMode.HALF_UP) :
								null;
						break;
					case "Top":
						value = stats.getTopScore();
						break;
					case "Word":
						value = stats.getTopRoundScore();
						break;
					default:
						value = null;
						break;
				}
				sorted.add(new Object[]{name, value});
			}
		}

		// Highest value first, null values last; ties keep the order in which they were added.
		Collections.sort(sorted, (a, b) -> compareByScore(a, b));

		for (int i = 0; i < sorted.size(); i++) {
			String name = (String) sorted.get(i)[0];
			Number value = (Number) sorted.get(i)[1];
			View view = buildRow(i, name, value == null ? "-" : value.toString());
			layout.addView(view);

			// On the Last tab each row is followed by a 4dp bar, with 12dp above and below,
			// coloured by ColorResource for its rank position i.
			if("Last".equals(tab)) {
				final View separator = new View(this);
				separator.setBackgroundColor(ColorResource.of(this, i).color);
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics()));
				final int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, this.getResources().getDisplayMetrics());
				params.topMargin = params.bottomMargin = margin;
				separator.setLayoutParams(params);
				layout.addView(separator);
			}
		}

		return layout;
	}

	/**
	 * Switches to a tab unless that tab's button is already selected; hot forces the rebuild
	 * anyway. The previous indicator is hidden first, then the new one is shown, and the scroll
	 * view's content is replaced with a fresh createTabView result scrolled to the top.
	 */
	public void showTab(String tab, View buttonView, boolean hot) {

		if (hot || selectedView != buttonView) {

			if (selectedView != null) {
				// The selected view may be a tab's button, label or indicator; getTabViewId maps
				// it to the indicator to hide.
				View viewById = this.findViewById(getTabViewId(selectedView.getId()));
				viewById.setVisibility(View.INVISIBLE);
				selectedView = null;
			}

			//Show selected tab
			View tabViewById = this.findViewById(getTabViewId(buttonView.getId()));
			tabViewById.setVisibility(View.VISIBLE);
			selectedView = buttonView;
			selectedTab = tab;

			ScrollView scrollView = binding.scrollView;
			scrollView.removeAllViews();
			scrollView.addView(createTabView(tab));
			scrollView.scrollTo(0, 0);
			// Both bottom buttons appear only on the Last tab when the shared game data reports an
			// active player, and are removed from the layout otherwise.
			final int visible = tab.equals("Last") && SharedGameData.loadInstance().hasActivePlayer() ? View.VISIBLE : View.GONE;
			leftButton.setVisibility(visible);
			rightButton.setVisibility(visible);
		}
	}
}
