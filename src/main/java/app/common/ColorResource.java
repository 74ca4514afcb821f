/*
 * Pairs a player color index, 0 to 3, with the color resolved from the matching PinnedColorIds
 * entry.
 */
package app.common;

import android.content.Context;

public class ColorResource {
    private static final int[] COLOR_IDS = {PinnedColorIds.playerColor1, PinnedColorIds.playerColor2, PinnedColorIds.playerColor3, PinnedColorIds.playerColor4};

    public final int color;
    public final int index;

    private ColorResource(Context ctx, int index) {
        // An index outside 0..3 throws ArrayIndexOutOfBoundsException.
        color = ctx.getResources().getColor(COLOR_IDS[index]);
        this.index = index;
    }

    public static ColorResource of(Context ctx, int index) {
        return new ColorResource(ctx, index);
    }
}
