/*
 * Builds a selectable list of media-store files, then moves the chosen ones on confirmation. The
 * list is built only once READ_EXTERNAL_STORAGE is held: at once if already granted, otherwise
 * from onRequestPermissionsResult after a grant. Each readable path becomes a SecretFile shown by
 * FileAdapter in selection mode. lockSelected collects the selected paths and starts LockFilesTask
 * from the LockDialog confirmation. The task shares lockInProgress and loadingContainerR with the
 * activity, so back is ignored and the overlay shows while files move.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.zallalin.aplication.template.adapters.FileAdapter;
import com.zallalin.aplication.template.customComponents.LockDialog;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FileHelper;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.models.SecretFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's photos (or videos, with the "isVideo" extra) for selection, and moves the
 * selected ones into "folderPath" once LockDialog is confirmed.
 */
public class GalleryActivity extends CMSSecretFolderActivity {
    static final int REQUEST_READ_CODE = 113;

    String folderPath;
    boolean isVideo = false;
    RelativeLayout loadingContainerR;
    CMSAutoResizeTextView noFileT;
    RecyclerView mRecyclerView;
    /**
     * Holds only SecretFile objects, since lockSelected casts every element. The selection is read
     * back from these same objects.
     */
    ArrayList<Object> mDataForLists = new ArrayList<>();
    /**
     * True while LockFilesTask runs; onBackPressed checks it.
     */
    boolean lockInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        folderPath = getIntent().getStringExtra("folderPath");
        isVideo = getIntent().getBooleanExtra("isVideo", false);

        loadingContainerR = findViewById(R.id.loadingContainerR);
        // Stays hidden until LockFilesTask starts.
        loadingContainerR.setVisibility(View.GONE);
        noFileT = findViewById(R.id.noFileT);
        noFileT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        // The setting holds the hex colour without '#', defaulting to white "ffffff".
        noFileT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("moveMessageTextColor", "ffffff")));

        ImageView backI = findViewById(R.id.actionI);
        backI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView lockI = findViewById(R.id.lockI);
        lockI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockSelected();
            }
        });

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Without the permission the list stays empty until the prompt is answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            createAndShowListFiles();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_CODE);
        }
    }

    private void createAndShowListFiles() {
        mDataForLists = new ArrayList<>();
        // Only the DATA column, the file's path, is read, with the newest additions first by
        // DATE_ADDED.
        Uri contentUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File mFile = new File(cursor.getString(0));
                // The media store may still list files that are gone.
                if (mFile.isFile()) {
                    SecretFile mSecretFile = new SecretFile();
                    mSecretFile.setName(mFile.getName());
                    mSecretFile.setPath(mFile.getAbsolutePath());
                    // Type 3 marks entries from the video query and 2 those from the image query.
                    mSecretFile.setType(isVideo ? (short) 3 : (short) 2);
                    mDataForLists.add(mSecretFile);
                }
            }
            cursor.close();
        }
        // The empty-list message shows when no listed path was an existing file.
        noFileT.setVisibility(mDataForLists.size() > 0 ? View.GONE : View.VISIBLE);

        // Selection mode: a tap selects or deselects a photo or video.
        FileAdapter mAdapter = new FileAdapter(mDataForLists, this, null);
        mAdapter.setNormalMode(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void lockSelected() {
        final ArrayList<String> mPath = new ArrayList<>();
        for (Object mObject : mDataForLists) {
            if (((SecretFile) mObject).isSelected()) {
                mPath.add(((SecretFile) mObject).getPath());
            }
        }
        // With nothing selected a toast shows and no dialog opens.
        if (mPath.size() == 0) {
            Toast.makeText(this, getString(R.string.select_file_to_lock), Toast.LENGTH_SHORT).show();
            return;
        }
        LockDialog mLockDialog = new LockDialog(this, new LockDialog.LockDialogInterface() {
            @Override
            public void onLock() {
                // The paths were collected when the lock button was pressed, so the move uses the
                // selection as it stood then.
                new LockFilesTask().execute(mPath.toArray(new String[mPath.size()]));
            }
        });
        mLockDialog.show();
        // The layout is set after show() so the dialog fills the whole screen.
        if (mLockDialog.getWindow() != null) {
            mLockDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mLockDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission answer whose first entry is a grant builds the list. An empty
        // grantResults, as from a dismissed prompt, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createAndShowListFiles();
        } else {
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            noFileT.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while files are being moved; the task closes the activity itself when
        // it ends.
        if (!lockInProgress) {
            super.onBackPressed();
        }
    }

    /**
     * Moves the files off the main thread, then reports RESULT_OK and closes.
     */
    private class LockFilesTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            lockInProgress = true;
            loadingContainerR.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... paths) {
            for (String path : paths) {
                // Files are moved one after another into folderPath. The returned 1 is not used by
                // onPostExecute.
                FileHelper.getInstance(GalleryActivity.this).moveToInternalStorage(GalleryActivity.this, new File(path), new File(folderPath));
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            lockInProgress = false;
            loadingContainerR.setVisibility(View.GONE);
            setResult(RESULT_OK);
            finish();
        }
    }
}
