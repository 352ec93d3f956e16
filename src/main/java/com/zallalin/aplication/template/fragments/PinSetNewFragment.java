/*
 * Collects a new PIN twice. The first complete entry is saved and the fragment switches to
 * confirmation. The second entry must match it, ignoring case. On a match, the PIN goes either to
 * the recovery-question screen (when the host is LockSetNewPasswordActivity) or into preferences
 * with RESULT_OK, and the activity finishes. After a first entry or a mismatch, a short timer
 * clears the entry state inherited from PinFragment, re-enables input and shows the matching
 * prompt.
 */
package com.zallalin.aplication.template.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.zallalin.aplication.template.LockSetNewPasswordActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.SetRecoveryQuestion;
import com.zallalin.aplication.template.helpers.PreferencesManager;

public class PinSetNewFragment extends PinFragment {


    /**
     * Delay before the reset timer fires: 100 ms after a first entry, animationTime (800 ms) after
     * a mismatch so the error image stays visible.
     */
    private int currentAnimationTime;
    /**
     * True while waiting for the second entry.
     */
    boolean comfirmationMode = false;
    private int animationTime = 800;
    String numberCombination = "";

    public PinSetNewFragment() {
    }

    /**
     * Handles a completed entry held in curentNumberCombination; it returns early on a confirmed
     * match, and every other path falls through to the reset timer.
     */
    @Override
    void forPinEnter() {
        if (comfirmationMode) {
            if (curentNumberCombination.equalsIgnoreCase(numberCombination)) {
                setMessage(getString(R.string.on_success_pass));
                if(getActivity() instanceof  LockSetNewPasswordActivity) {
                    Intent mIntent = new Intent(getActivity(), SetRecoveryQuestion.class);
                    mIntent.putExtra("pin", curentNumberCombination);
                    startActivity(mIntent);
                }else {
                    PreferencesManager.getInstance(getActivity()).setStringValue("pin", curentNumberCombination);
                    Toast.makeText(getActivity(), getString(R.string.pin) + " " + getString(R.string.enabled), Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                }
                // Reached from both host branches, so the activity closes whether the PIN was
                // forwarded or stored.
                getActivity().finish();
                return;
            } else {
                setErrorPinImage();
                setMessage(getString(R.string.on_pins_not_match));
                currentAnimationTime = animationTime;
                // A mismatch discards the first entry as well: the next entry is treated as a new
                // first PIN, not a retry of the confirmation.
                comfirmationMode = false;
            }
        } else {
            comfirmationMode = true;
            numberCombination = curentNumberCombination;
            currentAnimationTime = 100;
        }

        // Only onFinish does work, so the timer acts as a one-shot delay of currentAnimationTime
        // ms.
        new CountDownTimer(currentAnimationTime, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                numberOfEnterPin = 0;
                curentNumberCombination = "";
                setPinImage();
                // Input is re-enabled only after the entry state and image are cleared.
                enable = true;
                if (comfirmationMode) {
                    setMessage(getString(R.string.confirm_pin));
                } else {
                    setMessage(getString(R.string.lock_new_password));
                }
            }
        }.start();
    }
}
