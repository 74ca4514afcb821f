/*
 * Shows the dialogs for picking, adding, renaming and deleting player names, and keeps the
 * in-memory name list and the stored preferences in step; renames also update the shared game
 * data. showNamePicker lists the stored names minus the excluded ones. It falls through to
 * showAddDialog when no name remains or when its new-player button is pressed, and both report the
 * chosen name through NameCallback. The picker's list gets LIST_VIEW_ID and is registered for the
 * host's context menu, which hands it to addNameContextMenu; that method leads to the delete and
 * rename flows, and these report through NameChangeListener.
 */
package sk.valvalin.scorabble.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.binding.EditorBinding;

import app.session.SharedGameData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.AppPreferences;
import app.common.StringIds;

public class PlayerNameDialogs {
	// id given to the name picker's list, so its context menu can be told apart
	private static final int LIST_VIEW_ID = 275496834;

	private final Activity activity;
	private final AppPreferences settings = AppPreferences.getInstance();
	/**
	 * Loaded from preferences once, at construction. Adding, deleting and renaming update this
	 * list along with the stored copy, so the duplicate checks see changes made through this
	 * instance.
	 */
	private final List playerNames;

	public PlayerNameDialogs(final Activity activity) {
		this.activity = activity;
		playerNames = settings.getPlayers();
	}

	/**
	 * `which` indexes the filtered and sorted copy behind the picker, not playerNames.
	 */
	private static void onNameSelected(final List players, final NameCallback callback, final DialogInterface dlg, final int which) {
		dlg.dismiss();
		callback.onPicked((String) players.get(which));
	}

	private void onNewNameRequested(final NameCallback callback, final DialogInterface dlg, final int which) {
		dlg.dismiss();
		showAddDialog(callback);
	}

	public void showNamePicker(final String[] excludedNames, @Nullable final String selectedName, final NameCallback callback) {
		// Works on a copy, so excluding names leaves playerNames intact. Each remove drops one
		// occurrence and ignores names that are not present.
		final List players = new ArrayList<>(playerNames);
		for (final String excludedName : excludedNames) {
			players.remove(excludedName);
		}
		if (!players.isEmpty()) {
			// binarySearch below only gives a valid index when the list is sorted with the same
			// Collator.
			Collections.sort(players, Collator.getInstance());
			final int idx;
			if (selectedName != null) {
				// A name that is not present gives a negative result, which leaves no row checked.
				idx = Collections.binarySearch(players, selectedName, Collator.getInstance());
			} else {
				idx = -1;
			}
			final AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setTitle(StringIds.pickPlayerTitle);
			// The adapter wraps `players` itself, so a deletion or rename through the context menu
			// changes that list too, and the index onNameSelected receives still matches the rows.
			b.setSingleChoiceItems(
				new ArrayAdapter(activity, android.R.layout.simple_list_item_1, players),
				idx,
				(dlg, which) -> onNameSelected(players, callback, dlg, which)
			);
			b.setPositiveButton(StringIds.newPlayerButton, (dlg, which) -> onNewNameRequested(callback, dlg, which));
			final AlertDialog dialog = b.create();
			// The fixed id lets onDeleteNameClicked, onEditNameClicked and addNameContextMenu
			// recognise this list and reach its adapter.
			dialog.getListView().setId(LIST_VIEW_ID);
			activity.registerForContextMenu(dialog.getListView());
			dialog.show();
		} else {
			showAddDialog(callback);
		}
	}

	private static void showKeyboardOnFocus(final Dialog dialog, final View v, final boolean hasFocus) {
		if (!hasFocus) {
			return;
		}
		// Re-requests the keyboard each time the field regains focus; showAddDialog sets the same
		// mode when the dialog opens.
		dialog.getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );
	}

	private static boolean onEnterKeyPressed(final EditorBinding layout, final View v, final int keyCode, final KeyEvent event) {
		// Only the key-down half of Enter acts, so one press confirms once. Returning true
		// consumes the event so it is not handled further.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			layout.button.performClick();
			return true;

		}
		return false;
	}

	private void onAddNameConfirmed(final EditorBinding layout, final Dialog dialog, final NameCallback callback, final View v) {
		// Checks run in order: an empty name, then a name already in playerNames (exact,
		// case-sensitive match). Either failure leaves the dialog open with an error on the field,
		// and only a valid name is dismissed, stored and passed to the callback.
		final String s = layout.editText.getText().toString();
		if (s.length() == 0) {
			layout.editText.setError(activity.getString(StringIds.nameEmptyError));
			return;
		}
		if (playerNames.contains(s)) {
			layout.editText.setError(activity.getString(StringIds.nameExistsError));
			return;
		}
		dialog.dismiss();
		playerNames.add(s);
		settings.addPlayer(s);
		settings.commitEditor();
		callback.onPicked(s);
	}

	private void showAddDialog(final NameCallback callback) {
		// The dialog uses the layout's own button instead of AlertDialog buttons, so it closes
		// only when onAddNameConfirmed accepts the name.
		final Dialog dialog = new Dialog(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
		final EditorBinding layout = EditorBinding.inflate(activity.getLayoutInflater(), null, false);
		dialog.setContentView(layout.getRoot());
		layout.titleView.setText(StringIds.newPlayerTitle);

		final Window window = dialog.getWindow();
        // The keyboard is requested before show so it appears together with the dialog.
        if (window != null) {
			window.setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
		}

		layout.editText.setOnFocusChangeListener((v, hasFocus) -> showKeyboardOnFocus(dialog, v, hasFocus));
		// Enter acts as the confirm button through onEnterKeyPressed.
		layout.editText.setImeActionLabel(activity.getString(StringIds.confirmAction), KeyEvent.KEYCODE_ENTER);
		layout.editText.setOnKeyListener((v, keyCode, event) -> onEnterKeyPressed(layout, v, keyCode, event));
		layout.button.setOnClickListener(v -> onAddNameConfirmed(layout, dialog, callback, v));
		dialog.show();
	}

	private boolean onDeleteNameClicked(final View v, final String selectedName, final NameChangeListener callback, final MenuItem itm) {
		final ArrayAdapter adapter;
		// Only the picker list has an adapter to update. For any other view the name is removed
		// from the stored list alone.
		if (v.getId() == LIST_VIEW_ID) {
			adapter = (ArrayAdapter) ((ListView) v).getAdapter();
			adapter.remove(selectedName);
		} else {
			adapter = null;
		}

		// The callback runs after the name leaves playerNames and preferences, so the host can
		// clear its own references before the picker redraws.
		playerNames.remove(selectedName);
		settings.removePlayer(selectedName);
		settings.commitEditor();

		if (callback != null) {
			callback.onDeleted(selectedName);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The format receives the deleted name as its only argument.
		final String msg = String.format(activity.getString(StringIds.playerDeletedToast), selectedName);
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		// Returning true marks the menu click as handled.
		return true;
	}

	private static void showKeyboardOnFocusEdit(final Dialog dialog, final View v, final boolean hasFocus) {
	    if (hasFocus) {
			dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
		}
	}

	private static void runOnClick(final Runnable r, final View v) {
		r.run();
	}

	private static boolean onEnterRunnableKey(final Runnable r, final View v, final int keyCode, final KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			r.run();
			return true;

		}
		return false;
	}

	/**
	 * Checks run in order: empty, unchanged from selectedName, already taken. The first failure
	 * shows its error and keeps the dialog open.
	 */
	private void saveRenamedName(final EditorBinding layout,
								 @NonNull final String selectedName,
								 final Dialog dialog,
								 final NameChangeListener callback,
								 final ArrayAdapter adapter
	) {
		final String s = layout.editText.getText().toString();
		if (s.length() == 0) {
			layout.editText.setError(activity.getString(StringIds.nameEmptyError));
			return;
		}
		if (selectedName.equals(s)) {
			layout.editText.setError(activity.getString(StringIds.nameUnchangedError));
			return;
		}
		if (playerNames.contains(s)) {
			layout.editText.setError(activity.getString(StringIds.nameExistsError));
			return;
		}
		dialog.dismiss();

		// The callback runs before playerNames and preferences change, so at that point the old
		// name is still stored.
		if (callback != null) {
			callback.onRenamed(selectedName, s);
		}

		playerNames.remove(selectedName);
		playerNames.add(s);
		// The new name takes the old row's position instead of a sorted one: renaming "Bob" to
		// "Zed" in [Ann, Bob, Cy] gives [Ann, Zed, Cy].
		if (adapter != null) {
		    final int pos = adapter.getPosition(selectedName);
		    adapter.remove(selectedName);
		    adapter.insert(s, pos);
		}
		settings.renamePlayer(selectedName, s);
		settings.commitEditor();

		// Names held in the shared game data are renamed too and saved at once.
		SharedGameData.loadInstance().renamePlayer(selectedName, s);
		SharedGameData.loadInstance().save();

		final String msg = String.format(activity.getString(StringIds.playerRenamedToast), selectedName, s);
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	private void showEditDialog(@NonNull final String selectedName, final ArrayAdapter adapter, final NameChangeListener callback) {
		final Dialog dialog = new Dialog(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
		final EditorBinding layout = EditorBinding.inflate(dialog.getLayoutInflater(), null, false);
		dialog.setContentView(layout.getRoot());
		layout.titleView.setText(activity.getString(StringIds.renamePlayerTitle, selectedName));

		final Window window = dialog.getWindow();
        if (window != null) {
			window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
		}
		layout.editText.setOnFocusChangeListener((final View v, final boolean hasFocus) -> showKeyboardOnFocusEdit(dialog, v, hasFocus));
		layout.editText.setText(selectedName);
		// The whole old name is pre-filled and selected, so typing replaces it, and confirming the
		// untouched text hits the unchanged-name error.
		layout.editText.setSelection(0, selectedName.length());
		// One Runnable serves both the Enter key and the button, so both confirm through the same
		// checks.
		final Runnable r = () -> saveRenamedName(layout, selectedName, dialog, callback, adapter);
		layout.editText.setImeActionLabel(activity.getString(StringIds.confirmAction), KeyEvent.KEYCODE_ENTER);
		layout.editText.setOnKeyListener((v, keyCode, event) -> onEnterRunnableKey(r, v, keyCode, event));
		layout.button.setOnClickListener((final View v) -> runOnClick(r, v));
		dialog.show();
	}

	/**
	 * Only opens the rename dialog. The adapter is passed on when the menu came from the picker
	 * list, so the row can be replaced after saving.
	 */
	private boolean onEditNameClicked(final View v, final String selectedName, final NameChangeListener callback, final MenuItem itm) {
		final ArrayAdapter adapter;
		if (v.getId() == LIST_VIEW_ID) {
			adapter = (ArrayAdapter) ((ListView) v).getAdapter();
		} else {
			adapter = null;
		}
		showEditDialog(selectedName, adapter, callback);
		return true;
	}

	public void addNameContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo, final String givenName, final NameChangeListener callback) {
		String selectedName = givenName;
		// An explicit name takes priority. Otherwise a long-press on the picker list reads the
		// name from the pressed row, which is a TextView in simple_list_item_1. With neither, no
		// items are added.
		if (v.getId() == LIST_VIEW_ID && selectedName == null) {
            final TextView itm = (TextView) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
            selectedName = itm.getText().toString();
		}
		if (selectedName != null) {
			final String finalSelectedName = selectedName;
			// finalSelectedName exists because the lambdas need an effectively final variable.
			menu.add(activity.getString(StringIds.deletePlayerMenu, selectedName)).setOnMenuItemClickListener(
					itm -> onDeleteNameClicked(v, finalSelectedName, callback, itm)
            );
			menu.add(String.format(activity.getString(StringIds.renamePlayerMenu), selectedName)).setOnMenuItemClickListener(
					itm -> onEditNameClicked(v, finalSelectedName, callback, itm)
            );
		}
	}

	/**
	 * Receives a name chosen in the picker or newly added.
	 */
	public interface NameCallback {
		void onPicked(@NonNull String name);
	}
	
	/**
	 * Lets the host update its own references when a stored name is renamed or deleted.
	 */
	public interface NameChangeListener {
		void onRenamed(@NonNull String oldName, @NonNull String newName);
		void onDeleted(@NonNull String name);
	}
}
