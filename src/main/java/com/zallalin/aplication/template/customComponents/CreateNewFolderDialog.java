/*
 * Asks the user for a folder name and creates that folder inside folderPath through FileHelper.
 * The name is rejected with a toast when it is empty or made only of dots, or when createFolder
 * returns false. On success it notifies the optional listener and closes; on any rejection it
 * stays open so the name can be edited.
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

class CreateNewFolderDialog extends Dialog {

    private Context mContext;
    private String folderPath;
    private EditText folderNameE;

    private CreateNewFolderDialogInterface mCreateNewFolderDialogInterface;

    /**
     * listener may be null, in which case success only closes the dialog.
     */
    CreateNewFolderDialog(Context context, String mPath, CreateNewFolderDialogInterface listener) {
        super(context, R.style.Dialog);
        mContext = context;
        folderPath = mPath;
        mCreateNewFolderDialogInterface = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_newfolder);

        //views
        ImageView okI = findViewById(R.id.okI);
        ImageView cancelI = findViewById(R.id.cancelI);

        folderNameE = findViewById(R.id.folderNameE);
        // The filters from HelperFunctions.filterForFileName limit what can be typed into the name
        // field.
        folderNameE.setFilters(HelperFunctions.filterForFileName());

        //color
        folderNameE.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("newFolderTextColor", "ffffff")));
        folderNameE.setHintTextColor(Color.parseColor("#"+Constants.getInstance().getValue("newFolderHintColor", "ffffff")));

        folderNameE.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

        //click listeners
        cancelI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //ok
        okI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty, then dots only, then the actual creation. A
                // false result from createFolder is always reported as "folder exists".
                if (folderNameE.getText().toString().length() == 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.folder_empty), Toast.LENGTH_LONG).show();
                } else if (isDotNameOnly(folderNameE.getText().toString())) {
                    Toast.makeText(mContext, mContext.getString(R.string.folderNameErrorMessage), Toast.LENGTH_LONG).show();
                } else if (!FileHelper.getInstance(mContext).createFolder(folderPath, folderNameE.getText().toString())){
                    Toast.makeText(mContext, mContext.getString(R.string.folder_exists), Toast.LENGTH_LONG).show();
                } else {
                    // Here the folder has been created, so the callback runs before the dialog is
                    // dismissed.
                    if (mCreateNewFolderDialogInterface != null) {
                        mCreateNewFolderDialogInterface.folderCreated();
                    }
                    dismiss();
                }
            }
        });

    }

    /**
     * Check whether only dots
     */
    public static boolean isDotNameOnly(String input) {
        // Returns true when every character is '.', e.g. "." or "..", and false for "a.b" or null.
        // An empty string also yields true because the loop never runs, but onClick rejects empty
        // names before this is called.
        boolean flag = true;
        if (input != null) {
            int charCount = input.length();
            for (int i = 0; i < charCount; i++) {
                if (input.charAt(i) != '.') {
                    flag = false;
                    break;
                }
            }
        } else
            flag = false;
        return flag;
    }


    /**
     * Called once, after a successful createFolder and before this dialog closes.
     */
    interface CreateNewFolderDialogInterface {
        void folderCreated();
    }
}
