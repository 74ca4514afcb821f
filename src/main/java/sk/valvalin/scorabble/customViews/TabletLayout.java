/*
 * Arranges exactly five children in a fixed pattern and paints a gradient backdrop with a raised
 * semicircular bump. The pattern is a pane right of a sidebar, a full-size child, the sidebar, an
 * optional footer along the bottom, and a panel floating over the pane. onMeasure measures the
 * footer first. computeChildBounds then turns the available size into a flat array of left, top,
 * right, bottom quadruples, which onMeasure and onLayout both read. onLayout also empties the
 * cached path and resolves the selected view, so the next onDraw rebuilds the bump centred over
 * that view. With any other child count, every child fills the whole area.
 */
package sk.valvalin.scorabble.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import app.common.ColorIds;
import app.common.StyleableIds;

public class TabletLayout extends ViewGroup {

  /**
   * Cached outline of the gradient area. onLayout empties it, and so does onDraw when the arc
   * centre or size changes. onDraw rebuilds it only when it is empty.
   */
  private final Path path = new Path();
  private final Paint paint = new Paint();

  private View selectedView;
  /**
   * The arc centre and size the cached path was built with, compared in onDraw to decide whether
   * to rebuild.
   */
  private float arcCenterX;
  private float arcSize;
  /**
   * Resource id from the selectedView attribute, or -1 when the attribute is absent; onLayout
   * looks it up.
   */
  private int selectedViewId;

  public TabletLayout(Context context, AttributeSet attr) {
    super(context, attr);

    TypedArray array = context.obtainStyledAttributes(attr, StyleableIds.TabletLayout);
    selectedViewId = array.getResourceId(StyleableIds.TabletLayout_selectedView, -1);
    array.recycle();

    initPaint();
  }

  /**
   * Uses the height unless 30% of it exceeds the width. For example, width 1000 and height 800
   * gives 240, which is not greater than 1000, so the result is 800. Width 200 and height 800
   * gives 240 > 200, so the result is 140.
   */
  private int computeTabWidth(final int width, final int height) {
    int tabWidth = height;

    if (tabWidth * 30 / 100 > width) {
      // height is too large
      tabWidth = width * 70 / 100;
    }

    return tabWidth;
  }

  /**
   * Adds the view's left to those of its ancestors, stopping at the child of the root view, which
   * gives an x in root coordinates; onDraw uses it as the arc centre.
   */
  private int getOffsetLeft(View view) {
    if (view.getParent() == view.getRootView()) {
      return view.getLeft();
    } else {
      return view.getLeft() + getOffsetLeft((View) view.getParent());
    }
  }

  private void initPaint() {
    // A ViewGroup skips onDraw by default, so without this call the backdrop would never paint.
    setWillNotDraw(false);
    paint.setAntiAlias(true);
  }

  /**
   * Only r - l and b - t are used, and every quadruple is relative to (0, 0). When fillExactly is
   * true, the floating panel is also measured here so that its size can place it.
   */
  private int[] computeChildBounds(int l, int t, int r, int b, boolean fillExactly) {
    final int[] bounds = new int[getChildCount() * 4];

    final int width = r - l;
    final int height = b - t;

    final int tabWidth = computeTabWidth(width, height);

    // Any count other than five puts every child over the whole area.
    if (getChildCount() != 5) {
      for (int i = 0, j = 0; i < getChildCount(); i++, j += 4) {
        bounds[j + 0] = 0;
        bounds[j + 1] = 0;
        bounds[j + 2] = width;
        bounds[j + 3] = height;
      }
      return bounds;
    }

    // Relies on onMeasure having measured the footer before this call.
    final boolean hasFooter = getChildAt(3).getVisibility() != GONE;
    final int footerHeight = hasFooter ? getChildAt(3).getMeasuredHeight() : 0;

    // The sidebar is capped at 550dp and the margin is 1/30 of it. For example, a 450 px sidebar
    // gives a 15 px margin.
    final int sidebarWidth = Math.min(tabWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 550, getResources().getDisplayMetrics()));
    final int margin = sidebarWidth / 30;

    // Child 0 starts one margin past the sidebar and stops one margin above the footer.
    bounds[0] = sidebarWidth + margin;
    bounds[1] = margin;
    bounds[2] = width - margin;
    bounds[3] = height - margin - footerHeight;

    bounds[4] = 0;
    bounds[5] = 0;
    bounds[6] = width;
    bounds[7] = height;

    // The sidebar shares child 0's bottom edge.
    bounds[8] = margin;
    bounds[9] = margin;
    bounds[10] = sidebarWidth - margin;
    bounds[11] = bounds[3];

    // footer
    if (hasFooter) {
      // A hidden footer leaves its quadruple at zero; onLayout skips GONE children.
      bounds[12] = 0;
      bounds[13] = height - footerHeight;
      bounds[14] = width;
      bounds[15] = height;
    }

    // dialog
    final View child = getChildAt(4);

    // A panel that is not VISIBLE keeps a zero quadruple, so onMeasure measures it as 0 by 0.
    if (child.getVisibility() == VISIBLE) {
      final int dialogLeft = bounds[0];
      final int dialogRight = bounds[2];
      final int dialogWidth = dialogRight - dialogLeft;

      if (fillExactly) {
        // The width is the pane width, capped at 400dp. The height is unspecified, so the panel
        // chooses its own height.
        final int widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) Math.min(dialogWidth, getResources().getDisplayMetrics().density * 400), MeasureSpec.EXACTLY);
        final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        child.measure(widthMeasureSpec, heightMeasureSpec);
      }

      // Centres the panel two thirds of the way down the usable height, clamped to one margin
      // above the footer. For example, height 800, no footer, margin 15 and panel height 200 gives
      // 770*2/3 = 513, plus 15, plus 100, which is 628.
      final int dialogBottom = Math.min((height - footerHeight - 2 * margin) * 2 / 3 + margin + child.getMeasuredHeight() / 2, height - footerHeight - margin);
      // Despite its name, this is the panel's right edge: the pane centre plus half the panel
      // width, clamped to one margin from the right.
      final int dialogCenter = Math.min((dialogLeft + dialogRight) / 2 + child.getMeasuredWidth() / 2, width - margin);

      bounds[16] = dialogCenter - child.getMeasuredWidth();
      bounds[17] = dialogBottom - child.getMeasuredHeight();
      bounds[18] = dialogCenter;
      bounds[19] = dialogBottom;
    }


    return bounds;
  }

  public void drawBackground(Canvas canvas) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(0xE6E3DCBF);
    canvas.drawPath(path, paint);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Shifts drawing so the path's origin sits inside the padding.
    canvas.translate(getPaddingLeft(), getPaddingTop());

    int computedTabWidth = computeTabWidth(getWidth(), getHeight());

    final float arcSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
    // With no selected view, the bump is centred over the area right of the tab width.
    final float arcCenterX = (selectedView == null
        ? computedTabWidth + (getWidth() - computedTabWidth) / 2f
        : getOffsetLeft(selectedView) + selectedView.getWidth() / 2f);

    if (this.arcCenterX != arcCenterX || this.arcSize != arcSize) {
      path.rewind();
    }

    if (path.isEmpty()) {
      this.arcCenterX = arcCenterX;
      this.arcSize = arcSize;

      path.rewind();

      // Unit shapes: a circle of radius 1 and two small side arcs that meet it at y = 0. Scaling
      // by arcSize and shifting puts the circle's centre at (arcCenterX, arcSize), so its top
      // touches y = 0.
      final RectF circle = new RectF(-1, -1, 1, 1);
      final RectF leftStart = new RectF(-1.45f, -0.2f, -1, 0);
      final RectF rightEnd = new RectF(1, -0.2f, 1.45f, 0);

      final Matrix matrix = new Matrix();
      matrix.postScale(arcSize, arcSize);
      matrix.postTranslate(arcCenterX, arcSize);
      matrix.mapRect(circle);
      matrix.mapRect(leftStart);
      matrix.mapRect(rightEnd);

      // The edges slope 4° down away from the bump. For example, an arc centre at x = 500 gives
      // about 35 px plus arcSize at the left edge.
      final float tana = (float) Math.tan(Math.toRadians(4));

      // Traces bottom-left, up the left edge, through the left fillet, over the top of the circle
      // from -175° to -5°, through the right fillet, down the slope to the right edge, then back
      // along the bottom.
      path.moveTo(0, getHeight());
      path.lineTo(0, arcCenterX * tana + arcSize);
      path.arcTo(leftStart, 86, -91);

      path.arcTo(circle, -175, 170);
      path.arcTo(rightEnd, -175, -81);
      path.lineTo(getWidth(), (getWidth() - arcCenterX) * tana + arcSize);
      path.lineTo(getWidth(), getHeight());
      path.lineTo(0, getHeight());
    }

    // The whole canvas is first filled with the background colour; edit mode fills a rectangle of
    // the view's size instead.
    paint.setColor(getResources().getColor(ColorIds.background));

    if (isInEditMode()) {
      canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
    else {
      canvas.drawPaint(paint);
    }

    // The gradient runs from the top to the bottom of the view. The shader is removed afterwards
    // so later solid fills with this paint are not shaded.
    final Shader shader = new LinearGradient(0, 0, 0, getHeight(),
        getResources().getColor(ColorIds.bgStart),
        getResources().getColor(ColorIds.bgEnd),
        android.graphics.Shader.TileMode.CLAMP);

    paint.setShader(shader);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPath(path, paint);
    paint.setShader(null);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Padding is removed from the edges, but computeChildBounds keeps only the resulting width and
    // height.
    final int[] childBounds = computeChildBounds(l + getPaddingLeft(), t + getPaddingTop(), r - getPaddingRight(), b - getPaddingBottom(), true);

    // Steps one child per quadruple; GONE children keep their previous position.
    for (int i = 0, j = 0; j < childBounds.length; i++, j += 4) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        child.layout(childBounds[j], childBounds[j + 1], childBounds[j + 2], childBounds[j + 3]);
      }
    }

    // Empties the path so the next onDraw rebuilds it for the new size. Looking up id -1 yields
    // null.
    path.rewind();
    selectedView = findViewById(selectedViewId);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An unspecified side yields a fixed 100 by 100 without measuring any child.
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      setMeasuredDimension(100, 100);
      return;
    }

    final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

    // Child 3 is measured first because its measured height feeds footerHeight in
    // computeChildBounds. The loop below then skips it so that measurement is kept.
    final View footer = getChildAt(3);
    // The count check runs first, so the footer's visibility is only read when a fifth child
    // exists.
    final boolean footerVisible = getChildCount() == 5 && footer.getVisibility() != GONE;

    if (footerVisible) {
      final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      // The footer gets the full width and may take at most the full height; its measured height
      // then sets footerHeight.
      final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

      footer.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    final int[] childBounds = computeChildBounds(0, 0, width, height, true);

    for (int i = 0, j = 0; j < childBounds.length; i++, j += 4) {
      // Every other child, including a GONE footer, is measured to exactly its quadruple.
      if (i != 3 || !footerVisible) {
        View child = getChildAt(i);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childBounds[j + 2] - childBounds[j], MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childBounds[j + 3] - childBounds[j + 1], MeasureSpec.EXACTLY);
        child.measure(childWidthSpec, childHeightSpec);
      }
    }

    // Reports the spec sizes, which include padding.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
  }

}
