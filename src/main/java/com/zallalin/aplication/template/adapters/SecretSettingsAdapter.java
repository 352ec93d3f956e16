/*
 * Shows a RecyclerView list that mixes settings rows, native ad rows and blank placeholder rows,
 * all held in one shared list of plain objects. The class of each element picks its row type, and
 * that type picks the layout and the holder. Taps on a settings row are sent to the host through a
 * callback with the row's icon resource id. Ad rows ask the CMS library for an ad on each bind.
 * When none comes back, the slot is later swapped for an empty marker and the whole list is
 * refreshed, so that row then renders as a blank row.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.ImageHelper;
import com.zallalin.aplication.template.helpers.NativeAdStringHelper;
import com.zallalin.aplication.template.models.SecretSettingsItem;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SecretSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Callback to the host; it receives the drawable resource id of the tapped settings item,
     * which the host uses to tell the entries apart.
     */
    public interface SecretSettingsInterface {
        public void onClick(int resId);
    }

    private SecretSettingsInterface mSecretSettingsInterface;
    /**
     * Kept by reference, not copied, so the list the caller passed in is the one this adapter
     * later rewrites when an ad slot turns out empty.
     */
    private ArrayList<Object> mData;
    /**
     * Held as an Activity, not a plain Context, because the image-loader fallback needs
     * getApplication() and the ad calls take this context.
     */
    private Activity mContext;

    /**
     * View-type codes returned by getItemViewType and compared in both create and bind; the three
     * values must stay distinct.
     */
    private final int SETTINGS = 0;
    private final int AD = 1;
    private final int EMPTY = 2;

    /**
     * Ad icons are decoded as RGB_565 (2 bytes per pixel) with both memory and disk caching off,
     * so every bind of an ad row downloads the icon again.
     */
    private DisplayImageOptions options;

    public SecretSettingsAdapter(ArrayList<Object> data, Activity context,
                                 SecretSettingsInterface secretSettingsInterface) {

        mData = data;
        mContext = context;

        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .considerExifParams(true)
                .build();


        mSecretSettingsInterface = secretSettingsInterface;


    }

    @Override
    public int getItemViewType(int position) {
        // Marker classes are checked first; anything else counts as a settings row, so every other
        // element must be a SecretSettingsItem or the cast in onBindViewHolder fails.
        return (mData.get(position) instanceof NativeAdItem ? AD : mData.get(position) instanceof EmptyItem ? EMPTY : SETTINGS);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        RecyclerView.ViewHolder viewHolder;

        if (viewType == SETTINGS) {
            view = inflater.inflate(R.layout.item_secret_settings, parent, false);
            viewHolder = new ViewSettingsItem(view);
        }
        else if (viewType == AD) {
            view = inflater.inflate(R.layout.native_ad_filelist_item, parent, false);
            viewHolder = new ViewAdItem(view);
        }
        else {
            // Empty slots get a bare RelativeLayout with no children, so the row draws nothing.
            viewHolder = new EmptyHolder(new RelativeLayout(mContext));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Branches on the holder's view type rather than the data, which matches because both come
        // from getItemViewType for the same position.
        if (viewHolder.getItemViewType() == SETTINGS) {

            final SecretSettingsItem mSecretSettingsItem = (SecretSettingsItem) mData.get(position);
            ViewSettingsItem settingsHolder = (ViewSettingsItem) viewHolder;
            settingsHolder.nameT.setText(mSecretSettingsItem.getName());
            settingsHolder.iconI.setImageResource(mSecretSettingsItem.getResId());

            // The more_apps icon doubles as the marker for the promoted entry. Both branches set
            // the background and the ad label, so a recycled holder never keeps the other style.
            if (mSecretSettingsItem.getResId() == R.drawable.more_apps) {
                settingsHolder.settingsContainerR.setBackgroundResource(R.drawable.settings_more_apps);
                settingsHolder.adT.setVisibility(View.VISIBLE);
            }
            else {
                settingsHolder.settingsContainerR.setBackgroundResource(R.drawable.settings_tab);
                settingsHolder.adT.setVisibility(View.GONE);
            }



            // A new listener is set on every bind and captures the item itself, so a recycled row
            // reports the resource id of the item it currently shows.
            settingsHolder.settingsContainerR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSecretSettingsInterface != null) {
                        mSecretSettingsInterface.onClick(mSecretSettingsItem.getResId());
                    }
                }
            });


        }
        else if (viewHolder.getItemViewType() == AD) {
            final ViewAdItem adHolder = (ViewAdItem) viewHolder;
            if (mData.get(position) instanceof NativeAdItem) {

                // The ad is fetched fresh on each bind, not stored in the list; the NativeAdItem
                // element only reserves the slot.
                CMSAd mCmsAd = CMSMain.getNativeAdForActionID(mContext,mContext.getString(R.string.cms_native));
                if (mCmsAd!=null) {
                    adHolder.adTitleT.setText(NativeAdStringHelper.formatTitleText(mCmsAd.getName()));


                    adHolder.adButton.setText(NativeAdStringHelper.formatCallToActionText(mCmsAd.getCallToAction()));

                    // Starts the image loader through the application if needed, since
                    // displayImage requires an initialised loader.
                    if (!ImageLoader.getInstance().isInited()) {
                        ((UIApplication) mContext.getApplication()).initImageLoader();
                    }

                    // The icon is hidden while loading and shown only on completion. On failure or
                    // cancel just the spinner is removed, so the icon stays invisible.
                    ImageLoader.getInstance().displayImage(mCmsAd.iconLink(),
                            adHolder.adIconI, options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    adHolder.progresContainerR.setVisibility(View.VISIBLE);
                                    adHolder.adIconI.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    adHolder.progresContainerR.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    adHolder.progresContainerR.setVisibility(View.GONE);
                                    adHolder.adIconI.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    adHolder.progresContainerR.setVisibility(View.GONE);
                                }
                            });

                    // Asked for before registration, then placed in addChoiceR below; a null
                    // result simply leaves that container empty.
                    View mustView = mCmsAd.mustIncludeView(mContext);

                    List<View> mViews = new ArrayList<View>();
                    mViews.add(adHolder.adButton);
                    mViews.add(adHolder.adTitleT);
                    mViews.add(adHolder.adIconI);


                    // The button, title and icon are registered against the whole ad container so
                    // the CMS library can handle taps on them.
                    mCmsAd.registerViewForInteraction(mContext,adHolder.adContainerR,mViews);




                    // Cleared first so a rebound or recycled row never stacks the required view.
                    adHolder.addChoiceR.removeAllViews();
                    if (mustView != null) {
                        adHolder.addChoiceR.addView(mustView);
                    }




                } else {
                    // No ad is available, so the slot is turned into an empty row instead of
                    // showing unfilled ad views.
                    setEmptyItemAtPosition(position);
                }

            }
        }





    }

    // Replaces an ad slot that has no ad with an empty item, outside the current bind pass
    private void setEmptyItemAtPosition(final int position) {

        // The no-argument Handler binds to the calling thread's Looper, which here is the main
        // thread that runs onBindViewHolder. The 10 ms delay moves the list change out of the bind
        // call.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Overwrites the caller's list at the captured position. On the next pass
                // getItemViewType returns EMPTY there, so the slot becomes an EmptyHolder.
                mData.set(position, new EmptyItem());
                // Rebinds every row, so each remaining ad row asks for an ad again.
                notifyDataSetChanged();
            }
        }, 10);

    }

    /**
     * Marker with no state; callers put instances in the data list and only its class is checked.
     */
    public static class EmptyItem {
    }

    /**
     * Placeholder for an ad slot; the ad content is looked up at bind time.
     */
    public static class NativeAdItem {
    }


    private class ViewSettingsItem extends RecyclerView.ViewHolder {

        RelativeLayout settingsContainerR;
        ImageView iconI;
        AutofitTextView nameT;
        AutofitTextView adT;

        ViewSettingsItem(View view) {

            super(view);

            settingsContainerR = view.findViewById(R.id.settingsContainerR);
            iconI = view.findViewById(R.id.iconI);
            nameT = view.findViewById(R.id.nameT);
            // Fonts and colours are set once per holder here, not on each bind, because they do
            // not depend on the item. "ffffff" is passed as the fallback value for the colour key.
            nameT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());
            nameT.setTextColor(Color.parseColor("#" +
                    Constants.getInstance().getValue("itemSecretSettingsTextColor", "ffffff")));
            adT = view.findViewById(R.id.adT);
            adT.setTypeface(FontsHelper.getInstance(mContext).getFontBold());
            adT.setTextColor(Color.parseColor("#" +
                    Constants.getInstance().getValue("itemSecretSettingsTextColor", "ffffff")));

        }

    }

    private class ViewAdItem extends RecyclerView.ViewHolder {

        RelativeLayout addChoiceR;
        RelativeLayout adContainerR;

        ProgressBar progresContainerR;

        AutofitTextView adTitleT;
        AutofitTextView adButton;
        ImageView adIconI;


        ViewAdItem(View view) {
            super(view);
            // itemView is the same view passed to the constructor, set by super(view).
            addChoiceR = itemView.findViewById(R.id.addChoiceR);
            adContainerR = itemView.findViewById(R.id.adContainerR);
            progresContainerR = itemView.findViewById(R.id.progresContainerR);
            adTitleT = itemView.findViewById(R.id.adTitleT);
            adTitleT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());
            adButton = itemView.findViewById(R.id.adButton);
            adButton.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());
            adIconI = itemView.findViewById(R.id.adIconI);

            // These keys are read with no fallback argument, so the configuration must supply a
            // hex colour string for each, since it is prefixed with "#" and parsed.
            adContainerR.setBackgroundColor(Color.parseColor("#"
                    + Constants.getInstance().getValue("nativesSecretSettingsBgdColor")));
            adTitleT.setTextColor(Color.parseColor("#"
                    + Constants.getInstance().getValue("nativesSecretSettingsTitleColor","ffffff")));
            adButton.setTextColor(Color.parseColor("#"
                    + Constants.getInstance().getValue("nativesSecretSettingsCtaTextColor","ffffff")));
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // A value of YES, in any letter case, rounds all four corners. GradientDrawable takes
            // eight values, an x and y radius per corner, here all equal to the pixel value for 5
            // dp.
            if (Constants.getInstance().getValue("nativesSecretSettingsCtaRadius").equalsIgnoreCase("YES")) {
                float radii = ImageHelper.convertDpToPixel(5.0f,mContext);
                shape.setCornerRadii(new float[]{radii, radii, radii, radii, radii, radii, radii, radii});
            }
            shape.setColor(Color.parseColor("#"+Constants.getInstance().
                    getValue("nativesSecretSettingsCtaBgdColor")));
            // A YES value adds a border as wide as the pixel value for 3 dp, in the configured
            // stroke colour. Otherwise the button has only its fill colour.
            if (Constants.getInstance().getValue("nativesSecretSettingsCtaStroke").equalsIgnoreCase("YES")) {
                int stroke = (int)ImageHelper.convertDpToPixel(3.0f,mContext);
                shape.setStroke(stroke,
                        Color.parseColor("#"+Constants.getInstance().
                                getValue("nativesSecretSettingsCtaStrokeColor")));
            }
            // The shape is built per holder, so each ad button owns its own drawable.
            adButton.setBackgroundDrawable(shape);

        }

    }

    /**
     * Holds the empty RelativeLayout for blank slots; it has no fields because nothing is bound to
     * it.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, markers included. Replacing an ad with an EmptyItem keeps the
        // count the same.
        return mData.size();
    }

}
