/*
 * Wraps a layout whose root view is itself a BoardView, so getRoot and the boardView field return
 * the same object. bind does no child lookups and only checks the view for null before casting.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.LayoutIds;
import sk.valvalin.scorabble.customViews.BoardView;

public final class BoardViewBinding {

    public final BoardView boardView;

    private final BoardView rootView;

    private BoardViewBinding(BoardView rootView, BoardView boardView) {
        this.rootView = rootView;
        this.boardView = boardView;
    }

    public static BoardViewBinding bind(View view) {
        // A null view throws NullPointerException with the message "rootView"; a non-null view
        // that is not a BoardView fails the cast with ClassCastException instead.
        if (view != null) {
            BoardView boardView = (BoardView) view;
            return new BoardViewBinding(boardView, boardView);
        }
        throw new NullPointerException("rootView");
    }

    public static BoardViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added to parent only on request, as in the other bindings; parent
        // must be non-null when attachToParent is true.
        View inflate = inflater.inflate(LayoutIds.boardView, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public BoardView getRoot() {
        return this.rootView;
    }
}
