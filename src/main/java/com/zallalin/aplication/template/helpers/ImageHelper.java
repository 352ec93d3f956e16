/*
 * A single static dp-to-pixel conversion.
 */
package com.zallalin.aplication.template.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

public class ImageHelper {

    /**
     * Converts density-independent pixels into pixels of this screen.
     */
    public static float convertDpToPixel(float dp, Context context) {
        // DENSITY_DEFAULT is 160, so 10 dp on a 480 dpi screen gives 30 px. Float division keeps
        // densities such as 420 exact: 10 dp gives 26.25 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
