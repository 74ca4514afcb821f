/*
 * Gives typed access to the seven child views of one dictionary list row: a radio button, four
 * text views and two images. inflate creates the row detached and passes its root to bind. bind
 * runs seven id lookups in a set order, and the first null stops the chain and becomes a
 * NullPointerException carrying that view's resource name. A built binding holds direct
 * references, so later reads cost no lookups; getRoot hands back the root for adding to a list or
 * reading its state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

/**
 * Handles for one row of the dictionary list, with a LinearLayout root.
 */
public final class DictionaryItemBinding {

    public final RadioButton selectedCheck;

    public final TextView nameView;

    public final ImageView premiumBadge;

    public final TextView descriptionView;

    public final TextView descriptionUrlView;

    public final TextView sizeView;

    public final ImageView logoView;

    /**
     * Private and exposed only through getRoot. It is the view passed to bind, cast to
     * LinearLayout.
     */
    private final LinearLayout rootLayout;

    /**
     * Four TextView and two ImageView arguments repeat types, so a swap compiles and binds the
     * wrong view. Keep the order in step with the call in bind.
     */
    private DictionaryItemBinding(LinearLayout rootLayout, RadioButton selectedCheck, TextView nameView, ImageView premiumBadge, TextView descriptionView, TextView descriptionUrlView, TextView sizeView, ImageView logoView) {
        this.rootLayout = rootLayout;
        this.selectedCheck = selectedCheck;
        this.nameView = nameView;
        this.premiumBadge = premiumBadge;
        this.descriptionView = descriptionView;
        this.descriptionUrlView = descriptionUrlView;
        this.sizeView = sizeView;
        this.logoView = logoView;
    }

    /**
     * Lookups stop at the first null. A layout missing both the name view and the size view
     * reports only the name, because the size is never searched for.
     */
    public static DictionaryItemBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.dictionarySelectedCheck;
        // findChildViewById returns a plain View. If a view with this id has another class, this
        // cast throws ClassCastException at once, which is not turned into the missing-view error
        // below.
        RadioButton selectedCheck = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (selectedCheck != null) {
            id = ResourceIdsSecondary.dictionaryName;
            TextView nameView = (TextView) ViewBindings.findChildViewById(view, id);
            if (nameView != null) {
                id = ResourceIdsSecondary.dictionaryPremiumBadge;
                ImageView premiumBadge = (ImageView) ViewBindings.findChildViewById(view, id);
                if (premiumBadge != null) {
                    id = ResourceIdsSecondary.dictionaryDescription;
                    TextView descriptionView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (descriptionView != null) {
                        id = ResourceIdsSecondary.dictionaryDescriptionUrl;
                        TextView descriptionUrlView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (descriptionUrlView != null) {
                            id = ResourceIdsSecondary.dictionarySize;
                            TextView sizeView = (TextView) ViewBindings.findChildViewById(view, id);
                            if (sizeView != null) {
                                id = ResourceIdsSecondary.dictionaryLogo;
                                ImageView logoView = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (logoView != null) {
                                    // The constructor's argument order here must match its
                                    // parameter list exactly. Each name in this call is the local
                                    // found under the matching id above.
                                    return new DictionaryItemBinding((LinearLayout) view, selectedCheck, nameView, premiumBadge, descriptionView, descriptionUrlView, sizeView, logoView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id names the lookup that failed, since every successful step overwrote it before moving
        // on.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached so bind receives the layout root. parent must be non-null when
     * attachToParent is true.
     */
    public static DictionaryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for layout params. With false the row stays detached until
        // the optional addView below.
        View inflate = inflater.inflate(LayoutIds.dictionaryItem, parent, false);
        if (attachToParent) {
            // When attachToParent is true with a null parent, this call throws
            // NullPointerException.
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
