package app.share;

import android.graphics.Canvas;

/**
 * Represents a block (section) of post-game image to be shared.
 */
interface ShareBlock {

    /**
     * Draws the block.
     * @param canvas The canvas to draw to.
     */
    void draw(Canvas canvas);

    /**
     * Returns the width of the pre-defined block size for rendering.
     * @return The required block width
     */
    int getWidth();

    /**
     * Returns the height of the pre-defined block size for rendering.
     * @return The required block height
     */
    int getHeight();
}
