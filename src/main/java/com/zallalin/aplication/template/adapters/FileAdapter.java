/*
 * Shows a mixed list in a RecyclerView, where each entry is a SecretFile file row, a NativeAdItem
 * marker that is filled with an ad at bind time, or an EmptyItem blank row. getItemViewType maps
 * each entry's class to a view type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it and wires its listeners. Selection state is stored on the SecretFile
 * objects themselves. The adapter-wide flags normalMode and isInMoveMode are read both while
 * binding and inside the click handlers. Taps, long presses and the more-dots icon report back
 * through FileInterface, and an ad row with no ad available is later swapped for an EmptyItem.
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
import com.zallalin.aplication.template.models.SecretFile;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Fill and control items for default and ad row into recyclerView.
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list by reference. setEmptyItemAtPosition writes into it, so the caller
     * sees that replacement too.
     */
    private ArrayList<Object> mData;
    /**
     * Needs an Activity rather than a plain Context because binding calls getApplication() to
     * start the image loader and passes this object to the ad library.
     */
    private Activity mContext;
    private FileInterface mFileInterface;
    /**
     * One options object is shared by file thumbnails and ad icons. RGB_565 uses 2 bytes per pixel
     * instead of 4, IN_SAMPLE_INT downsamples by an integer factor, and EXIF orientation is
     * applied. With both caches off, every bind decodes the image again.
     */
    private DisplayImageOptions options;

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder. The three values must stay distinct.
     */
    private final int FILE = 0;
    private final int AD = 1;
    private final int EMPTY = 2;

    /**
     * True means taps open items. False means selection mode, where taps toggle selection and the
     * more-dots icon is hidden. A long press sets it to false, and only setNormalMode sets it
     * back.
     */
    private boolean normalMode = true;

    /**
     * While true, long presses do nothing and every bound file row hides its more-dots icon.
     */
    private boolean isInMoveMode = false;

    /**
     * fileInterface may be null, because every call to it is guarded.
     */
    public FileAdapter(ArrayList<Object> data, Activity context, FileInterface fileInterface) {
        mData = data;
        mContext = context;
        mFileInterface = fileInterface;

        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .considerExifParams(true)
                .build();
    }

    /**
     * Set selected attribute to false in all files.
     */
    public void resetSelectionForAllItem() {
        // Ad and empty markers are skipped by the instanceof check, so only real files lose their
        // selection.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof SecretFile) {
                ((SecretFile) mData.get(i)).setSelected(false);
            }
        }

        // A full refresh is needed because any visible row's background may change.
        notifyDataSetChanged();
    }

    /**
     * Is grid normal mode or selected mode returning boolean value.
     */
    public boolean isNormalMode() {
        // Returns false once a long press has switched the list into selection mode.
        return normalMode;
    }

    /**
     * Set grid to normal mode or selected dependent on boolean value.
     */
    public void setNormalMode(boolean normalMode) {
        // Rows already on screen are not refreshed, so they keep their more-dots visibility until
        // the caller notifies the adapter or they are rebound.
        this.normalMode = normalMode;
    }

    /**
     * Method provide adding some layout on some position in recyclerView.
     */
    @Override
    public int getItemViewType(final int position) {

        // if object from class ad add him to ad type
        if (mData.get(position) instanceof NativeAdItem) {
            // The entry's class alone decides the type. Anything that is neither marker class
            // counts as FILE, and onBindViewHolder then casts it to SecretFile.
            return AD;
            // if object is from class empty add him to empty type
        } else if (mData.get(position) instanceof EmptyItem) {
            return EMPTY;
        }

        return FILE;
    }

    /**
     * Generate some layout on some position in gridList.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving the attaching to RecyclerView.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        RecyclerView.ViewHolder viewHolder;

        if (viewType == FILE) {
            View fileItemView = inflater.inflate(R.layout.item_file, parent, false);
            viewHolder = new ViewFileItem(fileItemView);
        } else if (viewType == AD) {
            View nativeAdLayout = inflater.inflate(R.layout.native_ad_filelist_item, parent, false);
            viewHolder = new ViewAdItem(nativeAdLayout);
            // empty item for any other type
        } else {
            // Any view type other than FILE or AD gets this bare, content-less layout.
            viewHolder = new EmptyHolder(new RelativeLayout(mContext));
        }

        return viewHolder;
    }

    /**
     * Fill items with text, icon, image / video, listen listeners for click and long click. Take data on position,
     * find layout from bind and fill him with data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Find if item has FILE type
        if (viewHolder.getItemViewType() == FILE) {
            // Safe only because getItemViewType returned FILE for this entry. Any non-SecretFile
            // object would throw ClassCastException here.
            final SecretFile mSecretFile = (SecretFile) mData.get(position);

            final ViewFileItem fileHolder = (ViewFileItem) viewHolder;
            fileHolder.nameT.setText(mSecretFile.getName());

            // Holders are recycled, so the spinner, icon, play icon and background are reset on
            // every bind, and a thumbnail still loading for the previous item is cancelled.
            // Otherwise they would keep the state of the previous item.
            fileHolder.loadingAV.setVisibility(View.GONE);
            fileHolder.iconI.setVisibility(View.VISIBLE);
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().cancelDisplayTask(fileHolder.iconI);
            }

            // display text icon by default
            fileHolder.iconI.setImageResource(R.drawable.text_file_icon);

            // set icon for file if it is text and folder
            switch (mSecretFile.getType()) {
                // The click handler treats type codes as 0 folder, 1 text, 2 photo and 3 video.
                // Every code other than 0 and 1 takes the thumbnail branch below.
                case 0:
                    fileHolder.iconI.setImageResource(R.drawable.folder_icon);
                    break;
                case 1:
                    fileHolder.iconI.setImageResource(R.drawable.text_file_icon);
                    break;
                default:
                    // open image and video thumbs
                    if (!ImageLoader.getInstance().isInited() && mContext != null && mContext.getApplication() != null && mContext.getApplication() instanceof UIApplication) {
                        ((UIApplication) mContext.getApplication()).initImageLoader();
                    }
                    ImageLoader.getInstance().displayImage("file://" + mSecretFile.getPath(), fileHolder.iconI, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            fileHolder.loadingAV.setVisibility(View.VISIBLE);
                            fileHolder.iconI.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            fileHolder.loadingAV.setVisibility(View.GONE);
                            fileHolder.iconI.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            fileHolder.loadingAV.setVisibility(View.GONE);
                            fileHolder.iconI.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            fileHolder.loadingAV.setVisibility(View.GONE);
                            fileHolder.iconI.setVisibility(View.VISIBLE);
                        }
                    });

                    break;
            }

            // Reset before the check, because a recycled holder may last have shown a video.
            fileHolder.playI.setVisibility(View.GONE);
            // display play icon if content is video
            if (mSecretFile.getType() == 3) {
                fileHolder.playI.setVisibility(View.VISIBLE);
            }

            // set selected and unselected background
            if (mSecretFile.isSelected()) {
                fileHolder.fileContainerR.setBackgroundResource(R.drawable.active_field);
            } else {
                fileHolder.fileContainerR.setBackgroundResource(R.drawable.inactive_field);
            }

            // Selection mode hides the dots. The move-mode check below can then hide them even in
            // normal mode.
            if (normalMode) {
                fileHolder.moreDotsI.setVisibility(View.VISIBLE);
            } else {
                fileHolder.moreDotsI.setVisibility(View.INVISIBLE);
            }

            // hide more dots icon if is in move mode
            if (isInMoveMode) {
                fileHolder.moreDotsI.setVisibility(View.INVISIBLE);
            }

            // switch between normalMode and selected mode with long press
            fileHolder.fileContainerR.setOnLongClickListener(new View.OnLongClickListener() {
                // In normal mode, a long press enters selection mode with this item selected and
                // calls onSelectedMode once. In selection mode it toggles this item like a tap. It
                // always returns true, so the press is consumed and the tap listener does not also
                // fire.
                @Override
                public boolean onLongClick(View v) {

                    // long tap have no effect if some folder is on move
                    if (!isInMoveMode) {

                        if (normalMode) {
                            normalMode = false;
                            mSecretFile.setSelected(true);

                            fileHolder.fileContainerR.setBackgroundResource(R.drawable.active_field);

                            // The background was already set directly so this row changes at once.
                            // The full refresh is for every other row, whose more-dots icon must
                            // now be hidden.
                            notifyDataSetChanged();

                            if (mFileInterface != null) {
                                mFileInterface.onSelectedMode();
                            }
                        } else {
                            if (mSecretFile.isSelected()) {
                                mSecretFile.setSelected(false);
                                fileHolder.fileContainerR.setBackgroundResource(R.drawable.inactive_field);
                            } else {
                                mSecretFile.setSelected(true);
                                fileHolder.fileContainerR.setBackgroundResource(R.drawable.active_field);
                            }
                        }
                    }

                    return true;
                }
            });

            // open view mode for items with single tap
            fileHolder.fileContainerR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggling in selection mode is not blocked by move mode, unlike the long
                    // press.
                    if (!normalMode) {
                        if (mSecretFile.isSelected()) {
                            mSecretFile.setSelected(false);
                            fileHolder.fileContainerR.setBackgroundResource(R.drawable.inactive_field);
                        } else {
                            mSecretFile.setSelected(true);
                            fileHolder.fileContainerR.setBackgroundResource(R.drawable.active_field);
                        }
                    } else {
                        // open items to view mode  dependent on file type
                        if (mFileInterface != null) {
                            // Type codes outside 0 to 3 open nothing on tap.
                            switch (mSecretFile.getType()) {
                                case 0:
                                    mFileInterface.openFolder(mSecretFile.getPath());
                                    break;
                                case 1:
                                    mFileInterface.openTextFile(mSecretFile.getPath());
                                    break;
                                case 2:
                                    mFileInterface.openPhoto(mSecretFile.getPath());
                                    break;
                                case 3:
                                    mFileInterface.openVideo(mSecretFile.getPath());
                                    break;
                            }
                        }
                    }
                }
            });

            // set screenY height for location
            fileHolder.moreDotsI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // report more press with item position and its Y position on screen
                    if (mFileInterface != null) {
                        // getLocationOnScreen fills {x, y} in screen pixels, so index 1 is the
                        // icon's top edge. For example, an icon drawn 640 px from the top sends
                        // 640.
                        int startYOnScreen[] = new int[2];
                        v.getLocationOnScreen(startYOnScreen);
                        // The position is the one captured when this listener was set during
                        // binding.
                        mFileInterface.clickOnMore(position, startYOnScreen[1], mSecretFile.getPath());
                    }
                }
            });


        } else if (viewHolder.getItemViewType() == AD) {
            final ViewAdItem adHolder = (ViewAdItem) viewHolder;

            // check if object attached to viewHolder is from nativeAd type
            if (mData.get(position) instanceof NativeAdItem) {
                // get Ad from CMS Library
                final CMSAd mCmsAd = CMSMain.getNativeAdForActionID(mContext, mContext.getString(R.string.cms_native));

                if (mCmsAd != null) {
                    // fill nativeAd item with data
                    adHolder.adTitleT.setText(NativeAdStringHelper.formatTitleText(mCmsAd.getName()));
                    adHolder.adButton.setText(NativeAdStringHelper.formatCallToActionText(mCmsAd.getCallToAction()));

                    // The image loader is started lazily, as in the file branch.
                    if (!ImageLoader.getInstance().isInited()) {
                        ((UIApplication) mContext.getApplication()).initImageLoader();
                    }
                    // Only a completed load makes the icon visible again. After a failure or
                    // cancel, the progress hides and the icon stays invisible.
                    ImageLoader.getInstance().displayImage(mCmsAd.iconLink(),
                            adHolder.adIconI,
                            options,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    adHolder.progresContainerR.setVisibility(View.VISIBLE);
                                    adHolder.adIconI.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    adHolder.progresContainerR.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    adHolder.progresContainerR.setVisibility(View.GONE);
                                    adHolder.adIconI.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    adHolder.progresContainerR.setVisibility(View.GONE);
                                }
                            });
                    // set in background must view corner
                    View mustView = mCmsAd.mustIncludeView(mContext);
                    // The title, button and icon are the parts that register ad clicks, with
                    // adContainerR passed as their root.
                    List<View> mViews = new ArrayList<>();
                    mViews.add(adHolder.adButton);
                    mViews.add(adHolder.adTitleT);
                    mViews.add(adHolder.adIconI);

                    // register views for clicks in native Ad
                    mCmsAd.registerViewForInteraction(mContext, adHolder.adContainerR, mViews);

                    // Cleared first so a rebound or recycled row never stacks the required view.
                    adHolder.addChoiceR.removeAllViews();
                    if (mustView != null) {
                        adHolder.addChoiceR.addView(mustView);
                    }
                    // inform cms library that Ad is use
                    CMSMain.nativeAdUsed(mContext, mCmsAd.getAdID());
                } else {
                    // No ad means this marker row is turned into an empty row.
                    setEmptyItemAtPosition(position);
                }
            }
        }
    }

    /**
     * Replace item at position with an empty item after a short delay and refresh the list.
     */
    private void setEmptyItemAtPosition(final int position) {
        // The Handler is bound to the calling thread, which is the main thread during binding.
        // Posting moves the list change and notifyDataSetChanged out of onBindViewHolder, because
        // RecyclerView rejects notifications made while it is computing a layout.
        final Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses the position captured when the task was posted, 10 ms earlier.
                mData.set(position, new EmptyItem());
                notifyDataSetChanged();
            }
        };
        mHandler.postDelayed(mRunnable, 10);
    }

    /**
     * Count of grid items.
     */
    @Override
    public int getItemCount() {
        // The count includes ad and empty markers as well as files.
        return mData.size();
    }

    /**
     * Sets some folder on move mode so in that way is controlled long click on some folder.
     */
    public void setInMoveMode(boolean inMoveMode) {
        // Does not refresh rows. Visible more-dots icons change only when rows are next bound.
        isInMoveMode = inMoveMode;
    }

    // custom interface for communication
    public interface FileInterface {
        /**
         * startY is the on-screen Y of the tapped dots icon, and position is the adapter position
         * from binding.
         */
        void clickOnMore(int position, int startY, String path);
        void openPhoto(String path);
        void openVideo(String path);
        void openTextFile(String path);
        void openFolder(String path);
        /**
         * Called once when a long press switches to selection mode. Nothing is called on leaving
         * it.
         */
        void onSelectedMode();
    }

    /**
     * Holder for Ad items View.
     */
    private class ViewAdItem extends RecyclerView.ViewHolder {
        /**
         * Ad row views, looked up once in the constructor and reused when the holder is recycled.
         */
        RelativeLayout adContainerR;
        AutofitTextView adTitleT;
        AutofitTextView adButton;
        ImageView adIconI;
        RelativeLayout addChoiceR;
        ProgressBar progresContainerR;

        /**
         * Fonts, colours and the CTA background are applied once per holder, so rebinding never
         * redoes them.
         */
        ViewAdItem(View itemView) {
            super(itemView);

            adIconI = itemView.findViewById(R.id.adIconI);
            addChoiceR = itemView.findViewById(R.id.addChoiceR);
            adContainerR = itemView.findViewById(R.id.adContainerR);
            progresContainerR = itemView.findViewById(R.id.progresContainerR);
            adTitleT = itemView.findViewById(R.id.adTitleT);
            adButton = itemView.findViewById(R.id.adButton);
            adTitleT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());
            adButton.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());


            // Constants returns colours as hex without the leading '#'. The title and CTA text
            // fall back to "ffffff" (white), while the background and CTA colours have no default
            // here.
            adContainerR.setBackgroundColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesSecretHomeBgdColor")));
            adTitleT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesSecretHomeTitleColor", "ffffff")));
            adButton.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesSecretHomeCtaTextColor", "ffffff")));

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);

            // "YES" in any case rounds all four corners by 5dp. setCornerRadii takes an x and y
            // radius for each corner, hence eight equal entries.
            if (Constants.getInstance().getValue("nativesSecretHomeCtaRadius").equalsIgnoreCase("YES")) {
                float radius = ImageHelper.convertDpToPixel(5, mContext);
                shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            }
            shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesSecretHomeCtaBgdColor")));

            if (Constants.getInstance().getValue("nativesSecretHomeCtaStroke").equalsIgnoreCase("YES")) {
                // 3dp is converted to pixels and truncated to an int. At density 2.0 this gives a
                // 6 px stroke.
                int stroke = (int) ImageHelper.convertDpToPixel(3, mContext);
                shape.setStroke(stroke, Color.parseColor("#" + Constants.getInstance().getValue("nativesSecretHomeCtaStrokeColor")));
            }

            // The older equivalent of setBackground, giving the CTA the shape built above.
            adButton.setBackgroundDrawable(shape);
        }
    }

    /**
     * Holder for file items View.
     */
    private class ViewFileItem extends RecyclerView.ViewHolder {
        /**
         * File row views, looked up once in the constructor and reset on each bind.
         */
        AVLoadingIndicatorView loadingAV;
        RelativeLayout fileContainerR;
        AutofitTextView nameT;
        ImageView iconI;
        ImageView moreDotsI;
        ImageView playI;

        /**
         * The typeface and name colour are set here once per holder. The name colour defaults to
         * white when "fileNameColor" is absent.
         */
        ViewFileItem(View itemView) {
            super(itemView);

            fileContainerR = itemView.findViewById(R.id.fileContainerR);
            iconI = itemView.findViewById(R.id.iconI);
            moreDotsI = itemView.findViewById(R.id.moreDotsI);
            nameT = itemView.findViewById(R.id.nameT);
            nameT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

            nameT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("fileNameColor", "ffffff")));
            playI = itemView.findViewById(R.id.playI);
            loadingAV = itemView.findViewById(R.id.loadingAV);
        }
    }

    /**
     * Holder for Empty items View.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the blank layout created in onCreateViewHolder and is never bound with data.
         */
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Data-free marker. Its place in the list decides where an ad row appears, and the ad itself
     * is fetched when the row is bound.
     */
    public static class NativeAdItem {
    }
    /**
     * Data-free placeholder drawn as a blank row. Ad markers are replaced with it when no ad is
     * available.
     */
    public static class EmptyItem {
    }
}
