/*
 * Lists one folder of the app's hidden storage, starting at FileHelper's root path, and lets the
 * user browse into subfolders and create, delete, unlock, rename, move or share entries. Actions
 * work on one row through a popup or on many rows through a selection mode. createAndShowListFiles
 * is the hub: it reloads the folder, inserts placeholder rows, rebuilds FileAdapter and restores
 * the header for the current mode. Dialogs, the move and text-file activities and UnlockFilesTask
 * all call back into it when they finish. Handlers share currentFolderPath, currentFilePath,
 * mDataForLists and one 1-second tap debounce, and unlocking needs write-storage permission first.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Guideline;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.zallalin.aplication.template.adapters.FileAdapter;
import com.zallalin.aplication.template.customComponents.CreateSecretFolderDialog;
import com.zallalin.aplication.template.customComponents.DeleteDialog;
import com.zallalin.aplication.template.customComponents.RenameDialog;
import com.zallalin.aplication.template.customComponents.SecretInfoDialog;
import com.zallalin.aplication.template.customComponents.UnlockDialog;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FileHelper;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;
import com.zallalin.aplication.template.helpers.ShareManager;
import com.zallalin.aplication.template.models.SecretFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides the banner and native callbacks of CMSSecretFolderActivity and receives
 * share-completion callbacks through ShareManager.IShareTaskStatus.
 */
public class SecretFolderActivity extends CMSSecretFolderActivity implements ShareManager.IShareTaskStatus {

    /**
     * Reassigned each time the info dialog opens and kept as a field so onStop can dismiss
     * whichever instance is current.
     */
    SecretInfoDialog mInfoDialog;
    Point size = new Point();
    Display display;
    /**
     * Folder being listed. Set to the root in onCreate, moved down by openFolder and up by
     * onBackPressed, and passed to the create-folder dialog as its target.
     */
    String currentFolderPath;
    ImageView addI;
    ImageView backI;
    ImageView infoI;
    ImageView checkI;
    ImageView moveI;
    ImageView unlockI;
    ImageView deleteI;
    ImageView settingsI;
    CreateSecretFolderDialog mCreateSecretFolderDialog;
    RelativeLayout headerR;
    RelativeLayout headerSelectedR;
    /**
     * Mixed list of SecretFile rows from FileHelper and FileAdapter.EmptyItem or NativeAdItem
     * placeholder rows. Each refresh replaces it with a new instance, so every handler filters
     * with instanceof SecretFile before reading paths or selection.
     */
    ArrayList<Object> mDataForLists = new ArrayList<>();
    CMSAutoResizeTextView noFileT;
    CMSAutoResizeTextView headerTitleT;
    CMSAutoResizeTextView headerSelectedTitleT;
    ConstraintLayout morePopUpC;
    RelativeLayout popUpR;
    CMSAutoResizeTextView renameT;
    CMSAutoResizeTextView moveT;
    CMSAutoResizeTextView deleteT;
    CMSAutoResizeTextView unhideT;
    /**
     * Guideline whose percent sets the vertical position of the more popup; clickOnMore moves it
     * to the tapped row.
     */
    Guideline horm1;
    /**
     * Display height in pixels, read once in onCreate; clickOnMore divides the tap y by it.
     */
    int height;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    ImageView sharePopupI;
    ImageView renamePopupI;
    ImageView movePopupI;
    ImageView deletePopupI;
    ImageView unhidePopupI;
    /**
     * Path of the row whose more button was tapped last. The single-item popup actions read it,
     * and so does the permission result when the adapter is in normal mode.
     */
    String currentFilePath;
    ImageView backSelectedI;
    FileAdapter mAdapter;
    RelativeLayout bannerR;
    /**
     * True from UnlockFilesTask.onPreExecute until onPostExecute; while it is set onBackPressed
     * does nothing.
     */
    boolean unlockInProgress = false;
    RelativeLayout unlockLoadingContainerR;
    /**
     * List indices where putNative put placeholder rows. nativeAvaiableForActionID and
     * nativeAddedInList read it again later.
     */
    ArrayList<Integer> nativePositions = new ArrayList<>();
    /**
     * One timestamp for every debounced control, so a tap on any of them blocks taps on all the
     * others for a second.
     */
    private long mLastClickTime = 0;
    CMSAutoResizeTextView shareT;
    /**
     * Set only by the on-screen back arrow, so onBackPressed can tell it apart from the system
     * back key. Cleared again on every exit path of onBackPressed.
     */
    boolean clickOnBack = false;
    /**
     * Request code for the storage permission and for the settings screen. It is outside the
     * 101–105 range that onActivityResult acts on.
     */
    static final int REQUEST_WRITE_CODE = 112;
    /**
     * Guards against queuing a second delayed native fill while one is still pending.
     */
    boolean nativeInListProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_folder);
        // The flag is written before the dialog is shown, so the info dialog appears on the first
        // launch only, however it is closed.
        if (!PreferencesManager.getInstance(this).getBooleanValue("infoshow",false)){
            PreferencesManager.getInstance(this).setBooleanValue("infoshow",true);
            mInfoDialog = new SecretInfoDialog(this);
            mInfoDialog.show();
            if (mInfoDialog.getWindow() != null) {
                // Every full-screen dialog in this class follows the same pattern: show it, then
                // stretch its window to match the parent and set the fullscreen flag, if a window
                // exists.
                mInfoDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mInfoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // Browsing starts at the root. onBackPressed treats a null findParentPath as being back at
        // this level.
        currentFolderPath = FileHelper.getInstance(this).getRootPath();
        bannerR = findViewById(R.id.bannerR);
        unlockLoadingContainerR = findViewById(R.id.unlockLoadingContainerR);
        // The loading overlay stays hidden until an unlock task starts.
        unlockLoadingContainerR.setVisibility(View.GONE);
        noFileT = findViewById(R.id.noFileT);
        noFileT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        // Constants stores colors as hex without the '#', with white as the default.
        // Color.parseColor throws if the stored string is not a valid color.
        noFileT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("moveMessageTextColor", "ffffff")));
        addI = findViewById(R.id.addI);
        addI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: a tap at 5.4 s after an accepted tap at 5.0 s is dropped; a tap at 6.1
                // s is accepted and becomes the new reference.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mCreateSecretFolderDialog = new CreateSecretFolderDialog(SecretFolderActivity.this, currentFolderPath);
                // The list reloads on every dismiss, whether or not a folder was actually created.
                mCreateSecretFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        createAndShowListFiles();
                    }
                });
                mCreateSecretFolderDialog.show();
                if (mCreateSecretFolderDialog.getWindow() != null) {
                    mCreateSecretFolderDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mCreateSecretFolderDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        headerR = findViewById(R.id.headerR);
        headerSelectedR = findViewById(R.id.headerSelectedR);
        headerSelectedR.setVisibility(View.GONE);
        headerSelectedTitleT = findViewById(R.id.headerSelectedTitleT);
        headerTitleT = findViewById(R.id.headerTitleT);
        headerTitleT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        headerSelectedTitleT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        headerTitleT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("modeLblColor", "ffffff")));
        headerSelectedTitleT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("modeLblColor", "ffffff")));
        // The back arrow uses id actionI. Its icon is calculator_back at the root and secret_back
        // inside a subfolder; openFolder and onBackPressed switch between the two.
        backI = findViewById(R.id.actionI);
        backI.setImageResource(R.drawable.calculator_back);
        backI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Marks the press as coming from the on-screen arrow, so that root-level lock mode
                // can swallow it.
                clickOnBack = true;
                onBackPressed();
            }
        });
        backSelectedI = findViewById(R.id.backSelectedI);
        backSelectedI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // This arrow only leaves selection mode. It never navigates or closes the screen.
                backToNormalMode();
            }
        });
        infoI = findViewById(R.id.infoI);
        infoI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                mInfoDialog = new SecretInfoDialog(SecretFolderActivity.this);
                mInfoDialog.show();
                if (mInfoDialog.getWindow() != null) {
                    mInfoDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mInfoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        checkI = findViewById(R.id.checkI);
        checkI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Selection mode starts only if at least one real file row exists; placeholder
                // rows do not count.
                if (listHaveFile()) {
                    headerSelectedR.setVisibility(View.VISIBLE);
                    headerR.setVisibility(View.INVISIBLE);
                    addI.setVisibility(View.INVISIBLE);
                    if (mAdapter != null) {
                        // Switching the adapter's mode needs a full rebind so every row redraws
                        // its selection controls.
                        mAdapter.setNormalMode(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        settingsI = findViewById(R.id.settingsI);
        settingsI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent mIntent = new Intent(SecretFolderActivity.this, SecretSettingsActivity.class);
                startActivity(mIntent);
            }
        });
        deleteI = findViewById(R.id.deleteI);
        deleteI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Gathers the paths of the selected SecretFile rows. Placeholder rows are skipped.
                ArrayList<String> mPath = new ArrayList<>();
                for (int i = 0; i < mDataForLists.size(); i++) {
                    if (mDataForLists.get(i) instanceof SecretFile) {
                        if (((SecretFile) mDataForLists.get(i)).isSelected()) {
                            mPath.add(((SecretFile) mDataForLists.get(i)).getPath());
                        }
                    }
                }
                if (mPath.size() > 0) {
                    DeleteDialog mDeleteDialog = new DeleteDialog(SecretFolderActivity.this, mPath, new DeleteDialog.DeleteDialogInterface() {
                        @Override
                        public void onDelete() {
                            // Reloads the folder after deletion, then asks CMSMain to show the
                            // interstitial for the cms_after_rmdu action.
                            createAndShowListFiles();
                            CMSMain.showInterstitialForActionID(SecretFolderActivity.this, getString(R.string.cms_after_rmdu));
                        }
                    });
                    mDeleteDialog.show();
                    if (mDeleteDialog.getWindow() != null) {
                        mDeleteDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mDeleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                } else {
                    Toast.makeText(SecretFolderActivity.this, getString(R.string.select_file_to_delete), Toast.LENGTH_SHORT).show();
                }
            }
        });
        unlockI = findViewById(R.id.unlockI);
        unlockI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Final because the unlock callback captures it. If permission is still missing,
                // this list is dropped and onRequestPermissionsResult rebuilds it from the
                // selection.
                final ArrayList<String> mPath = new ArrayList<>();
                for (int i = 0; i < mDataForLists.size(); i++) {
                    if (mDataForLists.get(i) instanceof SecretFile) {
                        if (((SecretFile) mDataForLists.get(i)).isSelected()) {
                            mPath.add(((SecretFile) mDataForLists.get(i)).getPath());
                        }
                    }
                }
                if (mPath.size() > 0) {
                    UnlockDialog mUnlockDialog = new UnlockDialog(SecretFolderActivity.this, mPath, new UnlockDialog.UnlockDialogInterface() {
                        @Override
                        public void onUnlock() {
                            // Without write-storage permission the request is made and the unlock
                            // is deferred to onRequestPermissionsResult. Otherwise the task starts
                            // at once.
                            if (ContextCompat.checkSelfPermission(SecretFolderActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(SecretFolderActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_WRITE_CODE);
                            } else {
                                // AsyncTask takes varargs, so the list is turned into a String
                                // array sized to the list.
                                new UnlockFilesTask().execute(mPath.toArray(new String[mPath.size()]));
                            }
                        }
                    });
                    mUnlockDialog.show();
                    if (mUnlockDialog.getWindow() != null) {
                        mUnlockDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mUnlockDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                } else {
                    Toast.makeText(SecretFolderActivity.this, getString(R.string.select_file_to_unlock), Toast.LENGTH_SHORT).show();
                }
            }
        });

        moveI = findViewById(R.id.moveI);
        moveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                final ArrayList<String> mPath = new ArrayList<>();
                for (int i = 0; i < mDataForLists.size(); i++) {
                    if (mDataForLists.get(i) instanceof SecretFile) {
                        if (((SecretFile) mDataForLists.get(i)).isSelected()) {
                            mPath.add(((SecretFile) mDataForLists.get(i)).getPath());
                        }
                    }
                }
                if (mPath.size() > 0) {
                    Intent mIntent = new Intent(SecretFolderActivity.this, MoveActivity.class);
                    // The ArrayList travels as a Serializable extra. Request code 104 makes
                    // onActivityResult reload the list and show the moved toast.
                    mIntent.putExtra("filesToMove", mPath);
                    startActivityForResult(mIntent, 104);
                } else {
                    Toast.makeText(SecretFolderActivity.this, getString(R.string.select_file_to_move), Toast.LENGTH_SHORT).show();
                }
            }
        });

        display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // Captured once here. A later rotation or resize does not update it.
        height = size.y;
        morePopUpC = findViewById(R.id.moreC);
        horm1 = findViewById(R.id.horm1);
        popUpR = findViewById(R.id.popUpR);
        renameT = findViewById(R.id.renameT);
        moveT = findViewById(R.id.moveT);
        deleteT = findViewById(R.id.deleteT);
        unhideT = findViewById(R.id.unhideT);
        shareT = findViewById(R.id.shareT);

        sharePopupI = findViewById(R.id.sharePopupI);
        renamePopupI = findViewById(R.id.renamePopupI);
        movePopupI = findViewById(R.id.movePopupI);
        deletePopupI = findViewById(R.id.deletePopupI);
        unhidePopupI = findViewById(R.id.unlockPopupI);

        renameT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        moveT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        deleteT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        unhideT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        shareT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

        renameT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("submenuActionColor", "ffffff")));
        moveT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("submenuActionColor", "ffffff")));
        deleteT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("submenuActionColor", "ffffff")));
        unhideT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("submenuActionColor", "ffffff")));
        shareT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("submenuActionColor", "ffffff")));

        // The label and the icon of each popup action call the same method, and that method does
        // the debouncing.
        moveT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movepopup();
            }
        });
        movePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movepopup();
            }
        });
        unhideT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unhidepopup();
            }
        });
        unhidePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unhidepopup();
            }
        });
        renameT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renamepopup();
            }
        });
        renamePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renamepopup();
            }
        });
        deleteT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deletepopup();
            }
        });
        deletePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletepopup();
            }
        });

        shareT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sharepopup();
            }
        });
        sharePopupI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharepopup();
            }
        });

        // The popup overlay starts hidden. An ACTION_DOWN on the overlay hides it and consumes the
        // event; all other actions return false.
        morePopUpC.setVisibility(View.GONE);
        morePopUpC.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        morePopUpC.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });

        mRecyclerView = findViewById(R.id.my_recycler_view);
        // The list is first filled only after every view above is bound, because
        // createAndShowListFiles touches the headers, noFileT and addI.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        createAndShowListFiles();
    }


    /**
     * Picks a ShareManager setup from the lowercased extension of currentFilePath: .txt as text,
     * .jpg/.png/.jpeg as image, .3gp/.mp4 as video. Any other extension shares nothing. The popup
     * is closed later in onShareTaskFinished, not here.
     */
    private void sharepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Builds a content URI through the FileProvider authority packageName + ".provider".
        // getUriForFile throws if the file lies outside the provider's configured paths.
        Uri tempUri = FileProvider.getUriForFile(SecretFolderActivity.this, getPackageName() + ".provider", new File(currentFilePath));
        if (currentFilePath.toLowerCase().endsWith(".txt")) {
            ShareManager.getInstance().initShareManagerForSharingTextFileFromInternalStorage(SecretFolderActivity.this, tempUri, "https://play.google.com/store/apps/details?id=" + getPackageName(), "", "");
            // Only the text branch passes explicit package names to shareViaSocialNetworks; the
            // image and video branches call it with none.
            ShareManager.getInstance().shareViaSocialNetworks("com.google.android.gm", "com.skype.raider", "com.viber.voip");

        } else if (currentFilePath.toLowerCase().endsWith(".jpg") || currentFilePath.toLowerCase().endsWith(".png") || currentFilePath.toLowerCase().endsWith(".jpeg")) {
            ShareManager.getInstance().initShareManagerForSharingImageFromInternalStorage(SecretFolderActivity.this, tempUri, "https://play.google.com/store/apps/details?id=" + getPackageName(), "", "");
            ShareManager.getInstance().shareViaSocialNetworks();
        } else if (currentFilePath.toLowerCase().endsWith(".3gp") || currentFilePath.toLowerCase().endsWith(".mp4")) {
            ShareManager.getInstance().initShareManagerForSharingVideoFromInternalStorage(this, tempUri, "https://play.google.com/store/apps/details?id=" + getPackageName(), "", "");
            ShareManager.getInstance().shareViaSocialNetworks();
        }
    }

    /**
     * Single-item delete: closes the popup first, then opens the same DeleteDialog as bulk delete
     * with a one-element list.
     */
    private void deletepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        morePopUpC.setVisibility(View.GONE);
        ArrayList<String> mPath = new ArrayList<>();
        mPath.add(currentFilePath);
        DeleteDialog mDeleteDialog = new DeleteDialog(SecretFolderActivity.this, mPath, new DeleteDialog.DeleteDialogInterface() {
            @Override
            public void onDelete() {
                createAndShowListFiles();
                CMSMain.showInterstitialForActionID(SecretFolderActivity.this, getString(R.string.cms_after_rmdu));
            }
        });
        mDeleteDialog.show();
        if (mDeleteDialog.getWindow() != null) {
            mDeleteDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mDeleteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Single-item unlock. On success it starts the task with currentFilePath directly. If
     * permission is missing, the permission result finds the path again through currentFilePath,
     * because the adapter is still in normal mode.
     */
    private void unhidepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        morePopUpC.setVisibility(View.GONE);
        ArrayList<String> mPath = new ArrayList<>(1);
        mPath.add(currentFilePath);
        UnlockDialog mUnlockDialog = new UnlockDialog(SecretFolderActivity.this, mPath, new UnlockDialog.UnlockDialogInterface() {
            @Override
            public void onUnlock() {
                if (ContextCompat.checkSelfPermission(SecretFolderActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SecretFolderActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_CODE);
                } else {
                    new UnlockFilesTask().execute(currentFilePath);
                }
            }
        });
        mUnlockDialog.show();

        if (mUnlockDialog.getWindow() != null) {
            mUnlockDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mUnlockDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Opens RenameDialog for currentFilePath. A successful rename reloads the list and requests
     * the cms_after_rmdu interstitial.
     */
    private void renamepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        morePopUpC.setVisibility(View.GONE);
        RenameDialog mRenameDialog = new RenameDialog(SecretFolderActivity.this, currentFilePath, new RenameDialog.RenameDialogInterface() {
            @Override
            public void onRename() {
                createAndShowListFiles();
                CMSMain.showInterstitialForActionID(SecretFolderActivity.this, getString(R.string.cms_after_rmdu));
            }
        });
        mRenameDialog.show();

        if (mRenameDialog.getWindow() != null) {
            mRenameDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mRenameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Uses the same extra and request code 104 as the bulk move, so both share one result branch.
     */
    private void movepopup() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        morePopUpC.setVisibility(View.GONE);
        final ArrayList<String> mPath = new ArrayList<>();
        mPath.add(currentFilePath);
        Intent mIntent = new Intent(SecretFolderActivity.this, MoveActivity.class);
        mIntent.putExtra("filesToMove", mPath);
        startActivityForResult(mIntent, 104);
    }

    /**
     * Builds a fresh list of the current folder's entries, then inserts placeholder rows. The
     * adapter made in createAndShowListFiles is the one bound to this new list.
     */
    private void createDataForAdapter() {
        mDataForLists = new ArrayList<>();
        mDataForLists.addAll(FileHelper.getInstance(this).getListFiles(currentFolderPath));
        putNative();
    }

    /**
     * Reloads the folder, rebuilds the adapter while keeping the selection mode, and syncs the
     * header, the add button and the empty-folder message.
     */
    private void createAndShowListFiles() {
        createDataForAdapter();
        // Checked after placeholders are added. An empty folder gets no placeholder, because index
        // 3 is not below size 0, so an empty folder still shows the message.
        if (mDataForLists.size() > 0) {
            noFileT.setVisibility(View.GONE);
        } else {
            noFileT.setVisibility(View.VISIBLE);
        }

        // putNative first strips the placeholders it added earlier, so this second call rebuilds
        // the same positions rather than adding more.
        if (Constants.getInstance().getValue("nativesSecretHome", "NO") != null && Constants.getInstance().getValue("nativesSecretHome", "NO").equalsIgnoreCase("YES")) {
            putNative();
        }

        // A rebuild keeps selection mode if it was on. The first build defaults to normal mode.
        boolean previousNormalMode = true;
        if (mAdapter != null) {
            previousNormalMode = mAdapter.isNormalMode();
        }
        mAdapter = new FileAdapter(mDataForLists, SecretFolderActivity.this, new FileAdapter.FileInterface() {
            @Override
            public void clickOnMore(int tag, int y, String path) {
                // Stores the target here so the popup actions know which entry to act on.
                currentFilePath = path;
                File mFile = new File(path);
                shareT.setVisibility(View.GONE);
                sharePopupI.setVisibility(View.GONE);
                // Share is offered only for files. Folders get the popup background without the
                // share row.
                if (mFile.isDirectory()) {
                    popUpR.setBackgroundResource(R.drawable.more_popup);
                    shareT.setVisibility(View.GONE);
                    sharePopupI.setVisibility(View.GONE);
                } else {
                    popUpR.setBackgroundResource(R.drawable.more_popup_share);
                    shareT.setVisibility(View.VISIBLE);
                    sharePopupI.setVisibility(View.VISIBLE);
                }
                // Example: with height 1920, a tap at y 480 gives 0.25; a tap at y 1500 gives
                // 0.78, which is capped to 0.5 so the popup still fits below the guideline.
                float percent = (float) y / height;
                if (percent > 0.5) {
                    percent = 0.5f;
                }
                ((ConstraintLayout.LayoutParams) horm1.getLayoutParams()).guidePercent = percent;
                horm1.invalidate();

                // Pins the popup's top to the guideline and its right edge to the overlay, both
                // wrap-content, then shows the overlay.
                ConstraintSet set = new ConstraintSet();
                set.constrainHeight(popUpR.getId(), ConstraintSet.WRAP_CONTENT);
                set.constrainWidth(popUpR.getId(), ConstraintSet.WRAP_CONTENT);
                set.connect(popUpR.getId(), ConstraintSet.TOP, horm1.getId(), ConstraintSet.TOP, 0);
                set.connect(popUpR.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                set.applyTo(morePopUpC);
                morePopUpC.setVisibility(View.VISIBLE);
                morePopUpC.invalidate();
                popUpR.invalidate();
            }

            @Override
            public void onSelectedMode() {
                headerSelectedR.setVisibility(View.VISIBLE);
                headerR.setVisibility(View.INVISIBLE);
                addI.setVisibility(View.INVISIBLE);
            }

            @Override
            public void openFolder(String mPath) {
                // Descends into the folder and switches the back icon to the in-folder arrow.
                currentFolderPath = mPath;
                createAndShowListFiles();
                backI.setImageResource(R.drawable.secret_back);
            }

            @Override
            public void openTextFile(String path) {
                // Request code 103 refreshes the list on RESULT_OK, but with no toast and no
                // interstitial.
                Intent mIntent = new Intent(SecretFolderActivity.this, CreateTextFileActivity.class);
                mIntent.putExtra("filePath", path);
                startActivityForResult(mIntent, 103);
            }

            @Override
            public void openPhoto(String mPath) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uriToFile = FileProvider.getUriForFile(SecretFolderActivity.this, getPackageName() + ".provider", new File(mPath));
                intent.setDataAndType(uriToFile, "image/*");
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uriToFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    Intent chooser = Intent.createChooser(intent, getString(R.string.share));
                    // The chooser starts only if some activity resolves the view intent. Any
                    // exception while starting it is swallowed, so a failure does nothing visible.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooser);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void openVideo(String mPath) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uriToFile = FileProvider.getUriForFile(SecretFolderActivity.this, getPackageName() + ".provider", new File(mPath));
                intent.setDataAndType(uriToFile, "video/*");
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uriToFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    Intent chooser = Intent.createChooser(intent, getString(R.string.share));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(chooser);
                    }
                } catch (Exception e) {
                }
            }
        });
        // An empty folder forces normal mode, so selection mode cannot stay on with nothing to
        // select.
        if (mDataForLists.size() > 0) {
            mAdapter.setNormalMode(previousNormalMode);
        } else {
            mAdapter.setNormalMode(true);
        }
        // The header, the selection header and the add button always mirror the adapter's mode
        // after a rebuild.
        if (mAdapter.isNormalMode()) {
            headerSelectedR.setVisibility(View.INVISIBLE);
            headerR.setVisibility(View.VISIBLE);
            addI.setVisibility(View.VISIBLE);
        } else {
            headerSelectedR.setVisibility(View.VISIBLE);
            headerR.setVisibility(View.INVISIBLE);
            addI.setVisibility(View.INVISIBLE);
        }
        // Replaces any earlier adapter; the RecyclerView rebinds from the new list.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        View mView = CMSMain.bannerViewForActionID(this, actionID);
        if (mView != null) {
            if (bannerR != null) {
                bannerR.removeAllViews();
                bannerR.setVisibility(View.VISIBLE);
                bannerR.addView(mView);
            }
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

    /**
     * Returns true only when it actually left selection mode. It then clears every row's selection
     * and restores the normal header. onBackPressed relies on the return value to know whether the
     * press was used up.
     */
    private boolean backToNormalMode() {
        if (mAdapter == null || mAdapter.isNormalMode()) {
            return false;
        }
        mAdapter.setNormalMode(true);
        headerR.setVisibility(View.VISIBLE);
        addI.setVisibility(View.VISIBLE);
        headerSelectedR.setVisibility(View.INVISIBLE);
        mAdapter.resetSelectionForAllItem();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (unlockInProgress) {
            clickOnBack = false;
            return;
        }
        if (!backToNormalMode()) {
            if (morePopUpC.getVisibility() == View.VISIBLE) {
                morePopUpC.setVisibility(View.GONE);
            } else {
                // A null parent means the current folder is the root. Once the move up reaches the
                // root, the calculator back icon comes back.
                if (FileHelper.getInstance(this).findParentPath(currentFolderPath) != null) {
                    currentFolderPath = FileHelper.getInstance(this).findParentPath(currentFolderPath);
                    createAndShowListFiles();
                    if (FileHelper.getInstance(this).findParentPath(currentFolderPath) == null) {
                        backI.setImageResource(R.drawable.calculator_back);
                    }
                } else {
                    // At the root with lock mode YES, the on-screen arrow does nothing, while the
                    // system back key still falls through to super.onBackPressed.
                    if (clickOnBack && Constants.getInstance().getValue("secretFolderLockMode", "NO") != null && Constants.getInstance().getValue("secretFolderLockMode", "NO").equalsIgnoreCase("YES")) {
                        clickOnBack = false;
                        return;
                    }
                    super.onBackPressed();
                }
            }
        }
        CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back));
        clickOnBack = false;
    }

    /**
     * True as soon as one SecretFile row is found. A list of only placeholder rows counts as
     * having no files.
     */
    private boolean listHaveFile() {
        for (int i = 0; i < mDataForLists.size(); i++) {
            if (mDataForLists.get(i) instanceof SecretFile) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode > 100 && requestCode < 106 && resultCode == RESULT_OK) {
            createAndShowListFiles();

            if (requestCode == 104) {
                CMSMain.showInterstitialForActionID(this, getString(R.string.cms_after_rmdu));
                Toast.makeText(this, getString(R.string.file_moved), Toast.LENGTH_LONG).show();
            } else if (requestCode == 105) {
                CMSMain.showInterstitialForActionID(this, getString(R.string.cms_after_create_secret_folder));
                Toast.makeText(this, getString(R.string.file_locked), Toast.LENGTH_LONG).show();
            } else if (requestCode != 103) {
                CMSMain.showInterstitialForActionID(this, getString(R.string.cms_after_create_secret_folder));
                Toast.makeText(this, getString(R.string.file_is_added), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onShareTaskFinished(boolean b, String s) {
        morePopUpC.setVisibility(View.GONE);
        CMSMain.showInterstitialForActionID(this, getString(R.string.cms_after_rmdu));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mAdapter != null) {
                    final ArrayList<String> mPath = new ArrayList<>();
                    // The adapter's mode tells which flow asked for permission: normal mode means
                    // the single-item popup on currentFilePath, selection mode means the selected
                    // rows.
                    if (mAdapter.isNormalMode()) {
                        mPath.add(currentFilePath);
                    } else {
                        for (int i = 0; i < mDataForLists.size(); i++) {
                            if (mDataForLists.get(i) instanceof SecretFile) {
                                if (((SecretFile) mDataForLists.get(i)).isSelected()) {
                                    mPath.add(((SecretFile) mDataForLists.get(i)).getPath());
                                }
                            }
                        }
                    }
                    new UnlockFilesTask().execute(mPath.toArray(new String[mPath.size()]));
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // If the system says a rationale should be shown, the user is asked again in a
                // dialog. Otherwise, for example after choosing not to be asked again, the dialog
                // offers the app's settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied));
                    builder.setMessage(getString(R.string.permission_storage_save));
                    builder.setPositiveButton(getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(SecretFolderActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_WRITE_CODE);
                                }
                            });
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_denied));
                    builder.setMessage(getString(R.string.permission_storage_save_settings));
                    builder.setPositiveButton(getString(R.string.goToSettings),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", SecretFolderActivity.this.getPackageName(), null);
                                    intent.setData(uri);
                                    // Returning from settings hits onActivityResult with code 112,
                                    // which is outside the handled range. The unlock does not
                                    // restart by itself; the user must trigger it again.
                                    startActivityForResult(intent, REQUEST_WRITE_CODE);
                                }
                            });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Constants.getInstance().isAlreadyLoaded()){
            finish();
        }
        ShareManager.getInstance().onResume();
    }

    /**
     * Unlocks paths off the main thread. While it runs, a loading overlay is shown and back
     * presses are ignored; afterwards the list is rebuilt.
     */
    private class UnlockFilesTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Each path is unlocked in turn through FileHelper. No per-file result is collected.
            for (String str : params) {
                FileHelper.getInstance(SecretFolderActivity.this).unlock(SecretFolderActivity.this, str);
            }
            // Asks the media scanner to scan the paths as given to the task. The completion
            // callback is empty.
            MediaScannerConnection.scanFile(SecretFolderActivity.this, params, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // The returned value is not read by onPostExecute.
            return 1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the flag and the overlay are in
            // place before any file changes.
            unlockInProgress = true;
            unlockLoadingContainerR.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(Integer result) {
            // Clears the flag and the overlay, reloads the folder and requests the cms_after_rmdu
            // interstitial.
            unlockInProgress = false;
            unlockLoadingContainerR.setVisibility(View.GONE);
            createAndShowListFiles();
            CMSMain.showInterstitialForActionID(SecretFolderActivity.this, getString(R.string.cms_after_rmdu));
        }
    }

    /**
     * Removes old placeholder rows, then inserts EmptyItem rows at index 3 and at every eleventh
     * index after it. nativeAvaiableForActionID later turns those rows into native rows.
     */
    private void putNative() {
        // Both EmptyItem and NativeAdItem rows are stripped, so native rows already loaded become
        // empty placeholders again.
        Iterator<Object> it = mDataForLists.iterator();
        while (it.hasNext()) {
            Object mObject = it.next();
            if (mObject != null) {
                if (mObject instanceof FileAdapter.NativeAdItem || mObject instanceof FileAdapter.EmptyItem) {
                    it.remove();
                }
            }
        }

        nativePositions.clear();
        nativePositions.add(3);
        int counter = 1;
        // Example with 20 files: the loop covers i 4 to 18, and counter reaches 11 at i 14, so the
        // positions are [3, 14]. The next would be 25, once the list has at least 27 entries.
        for (int i = 3 + 1; i < mDataForLists.size() - 1; i++) {
            if (counter % 11 == 0) {
                nativePositions.add(i);
            }
            counter++;
        }
        // Inserts in ascending order. After the EmptyItem goes in at 3, the second insert at 14
        // leaves files at indices 4 to 13, ten between placeholders. With three or fewer files
        // index 3 is not below the size, so nothing is inserted.
        for (int i = 0; i < nativePositions.size(); i++) {
            if (nativePositions.get(i) < mDataForLists.size()) {
                mDataForLists.add(nativePositions.get(i), new FileAdapter.EmptyItem());
            }
        }
        // When called from createDataForAdapter, mAdapter may still be the previous adapter.
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
         // Here a missing nativesSecretHome value counts as YES, while createAndShowListFiles
         // treats a missing value as NO.
         if (Constants.getInstance().getValue("nativesSecretHome", "YES") != null && Constants.getInstance().getValue("nativesSecretHome", "YES").equalsIgnoreCase("YES") && !nativeAddedInList() && !nativeInListProgress) {
             nativeInListProgress = true;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    for (int i = 0; i < nativePositions.size(); i++) {
                        if (nativePositions.get(i) < mDataForLists.size()) {
                            // Replaces whatever row sits at each stored index, using positions
                            // from the latest putNative call.
                            mDataForLists.set(nativePositions.get(i), new FileAdapter.NativeAdItem());
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    nativeInListProgress = false;
                }
            }, 250);
        }
    }

    /**
     * True only when the count of NativeAdItem rows equals the number of stored positions.
     * Example: with 2 files, positions is [3] but no row was inserted, so this returns false and
     * the delayed fill finds nothing to set.
     */
    private boolean nativeAddedInList() {
        int numOfNative = 0;
        for (int i = 0; i < mDataForLists.size(); i++) {
            if (mDataForLists.get(i) instanceof FileAdapter.NativeAdItem) {
                numOfNative++;
            }
        }
        return numOfNative == nativePositions.size();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()){
            for (int i = 0; i < mDataForLists.size(); i++) {
                if (mDataForLists.get(i) instanceof FileAdapter.NativeAdItem) {
                    mDataForLists.set(i, new FileAdapter.EmptyItem());
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        // Dismisses the info dialog and the create-folder dialog, if they were ever created, when
        // the screen stops.
        if (mInfoDialog != null){
            mInfoDialog.dismiss();
        }
        if (mCreateSecretFolderDialog != null){
            mCreateSecretFolderDialog.dismiss();
        }
    }
}
