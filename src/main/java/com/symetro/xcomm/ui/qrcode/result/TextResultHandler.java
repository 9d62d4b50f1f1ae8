/*
 * Handler that treats any scan result as plain text, caching its display string.
 */
package com.symetro.xcomm.ui.qrcode.result;

import androidx.fragment.app.Fragment;

import com.google.zxing.client.result.ParsedResult;

public final class TextResultHandler extends ResultHandler {

    /**
     * This initializer runs after super(result), so getResult() is already set when it is read.
     */
    String text = getResult().getDisplayResult();

    public TextResultHandler(Fragment activity, ParsedResult result, com.google.zxing.Result rawResult) {
        super(result);
    }
}
