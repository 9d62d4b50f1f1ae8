package com.symetro.xcomm.ui.qrcode;

import androidx.lifecycle.ViewModel;

/**
 * The scan screen keeps no state of its own.
 */
public class ScanCodeViewModel extends ViewModel {
}
