package in.evnedex.ecapkot.Util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide effects for panels that are shown and hidden. The methods are static, so they also work
 * through a field of this type that was never assigned.
 */
public class AniEfx {

    private static final long DURATION = 300;

    public static void slide_up(Context ctx, View v) {
        slide(v, 0.0f, -1.0f);
    }

    public static void slide_down(Context ctx, View v) {
        slide(v, -1.0f, 0.0f);
    }

    private static void slide(View v, float fromY, float toY) {
        if (v == null) {
            return;
        }
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(DURATION);
        v.startAnimation(a);
    }
}
