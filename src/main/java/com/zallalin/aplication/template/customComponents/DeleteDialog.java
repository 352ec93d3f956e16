/*
 * Asks for confirmation and then deletes every path in filePaths through FileHelper on a
 * background AsyncTask. While the deletion runs, a loading overlay is shown and back presses are
 * ignored. When the task finishes, it calls the optional listener and dismisses the dialog. Cancel
 * only dismisses.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FileHelper;
import com.zallalin.aplication.template.helpers.FontsHelper;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class DeleteDialog extends Dialog {
    private Context mContext;

    //File path
    private ArrayList<String> filePaths;

    private RelativeLayout loadingContainerR;

    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the main thread; onBackPressed
     * reads it to block closing mid-delete.
     */
    private boolean deleteInProgress = false;

    private DeleteDialogInterface mDeleteDialogInterface;

    /**
     * The list is kept as the given reference and read later on the background thread, one element
     * at a time.
     */
    public DeleteDialog(Context context, ArrayList<String> mPath, DeleteDialogInterface listener) {
        super(context, R.style.Dialog);
        mContext = context;
        filePaths = mPath;
        mDeleteDialogInterface = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);

        //views
        AutofitTextView messageT = findViewById(R.id.messageT);
        messageT.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("deleteDialogTextColor", "ffffff")));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

        loadingContainerR = findViewById(R.id.loadingContainerR);
        loadingContainerR.setVisibility(View.GONE);

        ImageView okI = findViewById(R.id.okI);
        ImageView cancelI = findViewById(R.id.cancelI);

        //click listeners
        //cancel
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
                //delete
                new DeleteFilesTask().execute();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // While deleting, back presses are ignored so the dialog cannot close before onPostExecute
        // runs.
        if (!deleteInProgress) {
            super.onBackPressed();
        }
    }


    public interface DeleteDialogInterface {
       public void onDelete();
    }

    /**
     * AsyncTask runs onPreExecute on the UI thread, then doInBackground on a worker thread, then
     * onPostExecute on the UI thread with its result.
     */
    private class DeleteFilesTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            // Files are deleted one by one in list order; deleteFile's return value is not
            // checked, and the task always returns 1, which onPostExecute does not use.
            for (int i = 0; i < filePaths.size(); i++) {
                FileHelper.getInstance(mContext).deleteFile(mContext, filePaths.get(i));
            }
            return 1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //disable back press
            deleteInProgress = true;

            //show loading layout
            loadingContainerR.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer done) {
            //enable back press
            deleteInProgress = false;

            //hide loading layout
            loadingContainerR.setVisibility(View.GONE);

            //call delete dialog interface
            if (mDeleteDialogInterface != null) {
                // The listener is optional; when present it is told about the deletion before the
                // dialog closes.
                mDeleteDialogInterface.onDelete();
            }
            dismiss();
        }
    }
}
