/*
 * Decodes the image at the intent's data Uri and either saves it at once or shows it with a white
 * outline around the centred region of the configured ratio; pressing confirm saves only that
 * region. save compresses the image to JPEG, writes it to a fresh file through FileUtils and fills
 * RCTCameraModule's shared response map. It then either calls the success callback or hands the
 * file to ImageUploadActivity. Every setting is read from RCTCameraModule's static fields, so
 * those fields must be set before this screen starts.
 */
package com.telremex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪: the image of the data Uri, cut to the largest centred aspectX:aspectY frame when isCrop.
 */
public class ImageCropActivity extends Activity {
    /**
     * This is the decoded original; the confirm listener cuts its region from this bitmap, not
     * from the outlined copy.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(getIntent().getData()));
        } catch (FileNotFoundException e) {
            // The error callback receives only the exception message, and no file is written.
            RCTCameraModule.error.invoke(e.getMessage());
            finish();
            return;
        }
        // A non-positive ratio part means no crop: the whole image is saved and no view is ever
        // set.
        if (!RCTCameraModule.isCrop || RCTCameraModule.aspectX <= 0 || RCTCameraModule.aspectY <= 0) {
            save(bitmap);
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int x = RCTCameraModule.aspectX, y = RCTCameraModule.aspectY;
        // This compares w/h with x/y by cross-multiplying. For a 40x20 image at 1:1, 40 > 20, so w
        // becomes 20*1/1 = 20 and the region is 20x20.
        if (w * y > h * x) {
            w = h * x / y;
        } else {
            // When the image is narrower than the ratio, the full width is kept; for a 20x40 image
            // at 1:1, h becomes 20. Integer division rounds down.
            h = w * y / x;
        }
        // This centres the region: a 40x20 image cut to 20x20 gives left = 10 and top = 0.
        final int left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        final int width = w, height = h;
        // The frame is drawn on a copy of the image, so it stays on the part that is kept.
        Bitmap shown = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The right and bottom edges are inclusive pixel positions, hence the -1.
        new Canvas(shown).drawRect(left, top, left + width - 1, top + height - 1, paint);
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(shown);
        layout.addView(imageView);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region is cut from the original bitmap, so the saved image has no outline.
                save(Bitmap.createBitmap(bitmap, left, top, width, height));
            }
        });
        layout.addView(confirm, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
    }

    /**
     * The image is compressed once, and those same bytes go to both the file and the base64 field.
     */
    private void save(Bitmap result) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG quality is 50 when compress is set and 100 otherwise.
        result.compress(Bitmap.CompressFormat.JPEG, RCTCameraModule.compress ? 50 : 100, bytes);
        File file = FileUtils.createNewFile(this);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bytes.writeTo(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // putString replaces any value left under the same key by an earlier run in the shared
        // map.
        RCTCameraModule.response.putString("fileName", file.getName());
        RCTCameraModule.response.putString("filePath", file.getAbsolutePath());
        if (RCTCameraModule.isBase64) {
            RCTCameraModule.response.putString("base64", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        }
        // An empty uploadUrl ends the flow here with success; any other value, null included, goes
        // on to upload the saved file.
        if ("".equals(RCTCameraModule.uploadUrl)) {
            RCTCameraModule.success.invoke(RCTCameraModule.response);
        } else {
            Intent intent = new Intent(this, ImageUploadActivity.class);
            intent.putExtra("filePath", file.getAbsolutePath());
            startActivity(intent);
        }
        // The activity finishes in both branches, including the no-crop case where save runs
        // inside onCreate.
        finish();
    }
}
