/*
 * Rebuilds the board of the stored game by replaying its plays, optionally only up to a given play
 * index, then scores and highlights the latest placed move in a BoardView.
 */
package sk.valvalin.scorabble.activities;

import android.content.Intent;
import android.os.Bundle;

import app.base.OrientationAwareActivity;
import app.binding.BoardViewBinding;
import app.board.Board;
import app.board.MoveResult;
import app.board.MoveScorer;
import app.board2.BoardLayout;
import app.session.SharedGameData;

import sk.valvalin.scorabble.customViews.BoardView;

public class ViewBoardActivity extends OrientationAwareActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BoardViewBinding panel = BoardViewBinding.inflate(super.getLayoutInflater(), null, false);
		super.setContentView(panel.getRoot());

		final Intent intent = super.getIntent();
		Integer when = null;
		// When "upToTah" is present, plays after that index are skipped.
		if(intent != null && intent.hasExtra("upToTah")) {
			when = intent.getIntExtra("upToTah", -1);
		}

		final BoardLayout boardLayout = BoardLayout.fromCode(SharedGameData.loadInstance().getScrabbleSetCode());

		final int size = boardLayout.dimensions.getCellCount();
		final char[] board = new char[size];
		final char[] letters = new char[size];
		final char[] lastMove = new char[size];

		// board gets every replayed tile; letters skips the tiles of the play at index when, so
		// that play is the move to score; lastMove records each tile's blank letter. For upToTah =
		// 2, plays 0 to 2 fill board and only plays 0 and 1 fill letters; without the extra, both
		// arrays match.
		int i = 0;
		for(SharedGameData.Play play : SharedGameData.loadInstance().getPlays()) {
			if(when != null && i > when) {
				break;
			}

			for(SharedGameData.Tile tile : play.getLetterData()) {
				board[tile.getPosition()] = tile.getLetter();
				lastMove[tile.getPosition()] = tile.getBlankLetter();
				if(when == null || i != when) {
					letters[tile.getPosition()] = tile.getLetter();
				}
			}

			i++;
		}

		final MoveResult moveResult = MoveScorer.evaluateMove(
			boardLayout,
			SharedGameData.loadInstance().getRackTiles(),
			letters,
			board,
			lastMove
		);

		final Board scrabbleBoard = new Board(
			letters,
			board,
			lastMove,
			boardLayout,
			SharedGameData.loadInstance().getRackTiles()
		);

		BoardView boardView = panel.boardView;
		boardView.setScrabbleSet(boardLayout);
		boardView.setLettersOnBoard(scrabbleBoard);
		boardView.highlightMove(moveResult.score, moveResult.getLastTileIndex(), false);
	}
}
