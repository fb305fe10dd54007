/*
 * Stand-in for the device camera screen (a device can't be had here). It "takes" a photo at
 * once: a small solid grey image made with Bitmap, saved as a JPEG file under the app's
 * pictures folder, and returns its "path" and the camera "facing" (BACK) as the visit screens
 * read them.
 */
package xin.lsxjh.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import xin.lsxjh.camera.util.Facing;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID() + ".jpg");
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()).putExtra("facing", Facing.BACK.getValue()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        photo.recycle();
        finish();
    }
}
