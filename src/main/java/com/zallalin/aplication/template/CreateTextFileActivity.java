/*
 * Edits an existing text file or creates a new one in a folder, depending on which path arrives in
 * the launching intent's extras. onCreate reads "folderPath" and "filePath", colors the text, line
 * and name fields from the "createTextColor" constant, and then fills the fields either from the
 * existing file or with a generated name. The confirm button writes through FileHelper and reports
 * RESULT_OK. The cancel button reports RESULT_CANCELED and may show an interstitial before
 * closing. When both extras are present, the file path wins and the folder path is ignored.
 */
package com.zallalin.aplication.template;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FileHelper;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.HelperFunctions;

public class CreateTextFileActivity  extends SecretUniversalActivity {
    EditText textE;
    TextView lineT;
    EditText nameE;
    ImageView okI;
    ImageView cancelI;

    /**
     * Set from the "filePath" extra. When it is non-null, the screen edits that file, and it takes
     * precedence over mFolderPath both when filling the fields and when saving.
     */
    private String mFilePath;
    private String mFolderPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_text_file);

        super.initViews();

        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            if (mBundle.containsKey("folderPath")) {
                mFolderPath = mBundle.getString("folderPath");
            }

            if (mBundle.containsKey("filePath")) {
                mFilePath  = mBundle.getString("filePath");
            }
        }

        textE = findViewById(R.id.textE);
        // The constant is prefixed with "#", so it must be a hex color without the hash; for
        // example "ffffff" becomes "#ffffff". Color.parseColor throws IllegalArgumentException on
        // a malformed value.
        textE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("createTextColor", "ffffff")));
        textE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("createTextColor", "ffffff")));
        textE.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

        lineT = findViewById(R.id.lineT);
        lineT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("createTextColor", "ffffff")));
        lineT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

        nameE =  findViewById(R.id.nameE);
        nameE.setFilters(HelperFunctions.filterForFileName());

        nameE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("createTextColor", "ffffff")));
        nameE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("createTextColor", "ffffff")));
        nameE.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

        // Edit mode preloads the file's content and current name. Create mode fills only a
        // generated name and leaves the text empty.
        if (mFilePath != null) {
            textE.setText(FileHelper.getInstance(this).getContentOfTextFile(mFilePath));
            nameE.setText(FileHelper.getInstance(this).fileName(mFilePath));
        } else {
            nameE.setText(FileHelper.getInstance(this).createNameForNewTextFile());
        }

        okI = findViewById(R.id.okI);
        cancelI = findViewById(R.id.cancelI);

        okI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name shows a toast and keeps the screen open without writing anything.
                if (nameE.getText().toString().length() == 0) {
                    Toast.makeText(
                            CreateTextFileActivity.this,
                            getString(R.string.file_empty),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (mFilePath != null) {
                        // RESULT_OK is set only when editTextFile returns true. The screen
                        // finishes either way, so a failed edit closes with the default
                        // RESULT_CANCELED.
                        if (FileHelper.getInstance(CreateTextFileActivity.this).editTextFile(mFilePath, textE.getText().toString(), nameE.getText().toString())) {
                            setResult(RESULT_OK, null);
                        }
                    } else if (mFolderPath != null) {
                        // A false return is treated as a name clash and returns before finish(),
                        // so the user can change the name and retry.
                        if (!FileHelper.getInstance(CreateTextFileActivity.this).createAndSaveTextFile(mFolderPath,textE.getText().toString(), nameE.getText().toString())) {
                            Toast.makeText(
                                    CreateTextFileActivity.this,
                                    getString(R.string.file_exists),
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            setResult(RESULT_OK, null);
                        }
                    }

                    // Also reached when neither path was supplied; nothing is saved and no result
                    // is set in that case.
                    finish();
                }
            }
        });

        cancelI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED, null);
                // Only a false return, meaning no interstitial was shown, finishes the activity
                // here. Otherwise the activity stays open at this point.
                if (!CMSMain.showInterstitialForActionID(CreateTextFileActivity.this, getString(R.string.cms_back))) {
                    finish();
                }
            }
        });

        // Moves the cursor past the loaded text before focusing; for a 42-character file the
        // cursor lands at index 42.
        textE.setSelection(textE.getText().toString().length());
        textE.requestFocus();
    }
}
