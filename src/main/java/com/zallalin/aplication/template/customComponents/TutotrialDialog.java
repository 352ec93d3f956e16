/*
 * Shows a one-button tutorial message styled with the secret-folder font and a text color from
 * unlockDialogTextColor, the same key the lock and unlock dialogs read. OK only closes the dialog,
 * and nothing is reported back to the caller.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;

import me.grantland.widget.AutofitTextView;

public class TutotrialDialog extends Dialog {
    private Context mContext;

    public TutotrialDialog(Context c) {
        super(c, R.style.Dialog);
        mContext = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tutorial);
        AutofitTextView messageT = findViewById(R.id.messageT);

        // The stored value gets a # prepended before parsing, so it must be bare hex digits such
        // as ffffff.
        messageT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("unlockDialogTextColor", "ffffff")));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

        ImageView okI = findViewById(R.id.okI);
        okI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
