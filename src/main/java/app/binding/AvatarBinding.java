/*
 * Wraps an inflated view tree whose root is a FrameLayout and keeps direct references to an
 * ImageView and a RoundedImageView found inside it. inflate builds the tree from LayoutIds.avatar
 * and passes it to bind. bind looks up each child by id and throws as soon as one is absent, so
 * callers never get a partly filled binding. Callers then read the public fields and getRoot
 * instead of repeating lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import app.common.LayoutIds;
import app.common.ResourceIdsSecondary;
import com.makeramen.roundedimageview.RoundedImageView;

public final class AvatarBinding {

    public final RoundedImageView avatarView;

    public final ImageView imageView;

    /**
     * Private, so it is read only through getRoot; bind casts the given view itself to
     * FrameLayout, so any other root type throws ClassCastException.
     */
    private final FrameLayout rootLayout;

    private AvatarBinding(FrameLayout rootLayout, ImageView imageView, RoundedImageView avatarView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.avatarView = avatarView;
    }

    public static AvatarBinding bind(View view) {
        // id always holds the last looked-up view, so a failure reports the missing one
        int id = ResourceIdsSecondary.imageView;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = ResourceIdsSecondary.avatarImageView;
            RoundedImageView avatarView = (RoundedImageView) ViewBindings.findChildViewById(view, id);
            if (avatarView != null) {
                return new AvatarBinding((FrameLayout) view, imageView, avatarView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static AvatarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets the parent supply layout params but defers
        // attaching, so the view is added only when attachToParent is true, and parent must then
        // be non-null.
        View inflate = inflater.inflate(LayoutIds.avatar, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRoot() {
        return this.rootLayout;
    }
}
