/*
 * Binds one store product row: an icon, four text views and a buy button inside a LinearLayout.
 * inflate creates the row detached and passes it to bind. bind finds the six children in order and
 * fails with the first missing one's resource name. The root is stored twice, as rootLayout for
 * getRoot and as card, so both handles reach the same view.
 */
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

    /**
     * Same object as rootLayout: setting a background or listener through card changes the row
     * root itself.
     */
    public final LinearLayout card;

    public final ImageView icon;

    public final TextView title;

    public final TextView description;

    public final TextView featureLink;

    public final TextView statusView;

    public final Button buyButton;

    /**
     * Read through getRoot, which returns the same LinearLayout as card.
     */
    private final LinearLayout rootLayout;

    /**
     * Four TextView arguments sit side by side, so swapping them compiles and mislabels the
     * views. statusView takes the view under purchasedView.
     */
    private ProductRowBinding(LinearLayout rootLayout, ImageView icon, TextView title, TextView description, TextView featureLink, TextView statusView, Button buyButton, LinearLayout card) {
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.featureLink = featureLink;
        this.statusView = statusView;
        this.buyButton = buyButton;
        this.card = card;
    }

    /**
     * Six lookups run in order: icon, title, description, feature link, purchased view, buy
     * button. card needs none, since it is the root.
     */
    public static ProductRowBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.productIcon;
        // A view found under this id but of another class throws ClassCastException here, not the
        // missing-view error.
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (icon != null) {
            id = ResourceIdsSecondary.productTitle;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = ResourceIdsSecondary.productDescription;
                TextView description = (TextView) ViewBindings.findChildViewById(view, id);
                if (description != null) {
                    id = ResourceIdsSecondary.featureLink;
                    TextView featureLink = (TextView) ViewBindings.findChildViewById(view, id);
                    if (featureLink != null) {
                        // StoreActivity also finds this view and the buy button by id in
                        // markPurchased.
                        id = ResourceIdsSecondary.purchasedView;
                        TextView statusView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (statusView != null) {
                            id = ResourceIdsSecondary.buyButton;
                            Button buyButton = (Button) ViewBindings.findChildViewById(view, id);
                            if (buyButton != null) {
                                // The root is cast last, once for each of the two fields.
                                return new ProductRowBinding((LinearLayout) view, icon, title, description, featureLink, statusView, buyButton, (LinearLayout) view);
                            }
                        }
                    }
                }
            }
        }
        // Reached from any null lookup. id names the first view not found, because later lookups
        // never ran.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached so bind receives the layout root, not parent. parent must be non-null when
     * attachToParent is true.
     */
    public static ProductRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent gives the inflater layout params for the root; false keeps the row detached until
        // the optional addView.
        View inflate = inflater.inflate(LayoutIds.productRow, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null or this call throws.
            parent.addView(inflate);
        }
        // bind receives the freshly inflated root, which is a LinearLayout in this layout, so its
        // casts hold.
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
