package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.common.DrawableIds;
import app.common.StringIds;

/**
 * Represents the footer block of post-game sharing image.
 */
public class FooterBlock implements ShareBlock {

    private final Paint paint = new Paint();
    private final Bitmap logo;
    private final String text;
    private final int textWidth;
    private final int[] footerSize;

    /**
     * Prepares the image fragment for the footer.
     * @param context The app context.
     */
    public FooterBlock(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false; //Don't use resolution-specific scaling
        logo = BitmapFactory.decodeResource(context.getResources(), DrawableIds.share_logo, options);
        // Without a density, the canvas draws the logo at its decoded pixel size instead of
        // rescaling it.
        logo.setDensity(Bitmap.DENSITY_NONE);
        paint.setColor(0xFF838181);
        // The text size is 30% of the logo height, so a 100 pixel logo gives 30 pixel text.
        float textHeight = logo.getHeight() * 30.0F / 100F;
        paint.setTextSize(textHeight);
        text = context.getString(StringIds.share_footer);
        textWidth = (int) Math.ceil(paint.measureText(text));
        // Width is logo, 10 pixel gap, text and 10 pixel margin. Height is the logo plus its 10
        // pixel top offset. A 100x100 logo with 120 pixel text gives 240x110.
        footerSize = new int[] {logo.getWidth() + 10 + textWidth + 10, logo.getHeight() + 10};
    }

    /**
     * Renders the footer block.
     * @param canvas The canvas on which to draw.
     */
    @Override
    public void draw(Canvas canvas) {
        // The text starts at x 0 and the logo follows it, so the text sits to the left of the
        // logo.
        canvas.drawText(text, 0, logo.getHeight() * 0.4364261F + 10, paint);
        canvas.drawBitmap(logo, textWidth + 10, 10, paint);
    }

    /**
     * Returns the width of this block in pixels.
     * @return The block width.
     */
    @Override
    public int getWidth() {
        return footerSize[0];
    }

    /**
     * Returns the height of this block in pixels.
     * @return The block height.
     */
    @Override
    public int getHeight() {
        return footerSize[1];
    }
}
