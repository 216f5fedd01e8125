/*
 * Stops the dialog's playback when the player reaches the end, which resets the play icon and the
 * progress ring and releases the player.
 */
package app.safecode;

import android.media.MediaPlayer;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MediaViewerDialog dialog;
    public PlaybackCompletionListener(MediaViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        dialog.stopPlayback();
    }
}
