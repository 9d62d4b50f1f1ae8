/*
 * Runs the camera preview from onResume to onPause and passes each frame to decode. A frame that
 * yields a QR code clears mDecoding, shows a non-cancelable connecting dialog and starts a connect
 * to the decoded name. Frames are then skipped until the restart_preview message sets mDecoding
 * again. Once the device is connected, connectBtOk replaces the back stack with a single home
 * screen.
 */
package com.symetro.xcomm.ui.qrcode;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;
import com.symetro.xcomm.ui.qrcode.result.ResultHandlerFactory;
import com.symetro.xcomm.utils.BtHelper;
import com.symetro.xcomm.utils.Logger;

/**
 * Decodes the camera's preview frames until a QR code is read, then connects the Bluetooth device
 * it names through BtHelper. BtHelper reports back through cancelConnectingProgressDialog,
 * connectBtOk and a R.id.restart_preview message to getHandler().
 */
public class ScanCodeFragment extends DataBindingFragment {
    private static final String TAG = "ScanCodeFragment";
    private ScanCodeViewModel mViewModel;
    private Camera mCamera;
    private AlertDialog mConnectingDialog;
    private final QRCodeReader mReader = new QRCodeReader();
    /** True while frames are decoded; a found code stops it until R.id.restart_preview. */
    private boolean mDecoding = true;

    /**
     * Camera.open runs on the main thread, so preview callbacks arrive on it too; mDecoding is
     * only touched on that thread and needs no lock.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == R.id.restart_preview) {
                mDecoding = true;
            }
        }
    };

    @Override
    protected void initViewModel() {
        mViewModel = XCommApplication.mScanCodeViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        return new DataBindingConfig(R.layout.fragment_scan_code, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View content = getLayoutInflater().inflate(R.layout.layout_progress_dialog, null);
        ((TextView) content.findViewById(R.id.tv)).setText(R.string.connecting_device);
        // The dialog is built once for each view and cannot be cancelled, so only
        // cancelConnectingProgressDialog closes it.
        mConnectingDialog = new AlertDialog.Builder(mActivity).setView(content).setCancelable(false).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Camera.open returns null when there is no back camera; the resulting
            // NullPointerException is caught below with any open failure, and mCamera stays null.
            mCamera = Camera.open();
            // The preview size is read again for each frame, so it always matches the buffer being
            // decoded.
            mCamera.setPreviewCallback((data, camera) -> decode(data, camera.getParameters().getPreviewSize()));
            mCamera.startPreview();
        } catch (RuntimeException e) {
            Logger.e(TAG, "open camera failed, " + e.getMessage(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The callback is removed before release, so no frame can reach decode through a
            // released camera; nulling mCamera makes a second onPause a no-op.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelConnectingProgressDialog();
        // A connection still under way reports to no screen once this one is gone.
        BtHelper.getInstance().destroyBT();
    }

    private void decode(byte[] data, Camera.Size size) {
        if (!mDecoding || data == null) {
            return;
        }
        // Uses the whole frame: the crop starts at 0,0 with the full width and height and is not
        // mirrored; only the leading luminance bytes of the frame are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            com.google.zxing.Result rawResult = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Cleared at once, so the following frames are skipped while this connect runs.
            mDecoding = false;
            String name = ResultHandlerFactory.makeResultHandler(this, rawResult).getDisplayContents().toString();
            Logger.i(TAG, "decoded " + name);
            mConnectingDialog.show();
            // A failed attempt's receiver is still registered: it is released so that one attempt runs.
            BtHelper.getInstance().destroyBT();
            BtHelper.getInstance().startBlueToothConnect(this, name);
        } catch (NotFoundException e) {
            // No code in this frame: the next one is tried.
        } catch (ReaderException e) {
            Logger.w(TAG, "decode failed, " + e.getMessage());
        } finally {
            // The reader is reset after every frame, whether or not it found a code, so no state
            // carries over to the next frame.
            mReader.reset();
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void cancelConnectingProgressDialog() {
        if (mConnectingDialog != null && mConnectingDialog.isShowing()) {
            mConnectingDialog.dismiss();
        }
    }

    public void connectBtOk() {
        // popUpTo nav_home inclusive pops home and everything above it, this screen included,
        // before home is pushed again. Back from home therefore does not reopen the scanner.
        NavOptions navOptions = new NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(R.id.nav_home, true).build();
        NavHostFragment.findNavController(this).navigate(R.id.nav_home, null, navOptions);
    }
}
