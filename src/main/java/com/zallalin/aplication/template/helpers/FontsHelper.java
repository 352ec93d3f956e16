/*
 * Loads three typefaces from the app's assets once and shares them through a single instance, so
 * every view gets the same Typeface objects.
 */
package com.zallalin.aplication.template.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class FontsHelper {

    private static FontsHelper sInstance;

    private Typeface fontMain;
    private Typeface fontBold;
    private Typeface fontSecretFolder;

    private FontsHelper(Context mContext) {
        fontMain = Typeface.createFromAsset(mContext.getAssets(), "light.ttf");
        fontBold = Typeface.createFromAsset(mContext.getAssets(), "bold.otf");
        fontSecretFolder = Typeface.createFromAsset(mContext.getAssets(), "NunitoSansLight.ttf");
    }


    /**
     * The context is read only on the first call; later calls get the already loaded fonts.
     */
    public static synchronized FontsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontsHelper(context);
        }
        return sInstance;
    }

    public Typeface getFontMain() {
        return fontMain;
    }
    public Typeface getFontBold() {
        return fontBold;
    }
    public Typeface getFontSecretFolder() {
        return fontSecretFolder;
    }
}
