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

    private final LinearLayout rootLayout;

    /**
     * Four TextView and two ImageView arguments repeat types, so a swap compiles and binds the
     * wrong view. Keep the order in step with the call in bind.
     */
    private DictionaryItemBinding(LinearLayout linearLayout, RadioButton radioButton, TextView textView, ImageView imageView, TextView textView2, TextView textView3, TextView textView4, ImageView imageView2) {
        this.rootLayout = linearLayout;
        this.selectedCheck = radioButton;
        this.nameView = textView;
        this.premiumBadge = imageView;
        this.descriptionView = textView2;
        this.descriptionUrlView = textView3;
        this.sizeView = textView4;
        this.logoView = imageView2;
    }

    public static DictionaryItemBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.dictionarySelectedCheck;
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, id);
        if (radioButton != null) {
            id = ResourceIdsSecondary.dictionaryName;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = ResourceIdsSecondary.dictionaryPremiumBadge;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = ResourceIdsSecondary.dictionaryDescription;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = ResourceIdsSecondary.dictionaryDescriptionUrl;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView3 != null) {
                            id = ResourceIdsSecondary.dictionarySize;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView4 != null) {
                                id = ResourceIdsSecondary.dictionaryLogo;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (imageView2 != null) {
                                    return new DictionaryItemBinding((LinearLayout) view, radioButton, textView, imageView, textView2, textView3, textView4, imageView2);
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
     * Inflates detached so bind receives the layout root. parent must be non-null when
     * attachToParent is true.
     */
    public static DictionaryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(LayoutIds.dictionaryItem, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
