/*
 * Binds the main game screen layout, a FrameLayout root holding three ScrabbleButtons, a
 * CoachMark, two inner FrameLayouts, a DragSortListView, two LinearLayouts and a TextView. inflate
 * builds the tree from LayoutIds.gameScreen and hands it to bind. bind resolves the ten children
 * one after another with each lookup nested inside the previous success. It returns a binding only
 * when all ten are present and otherwise throws naming the first missing id.
 */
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

public final class GameScreenBinding {

    public final ScrabbleButton firstButton;

    public final ScrabbleButton secondButton;

    public final ScrabbleButton thirdButton;

    public final CoachMark coachMark;

    public final FrameLayout frameLayout;

    /**
     * The drag-sortable list view from the dslv library; the binding only holds the reference, and
     * any adapter or drag listener must be set by the caller.
     */
    public final DragSortListView listView;

    public final LinearLayout layout;

    public final FrameLayout secondFrame;

    public final LinearLayout thirdLayout;

    public final TextView textView;

    /**
     * The view passed to bind, cast to FrameLayout; it is the inflated root, not one of the
     * frameLayout or secondFrame children found below it.
     */
    private final FrameLayout rootLayout;

    private GameScreenBinding(FrameLayout rootLayout, ScrabbleButton firstButton, ScrabbleButton secondButton, ScrabbleButton thirdButton, CoachMark coachMark, FrameLayout frameLayout, DragSortListView listView, LinearLayout layout, FrameLayout secondFrame, LinearLayout thirdLayout, TextView textView) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.coachMark = coachMark;
        this.frameLayout = frameLayout;
        this.listView = listView;
        this.layout = layout;
        this.secondFrame = secondFrame;
        this.thirdLayout = thirdLayout;
        this.textView = textView;
    }

    /**
     * Lookups run first, second and third button, coach mark, frame layout, list view, layout,
     * second frame, third layout, text view; if the coach mark is missing, the message names
     * gameScreenCoachMark and the six later ids are never queried.
     */
    public static GameScreenBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.gameScreenFirstButton;
        ScrabbleButton firstButton = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
        if (firstButton != null) {
            id = ResourceIdsSecondary.gameScreenSecondButton;
            ScrabbleButton secondButton = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
            if (secondButton != null) {
                id = ResourceIdsSecondary.gameScreenThirdButton;
                ScrabbleButton thirdButton = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
                if (thirdButton != null) {
                    id = ResourceIdsSecondary.gameScreenCoachMark;
                    CoachMark coachMark = (CoachMark) ViewBindings.findChildViewById(view, id);
                    if (coachMark != null) {
                        id = ResourceIdsSecondary.gameScreenFrameLayout;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                        if (frameLayout != null) {
                            id = ResourceIdsSecondary.gameScreenListView;
                            DragSortListView listView = (DragSortListView) ViewBindings.findChildViewById(view, id);
                            if (listView != null) {
                                id = ResourceIdsSecondary.gameScreenLayout;
                                LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (layout != null) {
                                    id = ResourceIdsSecondary.gameScreenSecondFrame;
                                    FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (secondFrame != null) {
                                        id = ResourceIdsSecondary.gameScreenThirdLayout;
                                        LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                        if (thirdLayout != null) {
                                            id = ResourceIdsSecondary.gameScreenTextView;
                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textView != null) {
                                                // Arguments are passed in lookup order, which is
                                                // also the constructor's parameter order; the root
                                                // cast happens only here, after all ten children
                                                // were found.
                                                return new GameScreenBinding((FrameLayout) view, firstButton, secondButton, thirdButton, coachMark, frameLayout, listView, layout, secondFrame, thirdLayout, textView);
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
        // Reached when any lookup returns null; getResourceName turns the numeric id into the
        // resource name shown in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static GameScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false gives the view layout params from parent without
        // attaching it; it is added only when attachToParent is true, and parent must then be
        // non-null.
        View inflate = inflater.inflate(LayoutIds.gameScreen, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the same FrameLayout that was passed to bind.
     */
    public FrameLayout getRoot() {
        return this.rootLayout;
    }
}
