/*
 * Feeds a RecyclerView from one mixed list that holds Skin entries, NativeAdItem markers and
 * EmptyItem markers, and picks each row's type from the runtime class of its entry. Skin rows show
 * a drawable preview through the Universal Image Loader and mark the skin whose id matches the
 * "curskinid" preference. Tapping another skin stores its id and finishes the hosting activity. Ad
 * rows ask the CMS library for a native ad at bind time; if none is returned, the entry is swapped
 * for an EmptyItem just after the bind, so the row becomes a blank layout. Preview heights come
 * from each bitmap's aspect ratio and a width kept in static fields on MainActivity, so all rows
 * share one measured width.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.MainActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.ImageHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;
import com.zallalin.aplication.template.models.Skin;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SkinsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter holds the list passed by the caller, not a copy, and setEmptyItemAtPosition
     * writes into it directly.
     */
    private ArrayList<Object> mData;
    private Activity mContext;
    private DisplayImageOptions options;
    /**
     * Drawable ids are looked up by name at run time; getIdentifier returns 0 when no drawable has
     * that name.
     */
    private int themeFrameResId, checkResId, selectResId;

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int SKIN = 0, AD = 1,EMPTY = 2;
    /**
     * The 0 here is always replaced in the constructor by the stored preference, which defaults to
     * 1 when unset.
     */
    private int selectedSkinId = 0;

    public static class NativeAdItem {
    }

    public static class EmptyItem {
    }


    public SkinsAdapter(ArrayList<Object> data, Activity context) {
        mData = data;
        mContext = context;
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. Decoded bitmaps are cached on
        // disk but not in memory.
        options = new DisplayImageOptions.Builder()//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//
                .cacheOnDisk(true)//
                .cacheInMemory(false) //
                .build();

        selectedSkinId = PreferencesManager.getInstance(context).getIntValue("curskinid", 1);

        themeFrameResId = mContext.getResources().getIdentifier("theme_frame", "drawable", mContext.getPackageName());
        checkResId = mContext.getResources().getIdentifier("check", "drawable", mContext.getPackageName());
        selectResId = mContext.getResources().getIdentifier("select", "drawable", mContext.getPackageName());
    }


    @Override
    public int getItemViewType(int position) {
        // A NativeAdItem maps to AD (1) and an EmptyItem to EMPTY (2). Every other object maps to
        // SKIN (0), and onBindViewHolder then casts it to Skin, so any other type in the list
        // throws ClassCastException.
        return mData.get(position) instanceof NativeAdItem ? AD : mData.get(position) instanceof EmptyItem ? EMPTY : SKIN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == SKIN) {
            View view = inflater.inflate(R.layout.item_skin, parent, false);
            viewHolder = new ViewOptionItem(view);
        } else if (viewType == AD) {
            View view = inflater.inflate(R.layout.item_native, parent, false);
            viewHolder = new ViewNativeItem(view);
        } else {
            // EMPTY rows are a bare RelativeLayout with no children and nothing bound to them.
            viewHolder = new EmptyHolder(new RelativeLayout(mContext));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // DISPLAY THE VIEW
        if (viewHolder.getItemViewType() == SKIN) {
            final ViewOptionItem skinHolder = (ViewOptionItem) viewHolder;
            final Skin mSkin = (Skin) mData.get(position);
            // The check drawable marks the selected skin; every other skin gets the select
            // drawable.
            if (selectedSkinId == mSkin.getId())
                skinHolder.selectI.setImageResource(checkResId);
            else
                skinHolder.selectI.setImageResource(selectResId);

            // Tapping the skin that is already selected does nothing. Otherwise the new id is
            // saved and the activity is finished, so the other rows are never rebound to move the
            // check mark.
            skinHolder.selectI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSkinId != mSkin.getId()) {
                        selectedSkinId = mSkin.getId();
                        PreferencesManager.getInstance(mContext).setIntValue("curskinid", selectedSkinId);
                        mContext.finish();
                    }
                }
            });

            // Same handler on the preview image, so tapping either the marker or the preview
            // selects the skin.
            skinHolder.skinImageI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSkinId != mSkin.getId()) {
                        selectedSkinId = mSkin.getId();
                        PreferencesManager.getInstance(mContext).setIntValue("curskinid", selectedSkinId);
                        mContext.finish();
                    }
                }
            });

            skinHolder.skinNameT.setText(mSkin.getName());

            // Makes sure the ImageLoader singleton is configured before displayImage is called,
            // since calling it on an uninitialised loader throws.
            if (!ImageLoader.getInstance().isInited()) {
                ((UIApplication) mContext.getApplication()).initImageLoader();
            }

            ImageLoader.getInstance().displayImage("drawable://" + mSkin.getResId(), skinHolder.skinImageI, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null && loadedImage != null) {
                        // Example: a 400x300 bitmap gives a ratio of 1.333. With a shared width of
                        // 720, the row height becomes 720 / 1.333 = 540.
                        float aspectRatio = loadedImage.getWidth() / (float) loadedImage.getHeight();
                        float widthOfItem = view.getWidth();
                        Log.d("Logic", "I " + String.valueOf(MainActivity.widthOfItem));
                        // The shared width only ever grows: it keeps the largest row width
                        // measured so far. A view that is not laid out yet reports 0 and leaves
                        // the width unchanged.
                        if (widthOfItem > MainActivity.widthOfItem)
                            MainActivity.widthOfItem = widthOfItem;


                        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        mLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        // If no row has been measured yet and the shared width is still 0, the
                        // height is set to 0.
                        mLayoutParams.height = (int) (MainActivity.widthOfItem / aspectRatio);
                        view.setLayoutParams(mLayoutParams);
                    }


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else if (viewHolder.getItemViewType() == AD) {
            final ViewNativeItem adHolder = (ViewNativeItem) viewHolder;
            if (mData.get(position) instanceof NativeAdItem) {
                // Native Advertisements
                final CMSAd mCmsAd = CMSMain.getNativeAdForActionID(mContext,
                        mContext.getString(R.string.cms_native));
                if (mCmsAd != null) {
                    adHolder.nativeNameT.setText(mCmsAd.getName());
                    adHolder.callToActionT.setText(mCmsAd.getCallToAction());

                    // The CMS ad can supply an extra view that has to be shown with it; that view
                    // goes into the dedicated container.
                    View mustView = mCmsAd.mustIncludeView(mContext);
                    // Cleared first so a rebound or recycled row never stacks the required view.
                    adHolder.nativeAdMustInculdeR.removeAllViews();
                    if (mustView != null)
                        adHolder.nativeAdMustInculdeR.addView(mustView);
                    List<View> mViews = new ArrayList<>();
                    mViews.add(adHolder.nativeImageI);
                    mViews.add(adHolder.nativeNameT);
                    mViews.add(adHolder.callToActionT);
                    // Registers the image, title and call-to-action views with the ad so taps on
                    // them count as ad interactions.
                    mCmsAd.registerViewForInteraction(mContext, adHolder.nativeContainerR, mViews);

                    // The ad content stays hidden until the image load finishes. Failure and
                    // cancel reveal the text and required view, but only a completed load makes
                    // the image itself visible.
                    adHolder.nativeImageI.setVisibility(View.GONE);
                    adHolder.nativeNameT.setVisibility(View.GONE);
                    adHolder.callToActionT.setVisibility(View.GONE);
                    adHolder.nativeAdMustInculdeR.setVisibility(View.GONE);

                    if (!ImageLoader.getInstance().isInited()) {
                        ((UIApplication) mContext.getApplication()).initImageLoader();
                    }

                    ImageLoader.getInstance().displayImage(mCmsAd.splashHorizontalLink(), adHolder.nativeImageI, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            adHolder.nativeLoadingL.setVisibility(View.VISIBLE);
                            adHolder.nativeLoadingL.smoothToShow();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            adHolder.nativeLoadingL.smoothToHide();
                            adHolder.nativeNameT.setVisibility(View.VISIBLE);
                            adHolder.callToActionT.setVisibility(View.VISIBLE);
                            adHolder.nativeAdMustInculdeR.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            adHolder.nativeNameT.setVisibility(View.VISIBLE);
                            adHolder.callToActionT.setVisibility(View.VISIBLE);
                            adHolder.nativeAdMustInculdeR.setVisibility(View.VISIBLE);
                            adHolder.nativeLoadingL.smoothToHide();
                            adHolder.nativeImageI.setVisibility(View.VISIBLE);
                            if (view != null && loadedImage != null) {
                                float aspectRatio = loadedImage.getWidth() / (float) loadedImage.getHeight();
                                float widthOfNative = view.getWidth();
                                Log.d("Logic", "N " + String.valueOf(MainActivity.widthOfNative));
                                // Unlike widthOfItem, any positive width replaces the stored
                                // value, even a smaller one. Example: ratio 2.0 with width 1080
                                // gives a height of 540.
                                if (widthOfNative > 0)
                                    MainActivity.widthOfNative = widthOfNative;

                                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                mLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                mLayoutParams.height = (int) (MainActivity.widthOfNative / aspectRatio);
                                view.setLayoutParams(mLayoutParams);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            adHolder.nativeLoadingL.smoothToHide();
                            adHolder.nativeNameT.setVisibility(View.VISIBLE);
                            adHolder.callToActionT.setVisibility(View.VISIBLE);
                            adHolder.nativeAdMustInculdeR.setVisibility(View.VISIBLE);
                        }
                    });

                    // The ad is reported as used as soon as its image load starts, without waiting
                    // for the load to succeed.
                    CMSMain.nativeAdUsed(mContext, mCmsAd.getAdID());
                } else {
                    // No ad is available for this action id, so the row is turned into an empty
                    // item.
                    setEmptyItemAtPosition(position);
                }
            }
        }
    }

    /**
     * Theme colors, font and frame are applied once when the holder is created, not on every bind.
     */
    private class ViewOptionItem extends RecyclerView.ViewHolder {


        RelativeLayout skinContainerR;
        ImageView selectI, skinImageI;
        AutofitTextView skinNameT;


        ViewOptionItem(View v) {

            super(v);

            skinContainerR = v.findViewById(R.id.skinContainerR);
            skinContainerR.setBackgroundResource(themeFrameResId);

            selectI = v.findViewById(R.id.selectI);

            skinImageI = v.findViewById(R.id.skinImageI);

            skinNameT = v.findViewById(R.id.skinNameT);

            // The theme value is a hex color without '#'. Color.parseColor throws
            // IllegalArgumentException if the result is not a valid color string.
            skinNameT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("themeNameColor", "ffffff")));
            skinNameT.setTypeface(FontsHelper.getInstance(mContext).getFontMain());

        }

    }

    /**
     * Caches the native ad row's views and styles them from theme values when the holder is
     * created.
     */
    private class ViewNativeItem extends RecyclerView.ViewHolder {


        RelativeLayout nativeContainerR, nativeAdMustInculdeR;
        AutofitTextView nativeNameT, callToActionT;
        ImageView nativeImageI;
        AVLoadingIndicatorView nativeLoadingL;


        ViewNativeItem(View v) {

            super(v);


            nativeContainerR = v.findViewById(R.id.nativeContainerR);

            nativeAdMustInculdeR = v.findViewById(R.id.nativeAdMustInculdeR);

            nativeNameT = v.findViewById(R.id.nativeNameT);

            callToActionT = v.findViewById(R.id.callToActionT);

            nativeImageI = v.findViewById(R.id.nativeImageI);

            nativeNameT.setTypeface(FontsHelper.getInstance(mContext).getFontMain());
            callToActionT.setTypeface(FontsHelper.getInstance(mContext).getFontMain());

            nativeLoadingL = v.findViewById(R.id.nativeLoadingL);

            // The loading indicator uses the same color as the ad title.
            nativeLoadingL.setIndicatorColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesThemesTitleColor", "ffffff")));

            nativeContainerR.setBackgroundColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesThemesBgdColor")));

            nativeNameT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesThemesTitleColor", "ffffff")));
            callToActionT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesThemesCtaTextColor", "ffffff")));

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);

            // The eight radii are x and y pairs for the four corners, so every corner gets the
            // same 5dp rounding.
            if (Constants.getInstance().getValue("nativesThemesCtaRadius").equalsIgnoreCase("YES")) {
                float rad = ImageHelper.convertDpToPixel(5, mContext);
                shape.setCornerRadii(new float[]{rad, rad, rad, rad, rad, rad, rad, rad});
            }

            shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesThemesCtaBgdColor")));
            // An optional 3dp border, drawn only when the theme value is "YES" in any letter case.
            if (Constants.getInstance().getValue("nativesThemesCtaStroke").equalsIgnoreCase("YES"))
                shape.setStroke((int) ImageHelper.convertDpToPixel(3, mContext), Color.parseColor("#" + Constants.getInstance().getValue("nativesThemesCtaStrokeColor")));
            // The shape is built fresh for each holder, so call-to-action buttons never share one
            // drawable.
            callToActionT.setBackgroundDrawable(shape);

        }

    }

    /**
     * Holder for EMPTY rows; it only wraps the plain layout created in onCreateViewHolder.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Called from onBindViewHolder, and RecyclerView throws IllegalStateException if notify
     * methods run while it is computing a layout. Posting with a 10 ms delay moves the list change
     * out of the current bind pass. The Handler attaches to the looper of the calling thread.
     */
    private void setEmptyItemAtPosition(final int position) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the position captured at bind time and replaces the marker in place, so the
                // list size does not change.
                mData.set(position, new EmptyItem());
                // Rebinds every row; this position now reports EMPTY and gets an EmptyHolder.
                notifyDataSetChanged();
            }
        }, 10);
    }




    @Override
    public int getItemCount() {
        // Counts every entry, including ad and empty markers.
        return mData.size();
    }
}
