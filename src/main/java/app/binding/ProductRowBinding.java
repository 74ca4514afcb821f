package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;

/**
 * Handles for one store product row. card and the root are the same LinearLayout; card is not
 * looked up by id.
 */
public final class ProductRowBinding {

    public final LinearLayout card;

    public final ImageView icon;

    public final TextView title;

    public final TextView description;

    public final TextView featureLink;

    public final TextView statusView;

    public final Button buyButton;

    private final LinearLayout rootLayout;

    /**
     * Four TextView arguments sit side by side, so swapping them compiles and mislabels the
     * views. statusView takes the view under purchasedView.
     */
    private ProductRowBinding(LinearLayout linearLayout, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4, Button button, LinearLayout linearLayout2) {
        this.rootLayout = linearLayout;
        this.icon = imageView;
        this.title = textView;
        this.description = textView2;
        this.featureLink = textView3;
        this.statusView = textView4;
        this.buyButton = button;
        this.card = linearLayout2;
    }

    public static ProductRowBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.productIcon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ResourceIdsSecondary.productTitle;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = ResourceIdsSecondary.productDescription;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView2 != null) {
                    id = ResourceIdsSecondary.featureLink;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView3 != null) {
                        // StoreActivity also finds this view and the buy button by id in
                        // markPurchased.
                        id = ResourceIdsSecondary.purchasedView;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView4 != null) {
                            id = ResourceIdsSecondary.buyButton;
                            Button button = (Button) ViewBindings.findChildViewById(view, id);
                            if (button != null) {
                                // The root is cast last, once for each of the two fields.
                                return new ProductRowBinding((LinearLayout) view, imageView, textView, textView2, textView3, textView4, button, (LinearLayout) view);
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
     * attachToParent is true.
     */
    public static ProductRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(LayoutIds.productRow, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
