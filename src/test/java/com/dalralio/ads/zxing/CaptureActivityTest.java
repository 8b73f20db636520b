/*
 * Robolectric tests of CaptureActivity: one feeds a generated QR frame to the shadow camera's
 * preview callback and expects BrowserActivity started with the decoded URL and the capture
 * finishing; the other expects the flashlight extra to set torch mode and the light button to turn
 * it off.
 */
package com.dalralio.ads.zxing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.dalralio.ads.R;
import com.dalralio.ads.SqAdApplication;
import com.dalralio.ads.activity.BrowserActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private static CaptureActivity open(boolean flashlight) {
		Intent intent = new Intent(SqAdApplication.getInstance(), CaptureActivity.class).putExtra("flashlight", flashlight);
		// setup() takes the activity through create, start and resume, so the tests can read its
		// camera field and click its views at once.
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
	}

	@Test
	public void aQrCodeInAPreviewFrameOpensItsUrl() throws Exception {
		CaptureActivity capture = open(false);
		Camera.Size size = capture.camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode("http://www.vendor.example/qr", BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so a
		// 640x480 preview needs 640*480*3/2 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, which leaves the frame grey; the loop below overwrites only the
		// luma plane, dark modules as 0 and light ones as 255.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
		shadowOf(capture.camera).invokePreviewCallback(nv21);
		Intent browse = shadowOf(capture).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals("http://www.vendor.example/qr", browse.getStringExtra("url"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void flashlightTurnsTheTorchOnAndTheButtonOff() {
		CaptureActivity capture = open(true);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, capture.camera.getParameters().getFlashMode());
		capture.findViewById(R.id.btn_light_control).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, capture.camera.getParameters().getFlashMode());
	}
}
