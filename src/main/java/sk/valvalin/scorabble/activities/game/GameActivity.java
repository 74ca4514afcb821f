/*
 * Runs a game turn by turn on one screen. onCreate rebuilds the board from the stored plays. The
 * keyboard handler edits the pending move through the Input callbacks, and commitMove turns that
 * move into a play, ends the turn on the GameClock and moves on to the next player. A main-thread
 * handler ticks every 250 ms to redraw the timers, and scheduleWarning keeps one exact alarm in
 * step with the current player's time whenever the clock, the turn or the lifecycle changes.
 * Challenges, camera recognition and the end-of-game correction return through result launchers
 * registered as fields, and each change is saved to SharedGameData before the screen redraws.
 */
package sk.valvalin.scorabble.activities.game;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.OrientationAwareActivity;
import app.binding.GameActivityBinding;
import app.board.Board;
import app.board.MoveResult;
import app.board2.BoardLayout;
import app.board2.Tileset;
import app.common.AppPreferences;
import app.common.ColorResource;
import app.common.DictionaryManager;
import app.common.ProUtils;
import app.common.ResourceIdsSecondary;
import app.common.StringIds;
import app.session.PlayType;
import app.session.SharedGameData;
import app.ui.GradientBackgroundDrawable;
import app.ui.TimerViewHolder;

import sk.valvalin.scorabble.RecognitionResult;
import sk.valvalin.scorabble.ScrabbleApplication;
import sk.valvalin.scorabble.activities.KorekciaVysledkovActivity;
import sk.valvalin.scorabble.activities.scoring.CameraActivity;

/**
 * The game in progress: the board, the on-screen keyboard that places the move's tiles, a timer per
 * player and the actions of a turn. All game state lives in SharedGameData, so the screen can be
 * rebuilt from it at any time; only the move being typed (the board's pending tiles) is its own.
 */
public class GameActivity extends OrientationAwareActivity {

    /**
     * Ids for the items this screen adds; onOptionsItemSelected dispatches on them and passes any
     * other id to the superclass.
     */
    private static final int MENU_SCORE_SHEET = Menu.FIRST;
    private static final int MENU_TILES_LEFT = Menu.FIRST + 1;
    private static final int MENU_CHALLENGE = Menu.FIRST + 2;
    private static final int MENU_END_GAME = Menu.FIRST + 3;
    /**
     * CameraActivity's result code when it carries recognised letters in "ocrData".
     */
    private static final int RESULT_OCR = 4444;

    /**
     * Created with the activity object, before onCreate runs; onCreate finishes the screen at once
     * when it holds no active player.
     */
    private final SharedGameData data = SharedGameData.loadInstance();
    private final AppPreferences settings = AppPreferences.getInstance();
    /**
     * Bound to the main looper, so tick runs on the UI thread and may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in onPause cancels exactly the ticks that
     * were posted.
     */
    private final Runnable ticker = this::tick;

    /**
     * Registered as field initialisers because the result API requires registration before the
     * activity is started; each lambda forwards to a method of this class.
     */
    private final ActivityResultLauncher<String> cameraPermissionLauncher =
            super.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> onCameraPermission(granted));
    private final ActivityResultLauncher<Intent> cameraLauncher =
            super.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCameraResult(result));
    private final ActivityResultLauncher<Intent> systemCameraLauncher =
            super.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSystemCameraResult(result));
    private final ActivityResultLauncher<Intent> gameEndLauncher =
            super.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onGameEndResult(result));

    private GameActivityBinding binding;
    private BoardLayout boardLayout;
    private Board board;
    private GameClock clock;
    private KeyboardInputHandler keyboardInput;
    private TimerViewHolder[] timers;
    /**
     * Board cell index in row-major order (row times columns plus column), as the start position
     * in onCreate computes it.
     */
    private int cursor;
    /**
     * Typing runs along the row when set, down the column otherwise. Touching the cursor cell
     * again switches it.
     */
    private boolean horizontal = true;
    /**
     * True only between onResume and onPause; while it is false, scheduleWarning cancels the alarm
     * instead of setting it.
     */
    private boolean resumed;
    /**
     * Stored on the next committed play. showRecognitionResults switches it to CAMERA when letters
     * were found, and commitMove resets it.
     */
    private SharedGameData.InputSource playSource = SharedGameData.InputSource.MANUAL;
    /**
     * The picture taken by the system camera application, read and deleted by GameRecognitionTask.
     */
    File photoFile;

    /**
     * The keyboard handler's view of this screen: the cursor, the typing direction (isHorizontal)
     * and the blank mode (setBlankMode / isBlankMode), which the space key's indicator shows.
     */
    private class Input implements KeyboardInputHandler.Screen {
        @Override
        public void setCursor(int position) {
            // The field and the drawn cursor change together; the keyboard handler and
            // onCellTouched both move the cursor only through here.
            cursor = position;
            binding.boardView.setCursorPosition(position);
        }

        @Override
        public int getCursor() {
            return cursor;
        }

        @Override
        public void setBlankMode(boolean blankMode) {
            binding.keyboardView.setShifted(blankMode);
        }

        @Override
        public boolean isHorizontal() {
            return horizontal;
        }

        @Override
        public void commitInput() {
            // The keyboard handler ends a turn only through this call.
            commitMove();
        }

        @Override
        public void notifyChanged() {
            refreshBoard();
        }

        @Override
        public boolean isBlankMode() {
            // The keyboard view's shift state is the only store of blank mode, so setBlankMode and
            // isBlankMode cannot disagree.
            return binding.keyboardView.isShifted();
        }
    }

    private final Input input = new Input();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before anything is built leaves clock null, which onPause tests; onResume
        // skips its work because finish was called.
        if (!data.hasActivePlayer()) {
            finish();
            return;
        }
        binding = GameActivityBinding.inflate(super.getLayoutInflater(), null, false, tabletMode);
        super.setContentView(binding.getRoot());
        GradientBackgroundDrawable.attachTo(this, getWindow().getDecorView(), null);
        ActionBar actionBar = super.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A path saved by onSaveInstanceState is restored, so onSystemCameraResult can still find
        // the picture when the activity was recreated while the camera ran.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }

        // The committed tiles are replayed from the plays; a blank keeps its letter in the tile's
        // value.
        boardLayout = BoardLayout.fromCode(data.getScrabbleSetCode());
        int cellCount = boardLayout.dimensions.getCellCount();
        // Three new arrays of one char per cell give the board its storage, so each onCreate
        // starts from an empty board before the plays are replayed.
        board = new Board(new char[cellCount], new char[cellCount], new char[cellCount], boardLayout, data.getRackTiles());
        for (SharedGameData.Play play : data.getPlays()) {
            for (SharedGameData.Tile tile : play.getLetterData()) {
                board.setCommittedTile(tile.getPosition(), tile.getLetter(), tile.getBlankLetter());
            }
        }
        binding.boardView.setScrabbleSet(boardLayout);
        binding.boardView.setLettersOnBoard(board);
        binding.boardView.setOnTouchListener(this::onBoardTouch);
        // The cursor starts on the centre cell, which the first word has to cover.
        int columns = boardLayout.dimensions.getColumns();
        // Example: with 15 rows and 15 columns, 15 / 2 * 15 + 15 / 2 = 7 * 15 + 7 = 112, which is
        // row 7 and column 7 counted from 0. Integer division picks the middle cell of an odd
        // size.
        input.setCursor(boardLayout.dimensions.getRows() / 2 * columns + columns / 2);

        binding.keyboardView.setTileSet(boardLayout.tileset);
        // Must follow the board's creation, because the handler is built on the board and reaches
        // the cursor through input.
        createKeyboardInput();

        binding.cameraButton.setText(getString(StringIds.scan));
        // The permission is requested on every tap; the answer goes to onCameraPermission, which
        // chooses the camera.
        binding.cameraButton.setOnClickListener(v -> cameraPermissionLauncher.launch(Manifest.permission.CAMERA));

        // Turn times are elapsedRealtime milliseconds, the unit VyberHracovActivity starts the game
        // with.
        clock = new GameClock(data, data.getSpentTimes(), SystemClock::elapsedRealtime);
        // Comes after the clock exists, since createTimers ends in updateTimers, which reads the
        // clock for every remaining time.
        createTimers();
        refreshBoard();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // MainActivity brings the game back after a restart while this state is stored.
        settings.setApplicationState(AppPreferences.AppState.GAME);
        settings.commitEditor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When onCreate called finish, there is no clock to resume.
        if (isFinishing()) {
            return;
        }
        recreateIfLayoutChanged(this);
        // Re-evaluated on every resume, so a change to the setting, the premium state or the game
        // state takes effect here.
        if (appliesPremiumOption(settings.isShutdownPrevented())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Set before the clock and alarm calls so that scheduleWarning sees the screen as running.
        resumed = true;
        clock.resumeAuto();
        // After a reboot elapsedRealtime starts again from 0, and the turn restarts.
        clock.handleClockRollback();
        // post draws the timers at once; tick then reposts itself every 250 ms.
        handler.post(ticker);
        scheduleWarning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onCreate returned early without an active player, so there is nothing to stop or save.
        if (clock == null) {
            return;
        }
        // Cleared before scheduleWarning so that the call below cancels the alarm.
        resumed = false;
        handler.removeCallbacks(ticker);
        clock.pauseAuto();
        scheduleWarning();
        // The clock's state goes into the model before the model is saved, so a restarted process
        // resumes from these times.
        clock.saveToModel();
        data.save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DictionaryManager.clearPendingCallbacks();
    }

    @Override
    public void onBackPressed() {
        // While the option applies, Back only shows a message and the screen stays.
        if (appliesPremiumOption(settings.isCloseBlocked())) {
            Toast.makeText(this, StringIds.closeBlocked, Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Keeping the screen on and blocking Back are premium options, for a game in progress.
     */
    private boolean appliesPremiumOption(boolean enabled) {
        return enabled && ProUtils.isPremium() && settings.isGameInProgress();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system camera may outlive this activity; its picture is picked up after recreation.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onSettingsResult(ActivityResult result) {
        // Timing, the chess clock and the keyboard's jump over occupied cells may have changed.
        createKeyboardInput();
        createTimers();
        // The warning time or the clock mode may have changed, so the alarm is worked out again
        // from the new timers.
        scheduleWarning();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings item uses ResourceIdsSecondary.action_settings, which onOptionsItemSelected
        // leaves to the superclass.
        menu.add(Menu.NONE, MENU_SCORE_SHEET, Menu.NONE, StringIds.currentScore);
        menu.add(Menu.NONE, MENU_TILES_LEFT, Menu.NONE, StringIds.remainingTiles);
        menu.add(Menu.NONE, MENU_CHALLENGE, Menu.NONE, StringIds.challenge);
        menu.add(Menu.NONE, MENU_END_GAME, Menu.NONE, StringIds.endGame);
        menu.add(Menu.NONE, ResourceIdsSecondary.action_settings, Menu.NONE, StringIds.settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each showing of the menu, so the item follows the current last play.
        menu.findItem(MENU_CHALLENGE).setEnabled(canChallenge());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Up and settings are handled by OrientationAwareActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == MENU_SCORE_SHEET) {
            startActivity(new Intent(this, GameCurrentScoreActivity.class));
        } else if (id == MENU_TILES_LEFT) {
            startActivity(new Intent(this, GameTileCountsActivity.class));
        } else if (id == MENU_CHALLENGE) {
            challengeLastPlay();
        } else if (id == MENU_END_GAME) {
            // The remaining tiles travel as a Serializable extra; onGameEndResult acts only on
            // RESULT_OK.
            gameEndLauncher.launch(new Intent(this, KorekciaVysledkovActivity.class)
                    .putExtra("gameEndData", data.computeRemainingTiles(boardLayout.tileset)));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void createKeyboardInput() {
        // A fresh handler each time, so a changed jump setting takes effect; setting the listener
        // replaces the old handler.
        keyboardInput = new KeyboardInputHandler(boardLayout, board, settings.isJumpOverOccupiedCells(), input);
        binding.keyboardView.setOnCustomKeyListener(keyboardInput);
    }

    /**
     * One timer per player, two to a row in the chess-clock layout when the game uses a chess
     * clock, one under another otherwise.
     */
    private void createTimers() {
        boolean chessClock = data.isUseChessClock();
        ViewGroup container = chessClock ? binding.chessClocks : binding.timerList;
        // Both containers are emptied and only the one in use is shown, so switching the clock
        // mode leaves no stale timers.
        binding.timerList.removeAllViews();
        binding.chessClocks.removeAllViews();
        binding.timerList.setVisibility(chessClock ? View.GONE : View.VISIBLE);
        binding.chessClocks.setVisibility(chessClock ? View.VISIBLE : View.GONE);
        String[] players = data.getSelectedPlayers();
        timers = new TimerViewHolder[players.length];
        for (int player = 0; player < players.length; player++) {
            TimerViewHolder timer = new TimerViewHolder(container);
            timer.setMeno(players[player]);
            timer.setColors(ColorResource.of(this, data.getPlayerColors()[player]));
            // getTimeLimit is in seconds; the timer takes milliseconds.
            timer.setTotalTimeMillis(data.getTimeLimit() * 1000);
            timer.setTimerClickListener(this::onTimerClick);
            container.addView(timer.getView());
            timers[player] = timer;
        }
        // Fills in scores and times at once instead of waiting for the next tick.
        updateTimers();
    }

    /**
     * The time limit is per player for the whole game with a chess clock, per turn otherwise.
     */
    private long remainingMillis(int player) {
        long limit = data.getTimeLimit() * 1000L;
        boolean current = player == data.getCurrentPlayerIndex();
        if (data.isUseChessClock()) {
            // Example with a chess clock and a 600 s limit: a player with 120000 ms used in
            // earlier turns and 30000 ms in the current one has 600000 - 120000 - 30000 = 450000
            // ms left. Nothing clamps the result, so it goes negative in overtime.
            return limit - clock.getTimes()[player] - (current ? clock.getElapsed() : 0);
        }
        // Without a chess clock only the current player's time runs; the others show the full
        // limit, for example 60000 ms for a 60 s turn.
        return current ? limit - clock.getElapsed() : limit;
    }

    private void updateTimers() {
        ProUtils.SortItem[] scores = data.getPlayerScores();
        int current = data.getCurrentPlayerIndex();
        for (int player = 0; player < timers.length; player++) {
            TimerViewHolder timer = timers[player];
            // Scores are indexed by player, in the order of getSelectedPlayers.
            timer.setSkore(String.valueOf(scores[player].category));
            timer.setCurrent(player == current);
            // Only the current timer takes a pause, so onTimerClick never needs to know which
            // timer was tapped.
            timer.setPauseEnabled(player == current);
            // TimerWidget's active state draws the large pause sign over the time.
            timer.setTimerState(player == current && clock.isPaused(), true);
            timer.setRemainingTimeMillis(remainingMillis(player));
        }
    }

    private void tick() {
        // A rollback restarts the turn, which moves the warning time, so the alarm is worked out
        // again.
        if (clock.handleClockRollback()) {
            scheduleWarning();
        }
        updateTimers();
        handler.postDelayed(ticker, 250);
    }

    /**
     * The current player's timer pauses and resumes the clock.
     */
    private void onTimerClick(View v) {
        if (clock.isPaused()) {
            clock.resume();
        } else {
            clock.pause();
        }
        // Saved at once so that a pause survives the process being killed.
        clock.saveToModel();
        data.save();
        updateTimers();
        scheduleWarning();
    }

    /**
     * The alarm rings when the current player's remaining time reaches the warning time (a
     * negative warning time means none). It is set only while this screen runs and the clock
     * does, and cancelled otherwise.
     */
    private void scheduleWarning() {
        ScrabbleApplication application = ScrabbleApplication.getInstance();
        // Example: a 60 s limit, a 10 s warning and 15 s elapsed give 45000 - 10000 = 35000 ms
        // until the alarm. At 55 s elapsed the value is -5000, and the alarm is cancelled.
        long untilWarning = remainingMillis(data.getCurrentPlayerIndex()) - data.getWarningTime() * 1000L;
        // Every case that does not set the alarm cancels it, so one call brings the alarm in line
        // with the current state.
        if (!resumed || clock.isPaused() || data.getWarningTime() < 0 || untilWarning <= 0 || !settings.isGameInProgress()) {
            application.getAlarmScheduler().cancel();
            return;
        }
        try {
            // Scheduled on the elapsedRealtime scale, the same one the clock measures turns with.
            application.getAlarmScheduler().scheduleExact(SystemClock.elapsedRealtime() + untilWarning);
        } catch (SecurityException e) {
            // Exact alarms are not allowed for this app: the game goes on without the warning.
        }
    }

    /**
     * The move's score, or its rule break in the warning colour, shows on the board.
     */
    private void refreshBoard() {
        MoveResult result = board.getScore();
        // The move's result is computed from the board on every refresh, so the highlight always
        // matches the pending tiles.
        binding.boardView.highlightMove(result.score, result.getLastTileIndex(), result.error != null);
    }

    private boolean onBoardTouch(View view, MotionEvent event) {
        // Acting only when the finger lifts lets a drag end on the cell the player means.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int cell = binding.boardView.cellAt(event.getX(), event.getY());
            if (cell >= 0) {
                onCellTouched(cell);
            }
        }
        // Returning true consumes ACTION_DOWN as well; a touch listener that refuses ACTION_DOWN
        // gets no later events of the gesture.
        return true;
    }

    /**
     * The cursor goes to the cell; on the cursor cell the typing direction switches. A committed
     * blank also asks for the letter it stands for.
     */
    private void onCellTouched(int cell) {
        // Tested before setCursor moves the cursor, so a second tap on the same cell flips the
        // direction.
        if (cell == cursor) {
            horizontal = !horizontal;
        }
        input.setCursor(cell);
        // The keyboard's word restarts at the touched cell.
        keyboardInput.resetWord(cell);
        // A committed ' ' is a blank tile; an empty cell holds 0, as showRecognitionResults tests.
        if (board.getCommitted(cell) == ' ') {
            chooseBlankLetter(cell);
        }
    }

    private void chooseBlankLetter(int cell) {
        Tileset tileset = boardLayout.tileset;
        List<Character> letters = new ArrayList<>();
        // The tileset's own letters, without the blank itself.
        for (char letter : tileset.letters) {
            if (letter != ' ') {
                letters.add(letter);
            }
        }
        // Letters with no tile of their own are on the keyboard only.
        for (char[] row : tileset.alternates) {
            for (char letter : row) {
                if (tileset.isBlankOnly(letter) && !letters.contains(letter)) {
                    letters.add(letter);
                }
            }
        }
        String[] items = new String[letters.size()];
        for (int i = 0; i < items.length; i++) {
            // Items and letters share indexes, so the index the dialog reports picks the letter
            // back out.
            items[i] = Tileset.expansionOf(letters.get(i));
        }
        // The callback captures cell, so the choice goes to the touched cell even if the cursor
        // has moved since.
        new AlertDialog.Builder(this)
                .setTitle(StringIds.blankTile)
                .setItems(items, (dialog, which) -> assignBlank(cell, letters.get(which)))
                .setNegativeButton(StringIds.cancel, null)
                .show();
    }

    private void assignBlank(int cell, char letter) {
        // The model changes first and is saved after the board, so a restart replays the same
        // letter for the blank.
        data.assignBlankLetter(cell, ' ', letter);
        board.setCommittedTile(cell, ' ', letter);
        data.save();
        refreshBoard();
        updateTimers();
    }

    /**
     * Enter: a move that breaks a rule stays on the board; any other one, a pass included, becomes
     * the current player's play with the turn's time, and the next player is on.
     */
    private void commitMove() {
        MoveResult result = board.getScore();
        if (result.error != null) {
            Toast.makeText(this, StringIds.warningWrongMove, Toast.LENGTH_SHORT).show();
            return;
        }
        int player = data.getCurrentPlayerIndex();
        SharedGameData.Play play = new SharedGameData.Play();
        play.setPlayerIndex(player);
        play.setPlaySource(playSource);
        play.updateFromMove(result, boardLayout.tileset);
        // Every cell is scanned, and each tile placed this turn is copied into the play together
        // with its blank letter.
        for (int cell = 0; cell < boardLayout.dimensions.getCellCount(); cell++) {
            if (board.isNewTile(cell)) {
                SharedGameData.Tile tile = new SharedGameData.Tile();
                tile.setPosition(cell);
                tile.setLetter(board.getPending(cell));
                tile.setBlankLetter(board.getBlank(cell));
                play.getLetterData().add(tile);
            }
        }
        // The clock ends the player's turn, and the value it returns becomes the play's time.
        play.setSpentTime(clock.endRound(player));
        data.getPlays().add(play);
        // The pending tiles become committed only after they have been copied into the play.
        board.commitPending();
        // Reset so that the next move counts as typed, unless the camera fills it again.
        playSource = SharedGameData.InputSource.MANUAL;
        keyboardInput.resetWord(-1);
        // The turn passes before skipLostTurns, which then passes for players who owe a lost turn;
        // one save follows for all of it.
        data.advanceCurrentPlayer();
        skipLostTurns();
        data.save();
        refreshBoard();
        updateTimers();
        scheduleWarning();
    }

    /**
     * A current player with a turn lost to a failed challenge passes at once.
     */
    private void skipLostTurns() {
        byte[] toSkip = data.getPendingPlaysToSkip();
        // The guard limits the loop to one pass per player, so it ends even when every player owes
        // turns. Example: with three players, counts 0, 1, 0 and player 1 current, player 1
        // passes, its count drops to 0, and the loop stops at player 2.
        for (int guard = 0; guard < data.getSelectedPlayers().length; guard++) {
            int player = data.getCurrentPlayerIndex();
            // An array too short to hold the current player's index means that player skips
            // nothing.
            if (player >= toSkip.length || toSkip[player] <= 0) {
                return;
            }
            toSkip[player]--;
            SharedGameData.Play pass = new SharedGameData.Play();
            pass.setPlayerIndex(player);
            pass.updateFromMove(null, boardLayout.tileset);
            pass.setSpentTime(clock.endRound(player));
            data.getPlays().add(pass);
            data.advanceCurrentPlayer();
        }
    }

    /**
     * Only a word play that is the last play can be challenged.
     */
    private boolean canChallenge() {
        SharedGameData.Play last = data.getLastPlay();
        // Penalty and after-game plays never qualify, and neither does a NORMAL play without tiles
        // (a pass).
        return last != null && last.getPlayType() == PlayType.NORMAL && !last.getLetterData().isEmpty();
    }

    /**
     * In the automatic mode the game's dictionary decides a challenge. In the manual mode the
     * players say whether the word stands; if it does, the current player, who challenged, pays the
     * penalty the settings give.
     */
    private void challengeLastPlay() {
        // Checked again because the enabled state was set when the menu opened, and the last play
        // may have changed since.
        if (!canChallenge()) {
            return;
        }
        SharedGameData.Play last = data.getLastPlay();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(StringIds.challenge)
                .setMessage(data.getSelectedPlayers()[last.getPlayerIndex()] + ": " + last.getDisplayText(this, boardLayout.tileset, settings.isScoresheetUppercase()))
                .setNegativeButton(StringIds.cancel, null);
        // Automatic mode offers one confirm button; manual mode offers the upheld and penalty
        // choices.
        if (data.getChallengeMode() == AppPreferences.AutoManualMode.AUTOMATIC) {
            builder.setPositiveButton(StringIds.confirm, (dialog, which) -> adjudicateChallenge(last));
        } else {
            builder.setPositiveButton(StringIds.challengeUpheld, (dialog, which) -> upholdChallenge())
                    .setNeutralButton(StringIds.invalidChallengePenalty, (dialog, which) -> rejectChallenge(last));
        }
        builder.show();
    }

    /**
     * A word of the play that is not in the dictionary removes the play; so does a challenge with
     * no dictionary to be had. Blanks show their letter in parentheses in the play's text.
     */
    private void adjudicateChallenge(SharedGameData.Play challenged) {
        DictionaryManager.load(this, data.getDictionary(), true, false, dictionary -> {
            if (dictionary == null) {
                upholdChallenge();
                return;
            }
            // Example: a play text "CAT, (A)T" loses its parentheses and splits into CAT and AT;
            // Dictionary.contains lower-cases each word.
            for (String word : challenged.getPlayText().replace("(", "").replace(")", "").split(", ")) {
                if (!dictionary.contains(word)) {
                    upholdChallenge();
                    return;
                }
            }
            // When every word is found, only a message shows and the game stays as it was.
            Toast.makeText(this, StringIds.wordsInDictionary, Toast.LENGTH_SHORT).show();
        });
    }

    private void upholdChallenge() {
        // The model is given the board so that both change together; the word being typed is then
        // dropped.
        data.applyChallenge(board);
        keyboardInput.resetWord(-1);
        data.save();
        refreshBoard();
        updateTimers();
    }

    private void rejectChallenge(SharedGameData.Play challenged) {
        // The current player is the challenger, so the penalty falls on them and not on the play's
        // author.
        int challenger = data.getCurrentPlayerIndex();
        if (data.getChallengePenaltyMode() == AppPreferences.PenaltyType.LOSE_TURN) {
            board.clearPending();
            keyboardInput.resetWord(-1);
            // The counters are reallocated, all zero, when their length does not match the number
            // of players.
            if (data.getPendingPlaysToSkip().length != data.getSelectedPlayers().length) {
                data.setPendingPlaysToSkip(new byte[data.getSelectedPlayers().length]);
            }
            data.getPendingPlaysToSkip()[challenger]++;
            // The challenger is the current player, so skipLostTurns passes their turn at once.
            skipLostTurns();
        } else {
            int points = data.getChallengePenaltyPoints();
            if (data.getChallengePenaltyMode() == AppPreferences.PenaltyType.LOSE_PER_WORD) {
                // Example: 5 penalty points and a play text "CAT, AT" give 10 in the per-word
                // mode.
                points *= challenged.getPlayText().split(", ").length;
            }
            SharedGameData.Play penalty = new SharedGameData.Play();
            penalty.setPlayType(PlayType.INVALID_CHALLENGE_PENALTY);
            penalty.setPlayerIndex(challenger);
            // A separate play with a negative score, so the score sheet lists the penalty on its
            // own.
            penalty.setScore(-points);
            data.getPlays().add(penalty);
        }
        data.save();
        refreshBoard();
        updateTimers();
        scheduleWarning();
    }

    private void onCameraPermission(Boolean granted) {
        if (!Boolean.TRUE.equals(granted)) {
            Toast.makeText(this, StringIds.cameraUnavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any other mode uses the app's CameraActivity, which receives a copy of the committed
        // letters.
        if (settings.getCameraMode() != AppPreferences.CameraMode.SYSTEM_APPLICATION) {
            cameraLauncher.launch(new Intent(this, CameraActivity.class).putExtra("oldLetters", board.copyCommitted()));
            return;
        }
        // The picture goes where the app's FileProvider serves files from.
        File directory = new File(getCacheDir(), "shares");
        directory.mkdirs();
        // A fixed name, so each capture replaces the previous picture.
        photoFile = new File(directory, "move.jpg");
        Uri uri = FileProvider.getUriForFile(this, "com.scorabble.app.sharing.images", photoFile);
        // The camera application writes the picture to the uri and needs write permission on it to
        // do so.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            systemCameraLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            // No application can take the picture, so only a message shows.
            Toast.makeText(this, StringIds.cameraUnavailable, Toast.LENGTH_SHORT).show();
        }
    }

    private void onCameraResult(ActivityResult result) {
        // Other result codes, a cancel included, leave the move untouched.
        if (result.getResultCode() == RESULT_OCR && result.getData() != null) {
            showRecognitionResults((RecognitionResult[]) result.getData().getSerializableExtra("ocrData"));
        }
    }

    private void onSystemCameraResult(ActivityResult result) {
        // Without a photo path there is no capture of this screen to read.
        if (photoFile == null) {
            return;
        }
        // A cancelled capture or a missing picture deletes any partial file and forgets the path.
        if (result.getResultCode() != RESULT_OK || !photoFile.exists()) {
            photoFile.delete();
            photoFile = null;
            return;
        }
        // photoFile stays set while the task runs, and onSaveInstanceState keeps it across
        // recreation.
        new GameRecognitionTask(this, this, null, photoFile.getAbsolutePath(), null, null, 0, board.copyCommitted(),
                settings.getPhotoBottomSide(), boardLayout, 0).execute();
    }

    /**
     * The recognised letters on empty cells replace the move being typed. Results are indexed by
     * board cell; a letter with no tile of its own can only be a blank.
     */
    void showRecognitionResults(RecognitionResult[] results) {
        // The picture has been used, so the path is dropped; clearing the pending tiles makes the
        // results replace the typed move.
        photoFile = null;
        board.clearPending();
        keyboardInput.resetWord(-1);
        Tileset tileset = boardLayout.tileset;
        int found = 0;
        // Stops at the shorter of the results and the board.
        for (int cell = 0; cell < results.length && cell < boardLayout.dimensions.getCellCount(); cell++) {
            RecognitionResult recognized = results[cell];
            // Empty results and occupied cells are skipped, so recognition never overwrites a
            // committed tile.
            if (recognized == null || recognized.character == 0 || board.getCommitted(cell) != 0) {
                continue;
            }
            // A letter with its own tile goes in as itself, and a blank-only letter goes in as a
            // blank ' ' standing for it; anything else is neither placed nor counted.
            if (tileset.indexOfLetter(recognized.character) >= 0) {
                board.setPendingTile(cell, recognized.character, '\0');
            } else if (tileset.isBlankOnly(recognized.character)) {
                board.setPendingTile(cell, ' ', recognized.character);
            } else {
                continue;
            }
            found++;
        }
        // playSource changes only when something was placed, so an empty result keeps the move
        // counted as typed by hand.
        if (found == 0) {
            Toast.makeText(this, StringIds.noLettersFound, Toast.LENGTH_SHORT).show();
        } else {
            playSource = SharedGameData.InputSource.CAMERA;
        }
        refreshBoard();
    }

    /**
     * GameRecognitionTask has told the user and deleted the picture; the move stays as it was.
     */
    void onRecognitionFailed() {
        photoFile = null;
    }

    private void onGameEndResult(ActivityResult result) {
        // A cancelled correction leaves the game running on this screen.
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        // The warning alarm is cancelled as the game ends, before the finished screen opens and
        // this one closes.
        ScrabbleApplication.getInstance().getAlarmScheduler().cancel();
        startActivity(new Intent(this, GameFinishedActivity.class));
        finish();
    }
}
