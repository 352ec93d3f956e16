/*
 * Runs one photo capture and then closes. On first creation it names a timestamped file in the
 * folder passed as "folderPath" and creates it empty. It then hands the camera app a FileProvider
 * URI with write permission and waits for the result. The file's path survives recreation under
 * "photoPath", so onActivityResult still knows which file to keep or drop after the activity was
 * rebuilt.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Asks the device's camera app for a photo written straight into "folderPath" as
 * IMG_yyyyMMdd_HHmmss.jpg; reports RESULT_OK when a photo was taken.
 */
public class CameraActivity extends CMSSecretFolderActivity {
    static final int REQUEST_CAPTURE_CODE = 1;

    File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the capture is already under way, so no second camera request is
            // started; only the saved path is restored.
            photoFile = new File(savedInstanceState.getString("photoPath"));
            return;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        photoFile = new File(getIntent().getStringExtra("folderPath"), "IMG_" + timeStamp + ".jpg");
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, the activity closes without calling
        // setResult, so the caller gets the default RESULT_CANCELED.
        if (captureIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, getString(R.string.no_camera_app), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        try {
            // The file exists before the camera writes to it, which is why a cancelled capture can
            // leave an empty file behind. A failure here is only printed, and the capture still
            // goes ahead.
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority must match the provider declared as the package name plus ".provider". The
        // camera app writes the photo through this URI, and the flag on the next line grants it
        // that write.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(captureIntent, REQUEST_CAPTURE_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the activity's result at RESULT_CANCELED.
        if (requestCode == REQUEST_CAPTURE_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else if (photoFile.length() == 0) {
                // Only the empty file made for this capture goes; a photo of the same name stays.
                photoFile.delete();
            }
            finish();
        }
    }
}
