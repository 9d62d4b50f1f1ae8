/*
 * Base for scan-result handlers: it keeps the parsed ZXing result it was built with, hands it back
 * unchanged, and offers its type and display text.
 */
package com.symetro.xcomm.ui.qrcode.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public abstract class ResultHandler {
    private final ParsedResult result;

    ResultHandler(ParsedResult result) {
        this.result = result;
    }

    public final ParsedResult getResult() {
        return result;
    }

    public CharSequence getDisplayContents() {
        String contents = result.getDisplayResult();
        // Only carriage returns are dropped, so Windows line breaks become plain newlines:
        // "a\r\nb" becomes "a\nb".
        return contents.replace("\r", "");
    }

    public final ParsedResultType getType() {
        return result.getType();
    }
}
