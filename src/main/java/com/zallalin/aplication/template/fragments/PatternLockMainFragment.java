/*
 * Checks a drawn pattern on the unlock screen. The entered nodes are joined into a digit string
 * and compared with the "pattern" preference. A match stops fingerprint listening and opens
 * SecretFolderActivity; a mismatch shows the error state on both the host and the pattern view.
 * When the finish animation ends, the draw prompt comes back only after a mismatch.
 */
package com.zallalin.aplication.template.fragments;

import android.content.Intent;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.SecretFolderActivity;
import com.zallalin.aplication.template.helpers.FingerPrintHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import java.util.ArrayList;

public class PatternLockMainFragment extends PatternFragment {
    String pattern;

    @Override
    void onPatternEnteredStartAnimationChild(ArrayList<Integer> result) {
        pattern = "";
        for (int i = 0; i < result.size(); i++) {
            // The numbers are joined with no separator, so [1, 2, 5, 9] gives "1259". This is the
            // same form PatternSetNewFragment writes to the preference.
            pattern = pattern + String.valueOf(result.get(i));
        }
        if (pattern.equalsIgnoreCase(PreferencesManager.getInstance(getActivity()).getStringValue("pattern", ""))) {
            FingerPrintHelper.getInstance(getActivity()).stopListening();
            Intent mIntent = new Intent(getActivity(), SecretFolderActivity.class);
            startActivity(mIntent);
        } else {
            setMessage(getString(R.string.on_wrong_pattern));
            setError();
            mConnectPatternView.setError(true);
        }
    }

    @Override
    void onPatternEnteredFinishAnimationChild() {
        if (!pattern.equalsIgnoreCase(PreferencesManager.getInstance(getActivity()).getStringValue("pattern", ""))) {
            setMessage(getString(R.string.draw_pattern));
        }

    }
}
