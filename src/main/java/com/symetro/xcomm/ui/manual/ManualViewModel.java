/*
 * Holds no state and serves only as the vm variable passed to the manual layout.
 */
package com.symetro.xcomm.ui.manual;

import androidx.lifecycle.ViewModel;

public class ManualViewModel extends ViewModel {

}
