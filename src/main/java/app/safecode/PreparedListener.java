/*
 * Tells the host dialog's progress handler, with message code 1, that the media player finished
 * preparing.
 */
package app.safecode;

import android.media.MediaPlayer;

public class PreparedListener implements MediaPlayer.OnPreparedListener {

    public final MediaViewerDialog host;

    public PreparedListener(MediaViewerDialog host) {
        this.host = host;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        host.progressHandler.sendEmptyMessage(1);
    }
}
