/*
 * Stand-in for the phone's camera (tests and the start only): Robolectric's camera shadow that
 * remembers the opened camera, and shows it a QR code: the text is rendered with ZXing's writer
 * into an NV21 preview frame of the preview size and handed to the app's preview callback.
 * Registered in robolectric.properties.
 */
package com.symetro.xcomm.standin;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@Implements(Camera.class)
public class CameraFrames extends ShadowCamera {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;
    private static Camera opened;

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        Camera.Parameters parameters = opened.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        opened.setParameters(parameters);
        return opened;
    }

    /** True while an opened camera runs its preview. */
    public static boolean previewing() {
        return opened != null && shadowOf(opened).isPreviewing() && !shadowOf(opened).isReleased();
    }

    /** Puts a QR code of the text before the camera: one preview frame. */
    public static void showQrCode(String text) throws WriterException {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, HEIGHT / 2, HEIGHT / 2);
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 0x80);
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        shadowOf(opened).invokePreviewCallback(frame);
    }
}
