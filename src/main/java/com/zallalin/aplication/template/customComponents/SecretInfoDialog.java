/*
 * Shows an information message in a scrollable text view with one OK button that closes it. The
 * text color comes from the Constants key infoTextColor and the font from FontsHelper. The message
 * is replaced by the lock-mode welcome text when secretFolderLockMode is YES.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;

public class SecretInfoDialog extends Dialog {
    private Context mContext;

    public SecretInfoDialog(Context context) {
        super(context, R.style.Dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_secret_info);

        TextView messageT = findViewById(R.id.messageT);
        // Lets a long message scroll inside the TextView itself, without a surrounding ScrollView.
        messageT.setMovementMethod(new ScrollingMovementMethod());

        messageT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("infoTextColor", "ffffff")));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

        // The comparison ignores case, so yes or Yes also match; any other value, or null, leaves
        // the layout's own text in place.
        if (Constants.getInstance().getValue("secretFolderLockMode", "NO") != null && Constants.getInstance().getValue("secretFolderLockMode", "NO").equalsIgnoreCase("YES"))
            messageT.setText(mContext.getString(R.string.welcome_message_lock));

        ImageView okI = findViewById(R.id.okI);
        okI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
