/*
 * Runs a camera preview whose frames are fed to a QR reader, with a button that toggles the torch.
 * The camera is opened in onResume and released in onPause or after the first decode. The surface
 * callbacks attach the preview display whenever both the camera and the surface exist. A URL
 * result opens BrowserActivity; any other text is shown in a dialog that finishes the activity
 * when dismissed.
 */
package com.dalralio.ads.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Toast;

import com.dalralio.ads.R;
import com.dalralio.ads.activity.BrowserActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scanner and torch, opened from the lock screen. Preview frames are decoded as they come; a
 * URL opens in BrowserActivity, other text is shown. Extra "flashlight" turns the torch on.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	Camera camera;
	private Camera.Size previewSize;
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	private boolean torchOn = false;
	private Button lightButton;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this screen show over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.camera_diy);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		// Kept so onResume can apply it once the camera is open; the button later flips the same
		// flag.
		torchOn = getIntent().getBooleanExtra("flashlight", false);
		lightButton = (Button) findViewById(R.id.btn_light_control);
		lightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTorch(!torchOn);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable, and
			// that case is handled like a null camera.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			// Without a camera there is nothing to show, so a short toast is shown and the
			// activity closes.
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setDisplayOrientation(90);
		previewSize = camera.getParameters().getPreviewSize();
		// When the activity resumes with its surface still alive, surfaceCreated will not be
		// called again, so the display is attached here.
		if (hasSurface) {
			surfaceCreated(holder);
		}
		// The torch setting is reapplied on every resume, because release in onPause dropped the
		// camera's parameters.
		setTorch(torchOn);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame reaches onPreviewFrame after
			// release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Needs an open camera; the button calls it only while the activity is resumed.
	 */
	private void setTorch(boolean on) {
		torchOn = on;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		lightButton.setText(on ? "关闭手电筒" : "打开手电筒");
	}

	/**
	 * Preview frames are NV21: the first width*height bytes are the luminance the reader needs.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Decodes the whole frame, not a cropped window, at the preview size read in onResume.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
				0, 0, previewSize.width, previewSize.height, false);
		String result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// Most frames contain no code; returning leaves the camera running for the next frame.
			return;
		} finally {
			// Resets the reader after every attempt, successful or not, so state from one frame
			// does not carry into the next.
			reader.reset();
		}
		// The camera is closed before leaving, so no further frames are decoded and another
		// activity can open it.
		closeCamera();
		// Only http and https text counts as a link; anything else, including other schemes, goes
		// to the dialog.
		if (URLUtil.isNetworkUrl(result)) {
			Intent i = new Intent(this, BrowserActivity.class);
			i.putExtra("type", "qrcode");
			i.putExtra("url", result);
			startActivity(i);
			finish();
		} else {
			new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(result)
					.setPositiveButton("确定", null)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					}).show();
		}
	}

	// The preview may start before the surface exists; the display is attached when it comes.
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Recorded so onResume knows whether to attach the display itself.
		hasSurface = true;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// The flag is cleared so a later onResume does not attach a destroyed surface.
		hasSurface = false;
	}
}
