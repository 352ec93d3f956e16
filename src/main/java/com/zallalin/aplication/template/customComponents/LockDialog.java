/*
 * Shows a confirmation dialog for locking, with its message styled from the Constants key
 * unlockDialogTextColor and the secret-folder font from FontsHelper. OK reports the choice through
 * LockDialogInterface and then closes, while cancel only closes. The dialog itself changes nothing
 * beyond calling onLock on the listener supplied at construction.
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

public class LockDialog extends Dialog {
    private Context mContext;
    private LockDialogInterface mLockDialogInterface;

    public LockDialog(Context context, LockDialogInterface listener) {
        super(context, R.style.Dialog);
        this.mContext = context;
        mLockDialogInterface = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock);
        AutofitTextView messageT = findViewById(R.id.messageT);

        // The stored color is bare hex, and the # is prepended here; the default ffffff becomes
        // #ffffff.
        messageT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("unlockDialogTextColor", "ffffff")));
        messageT.setTypeface(FontsHelper.getInstance(mContext).getFontSecretFolder());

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
                // The listener may be null, and then OK just closes the dialog; when it is set,
                // the callback runs before dismiss.
                if (mLockDialogInterface != null)
                    mLockDialogInterface.onLock();

                dismiss();

            }
        });
    }


    public interface LockDialogInterface {
        public void onLock();
    }

}
