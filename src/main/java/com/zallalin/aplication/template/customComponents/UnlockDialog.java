/*
 * Asks the user to confirm unlocking. Its message is the unlock_info text followed by the absolute
 * path of a folder named after the app in the external storage root. OK calls
 * UnlockDialogInterface.onUnlock, if a listener was given, and then closes; cancel only closes.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;

import java.io.File;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class UnlockDialog extends Dialog {
    private Context mContext;
    private UnlockDialogInterface mUnlockDialogInterface;
    private ArrayList<String> filePaths;

    public UnlockDialog(Context context, ArrayList<String> mPath, UnlockDialogInterface listener) {
        super(context, R.style.Dialog);
        this.mContext = context;
        filePaths = mPath;
        mUnlockDialogInterface = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock);
        AutofitTextView messageT = findViewById(R.id.messageT);

        messageT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("unlockDialogTextColor", "ffffff")));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

        // Builds the path from the external storage root plus app_name. For example, a root of
        // /storage/emulated/0 and app_name Vault give /storage/emulated/0/Vault, which is appended
        // after a space and a newline.
        File file = new File(Environment.getExternalStorageDirectory(), mContext.getString(R.string.app_name));

        messageT.setText(mContext.getString(R.string.unlock_info) + " \n" + file.getAbsolutePath());

        ImageView okI = findViewById(R.id.okI);
        ImageView cancelI = findViewById(R.id.cancelI);

        cancelI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; with a null listener, OK only closes the
                // dialog.
                if (mUnlockDialogInterface != null)
                    mUnlockDialogInterface.onUnlock();

                dismiss();

            }
        });
    }


    public interface UnlockDialogInterface {
        public void onUnlock();
    }

}
