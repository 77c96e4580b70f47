/*
 * Draws a count badge, a filled red circle with bold white centred text, in the top-right corner
 * of whatever bounds the host gives it. setCount stores the text, decides whether it is shown and
 * asks for a redraw, and draw reads the bounds afresh each time.
 */
package in.evnedex.ecapkot.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import in.evnedex.ecapkot.R;

/**
 * The count drawn on the cart icon's ic_badge layer: a filled circle at the top right with the
 * number in it. A count of "0" or an empty one draws nothing.
 */
public class BadgeDrawable extends Drawable {

    private Paint mBadgePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();
    private String mCount = "";
    /**
     * Kept in step with mCount by setCount, so draw can return at once without looking at the
     * string.
     */
    private boolean mWillDraw = false;

    public BadgeDrawable(Context context) {
        // Twelve scaled pixels, so the digits follow the user's font-size setting.
        float mTextSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;

        mBadgePaint = new Paint();
        mBadgePaint.setColor(context.getResources().getColor(R.color.red));
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(context.getResources().getColor(R.color.white));
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // A quarter of the longer side: for 48x48 bounds the radius is 12, the centre is (35, 13)
        // and the drawn circle's radius is 17.5, so the circle reaches past the top and right
        // edges.
        float radius = ((Math.max(width, height) / 2)) / 2;
        float centerX = width - radius - 1;
        float centerY = radius + 1;
        canvas.drawCircle(centerX, centerY, radius + 5.5f, mBadgePaint);

        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // Centred alignment makes centerX the middle of the text, and lowering the baseline by
        // half the measured text height sets the digits roughly in the middle of the circle.
        canvas.drawText(mCount, centerX, centerY + (textHeight / 2f), mTextPaint);
    }

    /**
     * Sets the count shown on the badge.
     */
    public void setCount(String count) {
        mCount = count == null ? "" : count;
        // Null becomes an empty string; an empty string and "0" both hide the badge, and any other
        // text, numeric or not, is drawn.
        mWillDraw = !mCount.isEmpty() && !"0".equals(mCount);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
