/*
 * Presents a menu of five ways to add content to the folder at folderPath: camera, photo gallery,
 * video gallery, a new subfolder and a new text file. Each screen action starts an activity with
 * startActivityForResult, passing folderPath as an extra, so the hosting Activity receives the
 * result under request code 101, 102 or 105, and then dismisses this dialog. The subfolder action
 * instead opens CreateNewFolderDialog on top and closes this menu only once that dialog reports a
 * created folder. All five rows share one click timestamp, so only one action can start per
 * second.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.zallalin.aplication.template.CameraActivity;
import com.zallalin.aplication.template.CreateTextFileActivity;
import com.zallalin.aplication.template.GalleryActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;

public class CreateSecretFolderDialog extends Dialog {

    //context
    private Activity mContext;

    /**
     * Passed unchanged to every launched screen and to the nested folder dialog as the target
     * location.
     */
    private String folderPath;

    /**
     * Takes an Activity because startActivityForResult is an Activity method, and results come
     * back to that Activity.
     */
    public CreateSecretFolderDialog(Activity context, String mPath) {
        super(context, R.style.Dialog);
        mContext = context;
        folderPath = mPath;
    }

    /**
     * Shared by all five listeners, so a tap on any row blocks taps on every row for 1000 ms. For
     * example, a tap at 5000 ms is accepted, one at 5600 ms gives 600 < 1000 and is ignored, and
     * one at 6100 ms is accepted.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_new);

        //views
        CMSAutoResizeTextView cameraT = findViewById(R.id.cameraT);
        CMSAutoResizeTextView photoAlbumT = findViewById(R.id.photoAlbumT);
        CMSAutoResizeTextView videoAlbumT = findViewById(R.id.videoAlbumT);
        CMSAutoResizeTextView createFolderT = findViewById(R.id.createFolderT);
        CMSAutoResizeTextView createT = findViewById(R.id.createT);


        //colors
        cameraT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("createActionTextColor", "ffffff")));
        photoAlbumT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("createActionTextColor", "ffffff")));
        videoAlbumT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("createActionTextColor", "ffffff")));
        createFolderT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("createActionTextColor", "ffffff")));
        createT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("createActionTextColor", "ffffff")));


        cameraT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());
        photoAlbumT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());
        videoAlbumT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());
        createFolderT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());
        createT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

        RelativeLayout cameraR = findViewById(R.id.cameraR);
        RelativeLayout photosR = findViewById(R.id.photosR);
        RelativeLayout videosR = findViewById(R.id.videosR);
        RelativeLayout createFolderR = findViewById(R.id.createFolderR);
        RelativeLayout createTextR = findViewById(R.id.createTextR);

        //camera
        cameraR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // elapsedRealtime is monotonic, so the one-second window is not affected by
                // changes to the wall clock.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent mIntent = new Intent(mContext, CameraActivity.class);
                mIntent.putExtra("folderPath", folderPath);
                // Request code 101 lets the host tell a camera result apart from the text file
                // (102) and gallery (105) results.
                mContext.startActivityForResult(mIntent, 101);
                dismiss();
            }
        });

        //folder
        createFolderR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                //show new folder dialog
                CreateNewFolderDialog mCreateNewFolderDialog = new CreateNewFolderDialog(mContext, folderPath, new CreateNewFolderDialog.CreateNewFolderDialogInterface() {
                    @Override
                    public void folderCreated() {
                        //close this dialog
                        dismiss();
                        //check interstitial
                        CMSMain.showInterstitialForActionID(mContext, mContext.getString(R.string.cms_after_create_secret_folder));
                    }
                });
                // The window is resized to fill the screen and made fullscreen after show(). This
                // menu stays open behind it; it closes only in folderCreated, where the
                // interstitial for the create-folder action is also requested. If the user cancels
                // the nested dialog, this menu remains.
                mCreateNewFolderDialog.show();
                // getWindow() can return null, so the layout and flags are only applied when a
                // window exists.
                if (mCreateNewFolderDialog.getWindow() != null) {
                    mCreateNewFolderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mCreateNewFolderDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        //text file
        createTextR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                //show create text file activity
                Intent mIntent = new Intent(mContext, CreateTextFileActivity.class);
                mIntent.putExtra("folderPath", folderPath);
                // Request code 102 marks the text file result for the hosting Activity.
                mContext.startActivityForResult(mIntent, 102);
                dismiss();
            }
        });

        //photos
        photosR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                //show photos gallery
                Intent mIntent = new Intent(mContext, GalleryActivity.class);
                mIntent.putExtra("folderPath", folderPath);
                // Both gallery rows use request code 105, so the isVideo extra, not the code,
                // tells the gallery whether to list photos or videos.
                mIntent.putExtra("isVideo", false);
                mContext.startActivityForResult(mIntent, 105);
                dismiss();
            }
        });
        //videos
        videosR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                //show videos gallery
                Intent mIntent = new Intent(mContext, GalleryActivity.class);
                mIntent.putExtra("folderPath", folderPath);
                mIntent.putExtra("isVideo", true);
                mContext.startActivityForResult(mIntent, 105);
                dismiss();
            }
        });
    }
}
