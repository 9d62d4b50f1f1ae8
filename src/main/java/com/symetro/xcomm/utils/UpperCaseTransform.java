package com.symetro.xcomm.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters as upper case, leaving the text itself as typed.
 */
public class UpperCaseTransform extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
