/*
 * A caller starts with dispatchTakePhotoIntent or dispatchChoosePhotoIntent, then must forward its
 * own onActivityResult here. Each dispatch picks a new file in the cache and keeps it in
 * photoFile, which onActivityResult reads. The camera writes that file itself, while a chosen
 * picture is copied into it from its content URI. The file is then decoded, shrunk if asked, and
 * passed to the callback with its path and its name without extension. Exceptions go to onError,
 * and any result other than OK goes to onCancelled.
 */
package com.valsatia.fruittracker.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera app, or lets the user choose one, and hands back the picture with
 * the path of its file. With scaleDown, the file is rewritten at most 1024 pixels wide or high.
 */
public class CameraHandler {

    public interface CameraCallback {
        void onImageCreated(Bitmap bitmap, String uri, String fileName);

        void onError(Exception e);

        void onCancelled();
    }

    private final Activity activity;
    private final boolean scaleDown;
    private final CameraCallback callback;
    /**
     * Set only by the dispatch methods; onActivityResult reads it, so a result must follow a
     * dispatch on this same instance.
     */
    private File photoFile;

    public CameraHandler(Activity activity, boolean scaleDown, CameraCallback callback) {
        this.activity = activity;
        this.scaleDown = scaleDown;
        this.callback = callback;
    }

    private File newPhotoFile() {
        File dir = new File(activity.getCacheDir(), "photos");
        dir.mkdirs();
        // A millisecond timestamp in the name keeps the files of separate captures apart.
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public void dispatchTakePhotoIntent() {
        photoFile = newPhotoFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full photo to this URI, so the result intent's data is not
        // read for it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.fromFile(activity, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, Utils.EMPLOYEE_REQUEST_CAMERA);
    }

    public void dispatchChoosePhotoIntent() {
        photoFile = newPhotoFile();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, Utils.EMPLOYEE_REQUEST_CROP);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to the caller's own handling.
        if (requestCode != Utils.EMPLOYEE_REQUEST_CAMERA && requestCode != Utils.EMPLOYEE_REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancelled();
            return;
        }
        try {
            if (requestCode == Utils.EMPLOYEE_REQUEST_CROP) {
                // Copies the chosen content into photoFile, so both paths decode from the same
                // file.
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(photoFile)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            // decodeFile gives null for a file that is empty or not an image.
            if (bitmap == null) {
                throw new IOException("The picture could not be read.");
            }
            if (scaleDown && Math.max(bitmap.getWidth(), bitmap.getHeight()) > 1024) {
                // Scales the longer side to 1024 and keeps the aspect ratio: 4000x3000 gives a
                // scale of 0.256 and 1024x768.
                float scale = 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                // The smaller picture overwrites the file at JPEG quality 90, so the path handed
                // back holds the scaled version; without scaling the file stays as written.
                try (OutputStream out = new FileOutputStream(photoFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            String name = photoFile.getName();
            // The name without its extension: photo_123.jpg gives photo_123.
            callback.onImageCreated(bitmap, photoFile.getAbsolutePath(), name.substring(0, name.lastIndexOf('.')));
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
