package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import com.mobeta.android.dslv.DragSortListView;

import sk.valvalin.scorabble.customViews.CoachMark;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

/**
 * Handles for the game screen, with a FrameLayout root.
 */
public final class GameScreenBinding {

    public final ScrabbleButton firstButton;

    public final ScrabbleButton secondButton;

    public final ScrabbleButton thirdButton;

    public final CoachMark coachMark;

    public final FrameLayout frameLayout;

    public final DragSortListView listView;

    public final LinearLayout layout;

    public final FrameLayout secondFrame;

    public final LinearLayout thirdLayout;

    public final TextView textView;

    private final FrameLayout rootLayout;

    /**
     * Arguments are positional and repeat types (three ScrabbleButtons, three FrameLayouts, two
     * LinearLayouts), so a swap compiles and binds the wrong view. The first FrameLayout is the
     * root. frameLayout takes the view under gameScreenFrameLayout, and secondFrame takes the one
     * under gameScreenSecondFrame.
     */
    private GameScreenBinding(FrameLayout frameLayout2, ScrabbleButton scrabbleButton, ScrabbleButton scrabbleButton2, ScrabbleButton scrabbleButton3, CoachMark coachMark2, FrameLayout frameLayout3, DragSortListView dragSortListView, LinearLayout linearLayout, FrameLayout frameLayout4, LinearLayout linearLayout2, TextView textView2) {
        this.rootLayout = frameLayout2;
        this.firstButton = scrabbleButton;
        this.secondButton = scrabbleButton2;
        this.thirdButton = scrabbleButton3;
        this.coachMark = coachMark2;
        this.frameLayout = frameLayout3;
        this.listView = dragSortListView;
        this.layout = linearLayout;
        this.secondFrame = frameLayout4;
        this.thirdLayout = linearLayout2;
        this.textView = textView2;
    }

    /**
     * Lookups run in a fixed order and stop at the first absent view. A view with a matching id
     * but another type fails its cast with ClassCastException rather than the NullPointerException
     * below.
     */
    public static GameScreenBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.gameScreenFirstButton;
        ScrabbleButton scrabbleButton = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
        if (scrabbleButton != null) {
            id = ResourceIdsSecondary.gameScreenSecondButton;
            ScrabbleButton scrabbleButton2 = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
            if (scrabbleButton2 != null) {
                id = ResourceIdsSecondary.gameScreenThirdButton;
                ScrabbleButton scrabbleButton3 = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
                if (scrabbleButton3 != null) {
                    id = ResourceIdsSecondary.gameScreenCoachMark;
                    CoachMark coachMark2 = (CoachMark) ViewBindings.findChildViewById(view, id);
                    if (coachMark2 != null) {
                        id = ResourceIdsSecondary.gameScreenFrameLayout;
                        FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, id);
                        if (frameLayout2 != null) {
                            id = ResourceIdsSecondary.gameScreenListView;
                            DragSortListView dragSortListView = (DragSortListView) ViewBindings.findChildViewById(view, id);
                            if (dragSortListView != null) {
                                id = ResourceIdsSecondary.gameScreenLayout;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (linearLayout != null) {
                                    id = ResourceIdsSecondary.gameScreenSecondFrame;
                                    FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (frameLayout3 != null) {
                                        id = ResourceIdsSecondary.gameScreenThirdLayout;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                        if (linearLayout2 != null) {
                                            id = ResourceIdsSecondary.gameScreenTextView;
                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textView2 != null) {
                                                // The root is cast only after every child was found,
                                                // so a root that is not a FrameLayout throws
                                                // ClassCastException here.
                                                return new GameScreenBinding((FrameLayout) view, scrabbleButton, scrabbleButton2, scrabbleButton3, coachMark2, frameLayout2, dragSortListView, linearLayout, frameLayout3, linearLayout2, textView2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached so bind receives the layout root, not parent. parent must be non-null when
     * attachToParent is true, and the view is already attached if bind then throws.
     */
    public static GameScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(LayoutIds.gameScreen, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRoot() {
        return this.rootLayout;
    }
}
