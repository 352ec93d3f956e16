/*
 * Sets up a new pattern in two passes. A first pattern of at least four nodes is copied into
 * combination, and the fragment switches to confirmation mode. The second pattern must then match
 * it item by item. On a match, the joined digit string is either passed to SetRecoveryQuestion as
 * an extra, when the host is LockSetNewPasswordActivity, or saved to the "pattern" preference with
 * RESULT_OK; either way, the host finishes. A mismatch sends the user back to the first pass.
 */
package com.zallalin.aplication.template.fragments;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zallalin.aplication.template.LockSetNewPasswordActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.SetRecoveryQuestion;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import java.util.ArrayList;

public class PatternSetNewFragment extends PatternFragment {
    /**
     * True between an accepted first pattern and the confirmation attempt; a failed confirmation
     * clears it, so the user starts again from the first pass.
     */
    boolean comfirmationMode = false;
    ArrayList<Integer> combination = new ArrayList<>();

    @Override
    void onPatternEnteredFinishAnimationChild() {
        if (comfirmationMode) {
            setMessage(getString(R.string.confirm_pattern));
        } else {
            setMessage(getString(R.string.lock_new_password));
        }
    }

    @Override
    void onPatternEnteredStartAnimationChild(ArrayList<Integer> result) {
        if (comfirmationMode) {
            if (checkCombination(combination, result)) {
                String pattern = "";
                for (int i = 0; i < combination.size(); i++) {
                    pattern = pattern + String.valueOf(combination.get(i));
                }
                if (getActivity() instanceof LockSetNewPasswordActivity) {
                    Intent mIntent = new Intent(getActivity(), SetRecoveryQuestion.class);
                    mIntent.putExtra("pattern", pattern);
                    startActivity(mIntent);
                } else {
                    PreferencesManager.getInstance(getActivity()).setStringValue("pattern", pattern);
                    Toast.makeText(getActivity(), getString(R.string.pattern) + " " + getString(R.string.enabled), Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            } else {
                setMessage(getString(R.string.on_pattern_not_match));
                mConnectPatternView.setError(true);
                comfirmationMode = false;
            }
        } else {
            // Patterns shorter than four nodes are refused and the mode is unchanged; for example,
            // a three-node pattern shows on_min_pattern and is not kept.
            if (result.size() < 4) {
                setMessage(getString(R.string.on_min_pattern));
                mConnectPatternView.setError(true);
            } else {
                comfirmationMode = true;
                // Cleared before copying, so items from a first pattern of an earlier, failed
                // round are not carried over.
                combination.clear();
                for (int i = 0; i < result.size(); i++) {
                    combination.add(result.get(i));
                }
                setMessage(getString(R.string.confirm_pattern));
            }
        }
    }

    /**
     * Returns true only when the lengths agree and no position holds differing items; it stops at
     * the first difference, so [1,2,3,4] against [1,2,4,3] returns false at index 2.
     */
    boolean checkCombination(ArrayList<Integer> combination, ArrayList<Integer> result) {
        boolean checkCombination = false;
        if (combination.size() == result.size()) {
            for (int i = 0; i < result.size(); i++) {
                if (combination.get(i) != result.get(i)) {
                    return checkCombination;
                }
            }
            checkCombination = true;
        }

        return checkCombination;
    }
}
