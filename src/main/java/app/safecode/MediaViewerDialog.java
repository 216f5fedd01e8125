/*
 * Full-screen dialog that pages through a list of media files, showing images inline and, for
 * files whose type contains video/3gpp, a play button with a circular progress ring. Callers must
 * set filePaths, and currentIndex if it should not be 0, before the dialog is shown, because
 * onCreate and onShow both read them. All buttons go through one onClick switch. Prev and next
 * move currentIndex and redraw. Delete opens a confirm overlay whose OK reports the index to the
 * Listener and closes the dialog. Play starts a MediaPlayer, and a Handler message loop advances
 * its ring. Navigation, closing and completion each stop playback through stopPlayback.
 */
package app.safecode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.diary.DiaryUtils;
import app.diary.ui.LayoutSizer;
import progress.ProgressDirection;
import common.LogMessage;
import overlay.ConfirmOverlay;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MediaViewerDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener {
    public Context context;
    public Listener callback;
    public LayoutSizer metrics;


    public Typeface typeface;
    public int themeColor;
    public ArrayList<String> filePaths;
    /**
     * Position in filePaths of the item on screen; the prev and next cases keep it between 0 and
     * size minus one.
     */
    public int currentIndex;

    public ImageView prevButton;

    public ImageView nextButton;
    public ImageView contentImage;
    public ImageView closeButton;
    public ImageView actionButton;
    public ImageView exportButton;
    /**
     * Layout sizes are computed from the given display here, before onCreate reads them back from
     * metrics.
     */
    public MediaViewerDialog(Context context, Listener callback, Typeface typeface, int themeColor, Display display) {
        super(context, R.style.Theme_AppCompat_NoActionBar);
        this.context = context;
        this.callback = callback;

        this.currentIndex = 0;
        metrics = LayoutSizer.getInstance();
        metrics.computeLayout(display);

        ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(context).build();

        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnLoading(R.drawable.common_bg);
        options.bitmapConfig(Bitmap.Config.ARGB_8888);
        options.cacheInMemory(false);
        options.cacheOnDisk(false);
        options.considerExifParams(true);
        options.build();


        ImageLoader.getInstance().init(loaderConfig);
        ImageLoader.getInstance();

        this.typeface = typeface;
        this.themeColor = themeColor;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_delete:
                // The guard makes a second tap while the overlay is up do nothing; delete and
                // close stay unclickable until OK or back hides the overlay.
                if(!confirmShown) {
                    confirmOverlay.setVisibility(View.VISIBLE);
                    confirmShown = true;
                    actionButton.setClickable(false);
                    closeButton.setClickable(false);
                }
                break;
            case R.id.action_close:
                // Playback is stopped before every navigation, so a player and its progress loop
                // never outlive the item they were started for.
                if(isPlaying){
                    stopPlayback();
                }
                onBackPressed();
                break;
            case R.id.prev_button:
                if(isPlaying){
                    stopPlayback();
                }
                // Example: with 3 files at index 1, prev moves to 0, shows next again and then
                // hides prev because there is no earlier item.
                if(currentIndex > 0){
                    currentIndex -= 1;
                    nextButton.setVisibility(View.VISIBLE);
                    showCurrentItem();
                }
                if(currentIndex == 0){
                    prevButton.setVisibility(View.GONE);
                }
                break;
            case R.id.next_button:
                if(isPlaying){
                    stopPlayback();
                }
                // Example: with 3 files at index 1, next moves to 2, which equals size minus one,
                // so next is hidden right after.
                if(currentIndex < filePaths.size()-1){
                    currentIndex += 1;
                    prevButton.setVisibility(View.VISIBLE);
                    showCurrentItem();
                }
                if(currentIndex == filePaths.size()-1){
                    nextButton.setVisibility(View.GONE);
                }
                break;
            case R.id.confirmation_cancel:
                if(isPlaying){
                    stopPlayback();
                }
                // Cancel reports no deletion with index -1, then goes through onBackPressed, which
                // hides the overlay and restores the buttons because confirmShown is still true.
                callback.onResult(false, -1);
                onBackPressed();
                break;
            case R.id.confirmation_ok:
                if(isPlaying){
                    stopPlayback();
                }
                // Only the index is reported; the dialog removes neither the file nor the list
                // entry itself. It resets the overlay state before dismissing so that a reopened
                // dialog starts with the overlay closed.
                callback.onResult(true, currentIndex);
                Toast.makeText(context, DiaryUtils.getLocalizedString(context, R.string.picture_deleted), Toast.LENGTH_SHORT).show();
                contentImage.setImageResource(0);

                confirmOverlay.setVisibility(View.GONE);
                confirmShown = false;
                actionButton.setClickable(true);
                closeButton.setClickable(true);

                dismiss();
                break;
            case R.id.action_export:
                try {
                    // On IOException the error's message is shown as a toast.
                    DiaryUtils.copyToPictures(context, filePaths.get(currentIndex), context.getString(R.string.app_name));
                    Toast.makeText(context, DiaryUtils.getLocalizedString(context, R.string.saved_to_gallery), Toast.LENGTH_SHORT).show();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.play_button:
                if(isPlaying){
                    stopPlayback();
                }else{
                    // The current item's path is handed to the player whatever its type.
                    String filePath = filePaths.get(currentIndex);

                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(filePath);
                        // prepare() blocks until the player is ready, so the duration is already
                        // known here and becomes the ring's maximum.
                        mediaPlayer.prepare();
                        duration = mediaPlayer.getDuration();
                        // Progress restarts from zero on each new playback.
                        progress = 0;

                        Log.v("AUDIO_TEST", "duration: " + duration);
                        progressView.setMaxValue((float)duration);

                        mediaPlayer.setOnPreparedListener(new PreparedListener(this));

                        // When the track ends, stopPlayback resets the icon and the ring and
                        // releases this player.
                        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                        mediaPlayer.start();
                        isPlaying = true;
                        playButton.setImageResource(R.drawable.svg_pause_btn);

                    } catch (IOException e) {
                        // The player is released, isPlaying stays false and the play icon stays
                        // unchanged.
                        Log.e("AUDIO_TEST", "prepare() failed");
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                }
                break;
        }
    }

    public ConfirmOverlay confirmOverlay;
    public boolean confirmShown;

    public TextView headerText;
    public TextView cancelButton;
    public TextView confirmButton;
    public RelativeLayout videoContainer;
    public CircleProgressView progressView;
    public int duration = 0;
    public ImageView playButton;
    public boolean isPlaying = false;
    public MediaPlayer mediaPlayer=null;
    public int progress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_media_viewer);
        try{
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Stretches the window over the whole display so that the transparent background covers
        // everything behind the viewer.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        contentImage = findViewById(R.id.content_image);

        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(metrics.centeredSquareParams.width, metrics.centeredSquareParams.height);

        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


        RelativeLayout.LayoutParams prevButtonLayoutParams = new RelativeLayout.LayoutParams(
                metrics.leftIconParams.width, metrics.leftIconParams.height);
        prevButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        // The margin is a quarter of the button width, floored; for a 100 px icon it is 25 px.
        prevButtonLayoutParams.setMargins((int)Math.floor(prevButtonLayoutParams.width/4f),0,0,0);
        prevButtonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content_image);


        RelativeLayout.LayoutParams nextButtonLayoutParams = new RelativeLayout.LayoutParams(
                metrics.leftIconParams.width, metrics.leftIconParams.height);

        nextButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        nextButtonLayoutParams.setMargins(0,0,(int)Math.floor(nextButtonLayoutParams.width/4f),0);
        nextButtonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content_image);


        closeButton = findViewById(R.id.action_close);

        closeButton.setOnClickListener(this);

        actionButton = findViewById(R.id.action_delete);


        actionButton.setOnClickListener(this);

        exportButton = findViewById(R.id.action_export);
        RelativeLayout.LayoutParams exportButtonParams = new RelativeLayout.LayoutParams(
                metrics.leftIconParams.width, metrics.leftIconParams.height);

        exportButtonParams.setMargins(0, 0,(int)Math.floor(exportButtonParams.width/4f),0);
        exportButtonParams.addRule(RelativeLayout.ALIGN_TOP, R.id.content_image);
        exportButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.action_delete);

        exportButton.setOnClickListener(this);

        RelativeLayout.LayoutParams largePrevButtonLayoutParams = new RelativeLayout.LayoutParams(
                metrics.leftIconParams.width*2, metrics.leftIconParams.height*2);

        largePrevButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        largePrevButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        prevButton = (ImageView)findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this);

        RelativeLayout.LayoutParams nextLargeButtonLayoutParams = new RelativeLayout.LayoutParams(
                metrics.leftIconParams.width*2, metrics.leftIconParams.height*2);

        nextLargeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        nextLargeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        nextButton = (ImageView)findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);


        // The panel is 80% of the square's width wide and half of it high; for a width of 600 that
        // is 480 by 300.
        RelativeLayout.LayoutParams confPanelLayoutParams = new RelativeLayout.LayoutParams(
                (int)Math.floor(metrics.centeredSquareParams.width*0.8f),
                (int)Math.floor(metrics.centeredSquareParams.width/2f));

        confPanelLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        confirmOverlay = (ConfirmOverlay)findViewById(R.id.confirm_overlay);
        // The overlay starts hidden and appears only when delete is tapped.
        confirmOverlay.setVisibility(View.GONE);
        confirmShown = false;

        // onShow resets the overlay and the arrows each time the dialog is shown, not only on its
        // first creation.
        setOnShowListener(this);

        headerText = findViewById(R.id.confirmation_header);
        headerText.setTypeface(typeface);
        headerText.setText(DiaryUtils.getLocalizedString(context, R.string.confirmation_title));

        cancelButton = findViewById(R.id.confirmation_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setTypeface(typeface);
        cancelButton.setText(DiaryUtils.getLocalizedString(context, R.string.action_cancel_upper));

        confirmButton = findViewById(R.id.confirmation_ok);
        // The OK button's background is the rounded drawable tinted with the theme color.
        confirmButton.setBackground(MyForegroundListenerApplication.getTintedDrawable(context, R.drawable.rounded_button, themeColor));
        confirmButton.setOnClickListener(this);
        confirmButton.setTypeface(typeface);
        confirmButton.setText(DiaryUtils.getLocalizedString(context, R.string.action_ok_upper));

        videoContainer = findViewById(R.id.video_container);
        progressView = (CircleProgressView) findViewById(R.id.progress_view);
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(
                (int)Math.floor(metrics.centeredSquareParams.width*0.5f),
                (int)Math.floor(metrics.centeredSquareParams.height*0.5f));

        circleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        progressView.setDirection(ProgressDirection.CW);
        progressView.setFillCircleColor(Color.TRANSPARENT);
        // The rim uses the theme color at alpha 100 of 255, so the track shows faintly under the
        // full-color bar.
        progressView.setRimColor(Color.argb(100, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor)));
        progressView.setBarColor(themeColor);
        progressView.setInnerContourSize(0);
        progressView.setOuterContourSize(0);

        playButton = (ImageView)findViewById(R.id.play_button);
        playButton.setImageResource(R.drawable.svg_play_btn);
        playButton.setOnClickListener(this);
        playButton.setColorFilter(themeColor);

        // The video container stays hidden until showCurrentItem finds a matching file.
        videoContainer.setVisibility(View.GONE);

        showCurrentItem();

    }

    /**
     * Hides both views first, then shows only the one that matches the current file's MIME type. A
     * file that is neither an image nor of a type containing video/3gpp leaves both hidden.
     */
    public final void showCurrentItem() {
        contentImage.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);

        mimeType = DiaryUtils.getMimeType(getContext(), Uri.fromFile(new File(filePaths.get(currentIndex))));

        if(mimeType.contains("image/") && contentImage != null) {
            // The old image is cleared before the new file is loaded, so the previous picture does
            // not stay on screen.
            contentImage.setImageResource(0);
            contentImage.setImageURI(Uri.fromFile(new File(filePaths.get(currentIndex))));

            contentImage.setVisibility(View.VISIBLE);

        } else if(mimeType.contains("video/3gpp") && videoContainer != null){
            videoContainer.setVisibility(View.VISIBLE);

        }

    }

    public String mimeType;

    /**
     * Requires a live player, since it releases mediaPlayer without a null check; callers check
     * isPlaying first for this reason.
     */
    public void stopPlayback() {
        playButton.setImageResource(R.drawable.svg_play_btn);
        progressView.setValue(0);
        // Drops any queued progress tick, so the ring is not advanced again after being reset to
        // zero.
        progressHandler.removeMessages(1);
        mediaPlayer.release();
        mediaPlayer = null;
        isPlaying = false;
    }


    // Advances the progress ring by one percent of the track and reschedules itself.
    class ProgressCallback implements Handler.Callback {

        public ProgressCallback() {}

        @Override
        public boolean handleMessage(Message message) {
            // Each tick adds one hundredth of the duration and reposts itself after that many
            // milliseconds, so the ring fills in about 100 steps. Example: a 5000 ms track adds 50
            // every 50 ms. Integer division makes both the step and the delay 0 for tracks under
            // 100 ms.
            progress += duration/100;
            Log.v("AUDIO_TEST", LogMessage.newBuilder("songProgress: ").append(progress).toString());
            progressView.setValue((float)progress);

            progressHandler.sendEmptyMessageDelayed(1, duration/100);

            return true;
        }
    }

    /**
     * Message code 1 is the progress tick that ProgressCallback handles and stopPlayback removes.
     */
    public Handler progressHandler = new Handler(new ProgressCallback());

    @Override
    public void onBackPressed() {
        // With the overlay up, back only closes the overlay and re-enables delete and close.
        // Otherwise it stops playback, clears the image and dismisses the dialog. Both paths then
        // fall through to the superclass handling.
        if(confirmShown){
            confirmOverlay.setVisibility(View.GONE);
            confirmShown = false;
            actionButton.setClickable(true);
            closeButton.setClickable(true);
        }else {
            if(isPlaying){
                stopPlayback();
            }
            contentImage.setImageResource(0);
            dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        confirmOverlay.setVisibility(View.GONE);
        confirmShown = false;

        showCurrentItem();

        // The arrows reflect the position: prev is hidden at the first item and next at the last,
        // so a single file hides both.
        if(prevButton != null && currentIndex == 0){
            prevButton.setVisibility(View.GONE);
        }else{
            prevButton.setVisibility(View.VISIBLE);
        }

        if(nextButton != null && currentIndex == filePaths.size()-1){
            nextButton.setVisibility(View.GONE);
        }else{
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives true with the index of the item to delete, or false with -1 on cancel.
     */
    public interface Listener{
        void onResult(boolean delete, int index);
    }
}
