/*
 * Shows a fingerprint icon and starts listening through FingerPrintHelper each time its view is
 * built. Drawables are looked up by name at runtime, and every background change is guarded by an
 * id above 0. A successful match shows the success message and, after 350 ms, stops listening and
 * opens SecretFolderActivity. An error or rejected finger puts the host into its error state,
 * shows the message and the error background for one second, then restores the inactive
 * background. Messages and the error state reach the host only when it is a LockTabActivity.
 */
package com.zallalin.aplication.template.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallalin.aplication.template.LockTabActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.SecretFolderActivity;
import com.zallalin.aplication.template.helpers.FingerPrintHelper;

public class TabFingerprintFragment extends Fragment {


    /**
     * First holds the "fingerprint" image id and is then reassigned to the "fingerprint_inactive"
     * background id, which showError restores.
     */
    int drawableResourceId;
    int drawableSuccessResourceId;
    int drawableErrorResourceId;
    ImageView fingerprintI;

    public TabFingerprintFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fingerptint_fragment, container, false);
        // getIdentifier returns 0 when no drawable has that name, so later uses check for a value
        // above 0.
        drawableResourceId = getActivity().getResources().getIdentifier("fingerprint", "drawable", getActivity().getPackageName());
        drawableSuccessResourceId = getActivity().getResources().getIdentifier("fingerprint_active", "drawable", getActivity().getPackageName());
        drawableErrorResourceId = getActivity().getResources().getIdentifier("fingerprint_error", "drawable", getActivity().getPackageName());
        fingerprintI = view.findViewById(R.id.fingerprintI);
        fingerprintI.setImageResource(drawableResourceId);
        drawableResourceId = getActivity().getResources().getIdentifier("fingerprint_inactive", "drawable", getActivity().getPackageName());
        fingerprintI.setBackgroundResource(drawableResourceId);
        // Listening starts inside onCreateView, so every view creation registers a new callback
        // with the helper.
        startListening();
        return view;
    }


    public void startListening() {
        FingerPrintHelper.getInstance(getActivity()).startListening(getActivity(), new FingerPrintHelper.Callback() {
            @Override
            public void onAuthenticationError(String errString) {
                setError();
                showError(errString);
            }

            @Override
            public void onAuthenticationSucceeded() {
                if (drawableSuccessResourceId > 0) {
                    fingerprintI.setBackgroundResource(drawableSuccessResourceId);
                }
                setMessage(getActivity().getString(R.string.on_success_pass));
                // A 350 ms pause keeps the success state visible before the next screen opens.
                new CountDownTimer(350, 350) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Listening is stopped before SecretFolderActivity starts.
                        FingerPrintHelper.getInstance(getActivity()).stopListening();
                        Intent mIntent = new Intent(getActivity(), SecretFolderActivity.class);
                        startActivity(mIntent);
                    }
                }.start();
            }

            @Override
            public void onAuthenticationFailed() {
                setError();
                showError(getString(R.string.on_wrong_fingerprint));
            }
        });
    }


    /**
     * Shared by the error and failure callbacks; the text goes to the host, and the icon
     * background shows the error drawable if one exists.
     */
    private void showError(CharSequence error) {
        setMessage(error.toString());
        if (drawableErrorResourceId > 0) {
            fingerprintI.setBackgroundResource(drawableErrorResourceId);
        }

        // After 1000 ms the background returns to the inactive drawable, ready for the next
        // attempt.
        new CountDownTimer(1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (drawableResourceId > 0) {
                    fingerprintI.setBackgroundResource(drawableResourceId);
                }
            }
        }.start();
    }

    /**
     * Does nothing when the fragment is detached or hosted elsewhere; setError below follows the
     * same rule.
     */
    void setMessage(String m) {
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setMessage(m);
        }
    }

    void setError() {
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setError();
        }
    }

}
