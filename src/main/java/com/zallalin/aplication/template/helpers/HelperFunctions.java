/*
 * Supplies an input filter for file-name fields that refuses any typed or pasted text containing
 * one of the reserved characters.
 */
package com.zallalin.aplication.template.helpers;

import android.text.InputFilter;
import android.text.Spanned;

public class HelperFunctions {
    private static final String RESERVED_CHARS = "|\\?*<\":>/'";


    public static InputFilter[] filterForFileName() {
        return new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // One reserved character drops the whole inserted chunk, e.g. pasting
                        // "a/b" inserts nothing; returning null keeps the text unchanged.
                        for (int i = start; i < end; i++) {
                            if (RESERVED_CHARS.indexOf(source.charAt(i)) >= 0) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        };
    }
}
