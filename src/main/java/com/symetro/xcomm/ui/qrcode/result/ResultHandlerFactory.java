/*
 * Turns a raw ZXing scan into a handler in two steps. First the raw result is parsed into a typed
 * ParsedResult, then that is wrapped in a handler.
 */
package com.symetro.xcomm.ui.qrcode.result;

import com.symetro.xcomm.ui.qrcode.ScanCodeFragment;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {
    private ResultHandlerFactory() {

    }

    public static ResultHandler makeResultHandler(ScanCodeFragment activity, com.google.zxing.Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        // Every parsed type, such as a URI or contact, gets a TextResultHandler, so callers always
        // see the plain display text.
        return new TextResultHandler(activity,result,rawResult);
    }

    private static ParsedResult parseResult(com.google.zxing.Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }
}
