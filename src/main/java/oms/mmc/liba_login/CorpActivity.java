/*
 * Activity that lets the user crop an image to a 7:5 frame and returns the saved crop to its
 * caller. readExtras resolves the source into imageFile from a "uri" extra, using the path
 * directly for file URIs or the MediaStore DATA column for others, and then from a "path" extra.
 * loadImage decodes that file into the CropImageView, or backs out when no file was found. The
 * done button saves the cropped bitmap through BitmapSaver and returns its path under "path" with
 * RESULT_OK.
 */
package oms.mmc.liba_login;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

import oms.mmc.liba_login.util.BitmapSaver;
import oms.mmc.liba_login.util.LogUtil;
import oms.mmc.liba_login.util.picker.BitmapLoader;
import oms.mmc.liba_login.util.picker.CropImageView;
import oms.mmc.liba_login.util.picker.LayoutAdjustUtil;

public class CorpActivity extends AppCompatActivity {
    private CropImageView cropView;
    private RelativeLayout rootLayout;
    /**
     * Read from the "mode" extra and applied only after a bitmap has loaded.
     */
    private CropImageView.CropMode cropMode;
    private File imageFile;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            cropView.setInitialFrameScale(0.75f);
            int id = v.getId();
            if (id == R.id.doneButton) {
                saveCroppedImage();
            } else if (id == R.id.rotateButton) {
                cropView.rotate(CropImageView.RotateDegrees.ROTATE_90D);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras();
        setupViews();
        loadImage();
    }

    private void readExtras() {
        cropMode = (CropImageView.CropMode) getIntent().getSerializableExtra("mode");
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null) {
            // The URI string is split on "://", so it must contain that separator; the part before
            // it decides whether the URI path can be used directly as a file.
            String[] split = uri.toString().split("://");
            String type = split[0];
            String path = split[1];
            LogUtil.log("图片选择 uri=", type);
            LogUtil.log("图片选择 uri=", path);
            if (type.contains("file")) {
                imageFile = new File(uri.getPath());
            } else {
                Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    imageFile = new File(cursor.getString(column_index));
                    cursor.close();
                }
            }
        }
        // Checked after the URI, so a non-empty path extra replaces whatever the URI resolved to.
        String imagePath = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(imagePath)) {
            imageFile = new File(imagePath);
        }
    }

    private void setupViews() {
        setContentView(R.layout.liba_login_activity_crop);
        cropView = (CropImageView) findViewById(R.id.cropImageView);

        cropView.setInitialFrameScale(1f);
        // Fixes the crop frame to a 7:5 width-to-height ratio; for example, a frame 700 pixels
        // wide is 500 pixels high.
        cropView.setAspectRatio(7, 5);

        findViewById(R.id.doneButton).setOnClickListener(clickListener);
        findViewById(R.id.rotateButton).setOnClickListener(clickListener);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        LayoutAdjustUtil.adjust(rootLayout);
    }

    private void loadImage() {
        if (imageFile != null) {
            LogUtil.log("图片选择", "111大小=" + imageFile.length() + "bytes");
            Bitmap loadedBitmap = BitmapLoader.load(imageFile);
            // If decoding fails, the view stays empty and the mode is not applied, but the screen
            // stays open.
            if (loadedBitmap != null) {
                cropView.setImageBitmap(loadedBitmap);
                cropView.setCropMode(cropMode);
            }
        } else {
            // With no source file the screen closes at once without returning a path.
            onBackPressed();
        }
    }

    private void saveCroppedImage() {
        Bitmap cropped = cropView.getCroppedBitmap();
        String savePath = BitmapSaver.saveBitmap(cropped);
        // An empty save path leaves the screen open and returns nothing.
        if (!TextUtils.isEmpty(savePath)) {
            Intent data = new Intent();
            data.putExtra("path", savePath);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
