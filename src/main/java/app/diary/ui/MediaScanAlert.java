/*
 * Listener for MediaScannerConnection that shows a short import-successful toast through the
 * stored context when a scan finishes; the scanned path and the resulting URI are ignored.
 */
package app.diary.ui;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

import selvonor.secretdiarywithlock.mooddiary.R;

public final class MediaScanAlert implements MediaScannerConnection.OnScanCompletedListener {
  public final Context context;

  public MediaScanAlert(Context context) {
    this.context = context;
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    Toast.makeText(this.context, this.context.getString(R.string.importSuccessful), Toast.LENGTH_SHORT).show();
  }
}
