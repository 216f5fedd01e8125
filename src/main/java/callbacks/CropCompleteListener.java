/*
 * Handles a finished crop by writing the bitmap to a timestamped file in the diary storage's
 * backup folder. It then registers the file in EntryActivity's media list and adapter, hides the
 * crop layout and updates the activity's flags. If the write fails, it logs and returns before
 * touching the activity, so the crop view stays open and the entry is not marked as changed.
 */
package callbacks;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.diary.DiaryUtils;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;

/**
 * "Done" on the crop view: the cropped picture is written as a JPEG file beside the voice notes,
 * added to the entry's attachments, and the crop view closes.
 */
public class CropCompleteListener implements CropImageView.OnCropImageCompleteListener {

    public final EntryActivity activity;

    public CropCompleteListener(EntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // The path ends with a separator; the File(parent, child) constructor below joins either
        // way.
        String path = DiaryUtils.getStorageDirPath(activity.getApplicationContext()) + File.separator + "backup" + File.separator;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked, so a failure
            // shows up as an IOException when the stream opens.
            dirFile.mkdirs();
        }
        // Millisecond precision keeps two crops made within the same second from sharing a file
        // name.
        File file = new File(path, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the JPEG 0 to 100 scale; try-with-resources closes the stream even if
            // compress throws.
            result.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("CROP_TEST", "saving the cropped image failed");
            return;
        }

        // The absolute path joins the shared list, and the adapter is handed the whole list again
        // before the redraw.
        activity.mediaPaths.add(file.getAbsolutePath());
        activity.mediaAdapter.setPaths(activity.mediaPaths);
        activity.mediaAdapter.notifyDataSetChanged();
        activity.cropLayout.setVisibility(View.GONE);
        activity.hasPendingCrop = false;
        // Flags the new attachment as an unsaved edit of the entry.
        activity.hasUnsavedChanges = true;
    }
}
