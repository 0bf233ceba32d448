/*
 * Shows a full-screen camera preview with a shutter button and an optional white outline, then
 * writes the taken JPEG to a fresh file and opens ImageCropActivity on that file's Uri. One Camera
 * held in a field links the steps: onCreate opens it, surfaceCreated binds it to the preview
 * surface once that surface exists, the shutter callback takes the picture with it, and onDestroy
 * releases it. After it starts the crop screen the activity finishes itself, so cropping is the
 * next step.
 */
package com.telremex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 自定义相机: a preview, a frame over it when RCTCameraModule.isFrame, and a shutter button.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the first back-facing camera; every later step uses this field.
        camera = Camera.open();
        FrameLayout layout = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        // The preview can only start in surfaceCreated, because setPreviewDisplay needs a surface
        // that already exists.
        surfaceView.getHolder().addCallback(this);
        layout.addView(surfaceView);
        if (RCTCameraModule.isFrame) {
            GradientDrawable border = new GradientDrawable();
            border.setStroke(4, Color.WHITE);
            View frame = new View(this);
            frame.setBackground(border);
            // -1 is MATCH_PARENT, so the outline fills the layout minus pixel margins of 60 at
            // each side, 200 at the top and 300 at the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.setMargins(60, 200, 60, 300);
            layout.addView(frame, params);
        }
        // The shutter is added last, so it draws above the preview and the outline and is the
        // layout's last child.
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the JPEG callback is passed; the shutter and raw callbacks are null.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // The new file already exists and is empty before the bytes are written
                        // into it.
                        File file = FileUtils.createNewFile(CameraActivity.this);
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            out.write(data);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(CameraActivity.this, ImageCropActivity.class);
                        intent.setData(Uri.fromFile(file));
                        startActivity(intent);
                        // Finishing here leads to onDestroy, which releases the camera after the
                        // crop screen has been started.
                        finish();
                    }
                });
            }
        });
        // -2 is WRAP_CONTENT, and the gravity pins the button to the bottom centre.
        layout.addView(shutter, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released only here, so it stays held for as long as the activity lives.
        camera.release();
    }
}
