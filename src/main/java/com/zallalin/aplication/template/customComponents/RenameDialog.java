/*
 * Lets the user rename one file or folder at a given path. The constructor asks FileHelper once
 * whether the path is a folder, and that flag picks the hint and error texts used later. onCreate
 * fills an EditText with the current name under a file-name input filter. The OK button validates
 * the text and asks FileHelper to rename; only on success does it notify RenameDialogInterface and
 * close.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FileHelper;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.HelperFunctions;

public class RenameDialog extends Dialog {
    private Context mContext;
    private String filePath;
    private RenameDialogInterface mRenameDialogInterface;
    private EditText folderNameE;
    private boolean isFolder;

    public RenameDialog(Context context, String mPath, RenameDialogInterface listener) {
        super(context, R.style.Dialog);
        this.mContext = context;
        filePath = mPath;
        mRenameDialogInterface = listener;
        // Evaluated once at construction; every later choice of hint and toast reads this stored
        // flag.
        isFolder = FileHelper.getInstance(mContext).isFolder(filePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        ImageView okI = findViewById(R.id.okI);
        ImageView cancelI = findViewById(R.id.cancelI);
        folderNameE = findViewById(R.id.folderNameE);

        // Restricts typed characters with the filter set from HelperFunctions, pre-fills the
        // current name, and places the cursor after its last character so editing starts at the
        // end.
        folderNameE.setFilters(HelperFunctions.filterForFileName());
        folderNameE.setText(FileHelper.getInstance(mContext).fileName(filePath));
        folderNameE.setSelection(folderNameE.getText().toString().length());

        // Both color keys hold bare hex with the # added here, so the default ffffff becomes
        // #ffffff.
        folderNameE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("renameTextColor", "ffffff")));
        folderNameE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("renameHintColor", "ffffff")));

        folderNameE.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

        if (isFolder)
            folderNameE.setHint(mContext.getString(R.string.enter_folder_name));
        else
            folderNameE.setHint(mContext.getString(R.string.enter_file_name));

        cancelI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes. Empty text shows an empty-name toast and keeps the
                // dialog open. A false return from renameFile shows the exists message and also
                // keeps it open so the name can be edited. Otherwise the listener, if set, is
                // notified and the dialog closes.
                if (folderNameE.getText().toString().length() == 0) {
                    if (isFolder)
                        Toast.makeText(mContext, mContext.getString(R.string.folder_empty), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(mContext, mContext.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
                } else if (!FileHelper.getInstance(mContext).renameFile(filePath, folderNameE.getText().toString())) {
                    if (isFolder)
                        Toast.makeText(mContext, mContext.getString(R.string.folder_exists), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(mContext, mContext.getString(R.string.file_exists), Toast.LENGTH_LONG).show();
                } else {
                    if (mRenameDialogInterface != null)
                        mRenameDialogInterface.onRename();

                    dismiss();
                }
            }
        });
    }


    public interface RenameDialogInterface {
        public void onRename();
    }


}
