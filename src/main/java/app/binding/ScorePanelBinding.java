/*
 * Binds a score panel layout with a LinearLayout root holding four rows of button, image and
 * layout, two ScrabbleButtons and a ScrollView. inflate builds it from LayoutIds.scorePanel and
 * passes it to bind. bind runs fifteen nested lookups and returns a binding only when all of them
 * succeed. It stores the root view twice, once as the root and once as fifthLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import sk.valvalin.scorabble.customViews.ScrabbleButton;

public final class ScorePanelBinding {

    public final Button firstButton;

    public final ImageView firstImage;

    public final LinearLayout firstLayout;

    public final Button secondButton;

    /**
     * Holds the view found under scorePanelSecondScrabbleButton, which bind resolves fifth.
     */
    public final ScrabbleButton scrabbleButton;

    public final ImageView secondImage;

    public final LinearLayout secondLayout;

    /**
     * Holds the view found under scorePanelScrabbleButton, which bind resolves eighth; the id
     * names and field names are paired crosswise, so check both when changing either.
     */
    public final ScrabbleButton secondScrabbleButton;

    public final Button thirdButton;

    public final ImageView thirdImage;

    public final LinearLayout thirdLayout;

    public final Button fourthButton;

    public final ImageView fourthImage;

    public final LinearLayout fourthLayout;

    /**
     * Never looked up by id: bind passes the root view itself here, so fifthLayout and getRoot()
     * return the same LinearLayout.
     */
    public final LinearLayout fifthLayout;

    public final ScrollView scrollView;

    /**
     * Set from the same object as fifthLayout, the view passed to bind.
     */
    private final LinearLayout rootLayout;

    /**
     * Seventeen parameters: the root, the four rows of button, image and layout interleaved with
     * the two ScrabbleButtons in lookup order, then the root again and the scroll view. The call
     * in bind must keep exactly this order, because several parameters share a type and a swap
     * would still compile.
     */
    private ScorePanelBinding(LinearLayout linearLayout, Button button, ImageView imageView, LinearLayout linearLayout2, Button button2, ScrabbleButton scrabbleButton, ImageView imageView2, LinearLayout linearLayout3, ScrabbleButton scrabbleButton2, Button button3, ImageView imageView3, LinearLayout linearLayout4, Button button4, ImageView imageView4, LinearLayout linearLayout5, LinearLayout linearLayout6, ScrollView scrollView2) {
        this.rootLayout = linearLayout;
        this.firstButton = button;
        this.firstImage = imageView;
        this.firstLayout = linearLayout2;
        this.secondButton = button2;
        this.scrabbleButton = scrabbleButton;
        this.secondImage = imageView2;
        this.secondLayout = linearLayout3;
        this.secondScrabbleButton = scrabbleButton2;
        this.thirdButton = button3;
        this.thirdImage = imageView3;
        this.thirdLayout = linearLayout4;
        this.fourthButton = button4;
        this.fourthImage = imageView4;
        this.fourthLayout = linearLayout5;
        this.fifthLayout = linearLayout6;
        this.scrollView = scrollView2;
    }

    /**
     * Lookups run first button, image and layout; second button, second ScrabbleButton, second
     * image and layout; the other ScrabbleButton; third and fourth button, image and layout; then
     * the scroll view. If the third image is missing, the message names scorePanelThirdImage and
     * none of the seven later ids are queried.
     */
    public static ScorePanelBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.scorePanelFirstButton;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = ResourceIdsSecondary.scorePanelFirstImage;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = ResourceIdsSecondary.scorePanelFirstLayout;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (linearLayout != null) {
                    id = ResourceIdsSecondary.scorePanelSecondButton;
                    Button button2 = (Button) ViewBindings.findChildViewById(view, id);
                    if (button2 != null) {
                        id = ResourceIdsSecondary.scorePanelSecondScrabbleButton;
                        // This view, from scorePanelSecondScrabbleButton, is passed as the
                        // scrabbleButton field.
                        ScrabbleButton scrabbleButton = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
                        if (scrabbleButton != null) {
                            id = ResourceIdsSecondary.scorePanelSecondImage;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageView2 != null) {
                                id = ResourceIdsSecondary.scorePanelSecondLayout;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (linearLayout2 != null) {
                                    id = ResourceIdsSecondary.scorePanelScrabbleButton;
                                    // This view, from scorePanelScrabbleButton, is passed as the
                                    // secondScrabbleButton field.
                                    ScrabbleButton scrabbleButton2 = (ScrabbleButton) ViewBindings.findChildViewById(view, id);
                                    if (scrabbleButton2 != null) {
                                        id = ResourceIdsSecondary.scorePanelThirdButton;
                                        Button button3 = (Button) ViewBindings.findChildViewById(view, id);
                                        if (button3 != null) {
                                            id = ResourceIdsSecondary.scorePanelThirdImage;
                                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (imageView3 != null) {
                                                id = ResourceIdsSecondary.scorePanelThirdLayout;
                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                if (linearLayout3 != null) {
                                                    id = ResourceIdsSecondary.scorePanelFourthButton;
                                                    Button button4 = (Button) ViewBindings.findChildViewById(view, id);
                                                    if (button4 != null) {
                                                        id = ResourceIdsSecondary.scorePanelFourthImage;
                                                        ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, id);
                                                        if (imageView4 != null) {
                                                            id = ResourceIdsSecondary.scorePanelFourthLayout;
                                                            LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                            if (linearLayout4 != null) {
                                                                // The root cast happens before the scroll view
                                                                // lookup, so a root that is not a LinearLayout
                                                                // throws ClassCastException here even if the scroll
                                                                // view would also be missing.
                                                                LinearLayout linearLayout5 = (LinearLayout) view;
                                                                id = ResourceIdsSecondary.scorePanelScrollView;
                                                                ScrollView scrollView2 = (ScrollView) ViewBindings.findChildViewById(view, id);
                                                                if (scrollView2 != null) {
                                                                    // linearLayout5, the root, is passed twice: first as
                                                                    // rootLayout and again as fifthLayout.
                                                                    return new ScorePanelBinding(linearLayout5, button, imageView, linearLayout, button2, scrabbleButton, imageView2, linearLayout2, scrabbleButton2, button3, imageView3, linearLayout3, button4, imageView4, linearLayout4, linearLayout5, scrollView2);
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
                        }
                    }
                }
            }
        }
        // Reached on any null lookup; id still holds the id of that lookup, so the message names
        // exactly the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ScorePanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so parent only supplies layout params; the view is
        // added to parent only when attachToParent is true, and parent must then be non-null.
        View inflate = inflater.inflate(LayoutIds.scorePanel, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        // Returns the root LinearLayout, the same object held in fifthLayout.
        return this.rootLayout;
    }
}
