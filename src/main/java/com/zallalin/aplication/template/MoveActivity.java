/*
 * Lets the user browse to a destination folder, starting at the root path, and moves into it the
 * file paths passed in the "filesToMove" extra. currentFolderPath is the shared state: tapping a
 * folder in the list descends into it, and back walks up one level until there is no parent, then
 * leaves. The check icon starts a background task that moves each file into whichever folder is
 * shown, then finishes with RESULT_OK. moveInProgress is set while that task runs, and back
 * navigation is ignored for that time. The banner callbacks fill or empty the banner container.
 */
package com.zallalin.aplication.template;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.zallalin.aplication.template.adapters.FileAdapter;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FileHelper;
import com.zallalin.aplication.template.helpers.FontsHelper;

import java.io.File;
import java.util.ArrayList;

public class MoveActivity extends CMSSecretFolderActivity {

    ImageView          backI, checkMoveI, closeI;
    RelativeLayout     loadingContainerR, bannerR;
    ArrayList<String>  filesToMove = new ArrayList<>();
    CMSAutoResizeTextView headerTitleT, moveMessageT;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * The folder on screen and also the destination of the move, since the task reads it when it
     * runs.
     */
    String             currentFolderPath;
    FileAdapter        mAdapter;
    RecyclerView       mRecyclerView;
    ArrayList<Object>  mDataForLists = new ArrayList<>();
    /**
     * Written by the task's UI-thread callbacks and read by onBackPressed, so no locking is
     * involved.
     */
    boolean moveInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_move);

        bannerR = findViewById(R.id.bannerR);

        loadingContainerR = findViewById(R.id.loadingContainerR);

        // The loading overlay stays hidden until a move starts.
        loadingContainerR.setVisibility(View.GONE);

        closeI = findViewById(R.id.closeI);

        closeI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle mBundle = getIntent().getExtras();

        // Without extras the list stays empty, so the check icon moves nothing and still finishes
        // with RESULT_OK.
        if(mBundle != null){
            filesToMove = mBundle.getStringArrayList("filesToMove");
        }

        currentFolderPath = FileHelper.getInstance(this).getRootPath();

        headerTitleT = findViewById(R.id.headerTitleT);

        headerTitleT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

        headerTitleT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("modeLblColor", "ffffff")));

        moveMessageT = findViewById(R.id.moveMessageT);

        moveMessageT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

        moveMessageT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("moveMessageTextColor", "ffffff")));

        backI = findViewById(R.id.actionI);

        backI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        checkMoveI = findViewById(R.id.checkMoveI);

        checkMoveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The destination is not captured here; the task reads currentFolderPath when it
                // runs.
                new MoveFilesTask().execute();

            }
        });

        mRecyclerView = findViewById(R.id.my_recycler_view);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        createAndShowListFiles();

    }

    private void createDataForAdapter(){
        // A fresh list each time, so the adapter being replaced keeps its own old list.
        mDataForLists = new ArrayList<>();

        mDataForLists.addAll(FileHelper.getInstance(this).getListFiles(currentFolderPath));

    }

    private void createAndShowListFiles(){
        createDataForAdapter();

        // An empty folder shows the message instead of a blank list.
        if(mDataForLists.size() > 0){

            moveMessageT.setVisibility(View.GONE);

        }else{

            moveMessageT.setVisibility(View.VISIBLE);
        }

        // Only folder taps react here; the photo, video, text and menu callbacks are empty, so
        // files cannot be opened while choosing a destination.
        mAdapter = new FileAdapter(mDataForLists, this, new FileAdapter.FileInterface() {
            @Override
            public void openFolder(String mPath) {
                // Descends by replacing the path and rebuilding both the list and the adapter.
                currentFolderPath = mPath;
                createAndShowListFiles();
            }

            @Override
            public void openPhoto(String mPath) {

            }

            @Override
            public void openVideo(String mPath) {

            }

            @Override
            public void openTextFile(String mPath) {

            }

            @Override
            public void onSelectedMode() {

            }

            @Override
            public void clickOnMore(int position, int startY, String path) {

            }
        });

        mAdapter.setInMoveMode(true);

        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {

        super.bannerAvaiableForActionID(actionID);

        View mView = CMSMain.bannerViewForActionID(this,actionID);

        // The banner is placed only if a view was created, and it replaces any banner shown
        // before.
        if(mView != null && bannerR != null){

            bannerR.removeAllViews();

            bannerR.setVisibility(View.VISIBLE);

            bannerR.addView(mView);

        }

    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {

        super.bannerUnavaibleForActionID(actionID);

        if (bannerR != null) {
            bannerR.removeAllViews();

            bannerR.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {

        // Also reached from the header back icon, so both do nothing during a move.
        if(!moveInProgress){

            // An interstitial is requested on every accepted back press, whether it goes up a
            // level or leaves.
            CMSMain.showInterstitialForActionID(this,getString(R.string.cms_back));

            // A null parent means the root is shown, so back leaves the activity instead.
            if(FileHelper.getInstance(this).findParentPath(currentFolderPath) != null) {
                currentFolderPath = FileHelper.getInstance(this).findParentPath(currentFolderPath);

                createAndShowListFiles();

            }else{

                super.onBackPressed();

            }
        }

    }

    private class MoveFilesTask extends AsyncTask<String,Integer,Integer>{

        @Override
        protected Integer doInBackground(String... urls) {

            // Files are moved one at a time into the same folder; the returned 1 is not used by
            // onPostExecute.
            for(int i=0;i<filesToMove.size();i++){
                FileHelper.getInstance(MoveActivity.this).moveToInternalStorage(MoveActivity.this, new File(filesToMove.get(i)), new File(currentFolderPath));

            }

            return 1;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so back is blocked before any file
            // moves.
            moveInProgress = true;

            loadingContainerR.setVisibility(View.VISIBLE);

        }
        protected void onPostExecute(Integer mResult) {

            moveInProgress = false;

            loadingContainerR.setVisibility(View.GONE);

            // The caller receives RESULT_OK once every move call has returned.
            setResult(RESULT_OK);

            finish();

        }
    }

}
