/*
 * Decodes barcodes from the live camera preview and hands the first text it reads back to the
 * caller. The camera (from onResume) and the preview surface (from its holder callback) become
 * ready in either order, so both paths call startPreview, which does nothing until both exist.
 * Preview frames go from previewCallback to decode; the first non-null text is stored in result,
 * the camera is closed, and setResultEx finishes on the UI thread. Once result is set, later
 * frames and later onResume calls are ignored.
 */
package net.cyleria.activity.common.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 条码扫描：解码相机预览帧，把读到的文字以extra "result"返回（RESULT_OK）。The camera is opened in
 * onResume and released in onPause; frames arrive through the camera's preview callback.
 */
@EActivity(R.layout.common_activity_barcodescan)
public class BarcodeScanActivity extends BaseActionBarActivity {

    @ViewById(R.id.section_Center)
    RelativeLayout section_Center;
    @ViewById(R.id.section_Top)
    RelativeLayout section_Top;
    @ViewById(R.id.capture_container)
    RelativeLayout scanContainer;
    @ViewById(R.id.image_ScanLine)
    ImageView image_ScanLine;
    @ViewById(R.id.section_Bottom)
    ImageView section_Bottom;
    @ViewById(R.id.section_Right)
    ImageView section_Right;
    @ViewById(R.id.section_Left)
    ImageView section_Left;
    @ViewById(R.id.section_CameraPreview)
    FrameLayout section_CameraPreview;
    @ViewById(R.id.text_ScanResult)
    TextView text_ScanResult;
    @ViewById(R.id.textview_cancel)
    TextView cancelTV;

    /**
     * Non-null only between a successful open in openCamera and closeCamera.
     */
    private Camera camera;
    /**
     * Read once when the camera opens; decode and the length check in previewCallback assume every
     * frame has this size.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Set and cleared by the surface callbacks; startPreview needs it non-null.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * One reader reused for every frame, with reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Null until a barcode is read; once set it blocks further decoding and reopening the camera.
     */
    private String result;

    @AfterViews
    void onload() {
        initHeader();
        // The preview surface is created in code and placed inside the preview frame.
        SurfaceView preview = new SurfaceView(this);
        section_CameraPreview.addView(preview);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface may be created after the camera is already open, so preview is
                // started from here as well.
                surfaceHolder = holder;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so a later startPreview does not bind the camera to a surface that no
                // longer exists.
                surfaceHolder = null;
            }
        });
        // 扫描线在扫描框内上下移动
        TranslateAnimation scan = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.95f);
        // Two seconds each way; REVERSE plays the line down to 95% of the parent's height and then
        // back up, with no end.
        scan.setDuration(2000);
        scan.setRepeatCount(Animation.INFINITE);
        scan.setRepeatMode(Animation.REVERSE);
        image_ScanLine.startAnimation(scan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reopens the camera, because onPause released it.
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released each time the activity leaves the foreground.
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        // Skips a second open when the camera is still held, and skips opening at all once a
        // result exists and the activity is finishing.
        if (camera != null || result != null) {
            return;
        }
        try {
            // Camera.open() can throw if the camera cannot be opened; the exception is passed to
            // onException and camera stays null, so the toast below is shown.
            camera = Camera.open();
        } catch (RuntimeException e) {
            onException(e, "Camera.open()");
        }
        if (camera == null) {
            showToast("无法打开相机");
            return;
        }
        // The current preview size sets how many bytes each frame must hold.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // 竖屏显示：相机画面转90度
        camera.setDisplayOrientation(90);
        // The callback is set before preview starts, so every frame reaches the decoder.
        camera.setPreviewCallback(previewCallback);
        // Starts preview at once only if the surface already exists; otherwise surfaceCreated
        // starts it.
        startPreview();
    }

    private void startPreview() {
        // Returns quietly while one side is missing; the event that supplies it calls this again.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            onException(e, "setPreviewDisplay");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping and releasing, so no frame is delivered for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulled so openCamera can open a new camera on the next onResume.
            camera = null;
        }
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // A frame shorter than width*height bytes cannot hold the full luminance plane; for
            // 640x480 at least 307200 bytes are needed.
            if (result != null || data == null || data.length < previewWidth * previewHeight) {
                return;
            }
            String text = decode(data, previewWidth, previewHeight);
            if (text != null) {
                // result is set before closing, so any frame still arriving returns early.
                result = text;
                closeCamera();
                setResultEx();
            }
        }
    };

    /**
     * 解码一帧（NV21，只用前width*height字节的亮度）。The frame is turned 90 degrees first, so a
     * barcode held level on the portrait screen reads across the image. null = nothing found.
     */
    String decode(byte[] data, int width, int height) {
        // Pixel (x, y) of the width-wide source goes to row x, column height-1-y of a height-wide
        // image; with width 4 and height 2, source index 7 (x 3, y 1) lands at rotated index
        // 3*2+2-1-1 = 6.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped to match the rotated buffer; the crop covers the whole
        // image and nothing is mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        try {
            // decodeWithState keeps the reader's set-up from earlier frames instead of rebuilding
            // it for each one.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            // A frame with no readable barcode yields null, and the callback waits for the next
            // frame.
            return null;
        } finally {
            // Runs on success and failure alike, so each frame starts with a clean reader.
            reader.reset();
        }
    }

    @Click(R.id.textview_cancel)
    void onClickCancel() {
        // Cancel returns no data to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    @UiThread
    public void setResultEx() {
        // Shows the text, then returns it under the "result" extra with RESULT_OK and closes.
        text_ScanResult.setText(result);
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
