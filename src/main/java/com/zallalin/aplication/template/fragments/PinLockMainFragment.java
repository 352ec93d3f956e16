/*
 * Checks the four entered digits against the "pin" preference. On a match it shows the success
 * message, stops fingerprint listening, opens SecretFolderActivity and clears the entry state so
 * the pad is ready again. On a mismatch it shows the error state on the host and the indicators.
 * After 500 ms it clears the entry, redraws empty indicators, re-enables input and prompts for the
 * PIN again.
 */
package com.zallalin.aplication.template.fragments;

import android.content.Intent;
import android.os.CountDownTimer;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.SecretFolderActivity;
import com.zallalin.aplication.template.helpers.FingerPrintHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

public class PinLockMainFragment extends PinFragment {
    @Override
    void forPinEnter() {
        if (curentNumberCombination.equalsIgnoreCase(PreferencesManager.getInstance(getActivity()).getStringValue("pin", ""))) {
            setMessage(getString(R.string.on_success_pass));
            FingerPrintHelper.getInstance(getActivity()).stopListening();
            Intent mIntent = new Intent(getActivity(), SecretFolderActivity.class);
            startActivity(mIntent);
            numberOfEnterPin = 0;
            curentNumberCombination = "";
            enable = true;
        } else {
            setError();
            setErrorPinImage();
            setMessage(getString(R.string.on_wrong_pin));
            // A one-shot timer: its interval equals its total of 500 ms, onTick does nothing, and
            // onFinish does the reset, so input stays locked for that half second.
            new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    numberOfEnterPin = 0;
                    curentNumberCombination = "";
                    setPinImage();
                    enable = true;
                    setMessage(getString(R.string.enter_pin));
                }
            }.start();
        }
    }
}
