/*
 * Robolectric tests for the screen that creates and edits one diary entry: saving, discarding,
 * deleting, choosing a mood, picking or shooting photos and cropping them, recording voice notes,
 * the attachment viewer, permission prompts and the lock shown on return. Each test empties the
 * static entry store, opens EntryActivity with DATE_SELECTED and, for an existing entry, its list
 * positions, then drives buttons and dialogs. The main looper is idled after each step so posted
 * work and dialogs settle. What was stored is checked in EntryStore.entries and in the JSON backup
 * file named by DiaryUtils.getBackupFile. Native graphics mode lets JPEG fixtures be decoded,
 * rotated and written.
 */
package selvonor.secretdiarywithlock.mooddiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.diary.DiaryUtils;
import app.diary.ui.AppForegroundListener;
import app.diary.ui.EntryStore;
import app.diary.ui.ForegroundTracker;
import app.safecode.ConfirmDialog;
import app.safecode.MediaViewerDialog;
import app.safecode.PinLockDialog;
import datepicker.EventRecord;
import selvonor.secretdiarywithlock.mooddiary.activities.EntryActivity;
import selvonor.secretdiarywithlock.mooddiary.activities.MoodListActivity;

/** The entry screen: new entry, edit, delete, mood, photos, voice notes, attachment viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded, turned and written for real
public class EntryScreenTest {

    /**
     * The test application, whose package name, cache and files folders are used for fixtures and
     * for expected paths.
     */
    private Application app;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        // Maps 3gp to video/3gpp so voice-note paths resolve to a mime type, as jpg does for
        // pictures.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("3gp", "video/3gpp");
        app = RuntimeEnvironment.getApplication();
        EntryStore.entries = new ArrayList<>();
        // The foreground tracker is a static singleton: one left by an earlier test's application is
        // replaced, as a new process would install it on its one application.
        ForegroundTracker tracker = ForegroundTracker.instance;
        // The check reads only the first listener's application; when it differs or no tracker
        // exists, the instance is cleared so that app.onCreate() installs a new one for this
        // application.
        if (tracker == null || ((AppForegroundListener) tracker.listeners.get(0)).application != app) {
            ForegroundTracker.instance = null;
            app.onCreate();
        }
    }

    private static Date at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min);
        return c.getTime();
    }

    /**
     * A negative position opens a new entry with only the date; otherwise ENTRY_IN_LIST is always
     * 0 and ENTRY_IN_GLOBAL_LIST is the entry's index in EntryStore.entries.
     */
    private EntryActivity open(Date day, int position) {
        Intent intent = new Intent(app, EntryActivity.class).putExtra("DATE_SELECTED", day.getTime());
        if (position >= 0) {
            intent.putExtra("ENTRY_IN_LIST", 0).putExtra("ENTRY_IN_GLOBAL_LIST", position);
        }
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads the whole backup file as text in the default charset, for JSON parsing or a plain
     * contains check.
     */
    private static String backup() throws Exception {
        return new String(Files.readAllBytes(DiaryUtils.getBackupFile(RuntimeEnvironment.getApplication()).toPath()));
    }

    @Test
    public void newEntrySavesWithDayAndOpeningTime() throws Exception {
        // Taken before the screen opens, because a new entry is expected to keep the chosen day
        // but take the time of day from when the screen opened.
        Calendar now = Calendar.getInstance();
        EntryActivity activity = open(at(2024, 2, 5, 0, 0), -1);
        assertEquals(View.GONE, activity.deleteButton.getVisibility());

        activity.titleEdit.setText("Trip");
        // A title with empty content is refused with a toast, and nothing is stored.
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.str_need_title_content), ShadowToast.getTextOfLatestToast());
        assertTrue(EntryStore.entries.isEmpty());

        // Surrounding spaces are trimmed from the saved body, both in the record and in the
        // backup.
        activity.contentEdit.setText("  to the sea  ");
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, EntryStore.entries.size());
        EventRecord saved = EntryStore.entries.get(0);
        // The record keeps the title in text and the body in description, while the backup uses
        // the keys title and text.
        assertEquals("Trip", saved.text);
        assertEquals("to the sea", saved.description);
        Calendar c = Calendar.getInstance();
        c.setTime(saved.date);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(5, c.get(Calendar.DATE));
        assertEquals(now.get(Calendar.HOUR_OF_DAY), c.get(Calendar.HOUR_OF_DAY));
        JSONObject stored = new JSONObject(backup()).getJSONArray("entries").getJSONObject(0);
        assertEquals("Trip", stored.getString("title"));
        assertEquals("to the sea", stored.getString("text"));
    }

    /**
     * Writes a blank w by h JPEG at quality 90 to the cache folder; unequal sides, as with 60 by
     * 30, let a rotation show up as a changed width.
     */
    private File picture(String name, int w, int h) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Clicks a view inside a dialog and idles, so work the click posted, such as closing the
     * dialog or finishing, has run before the next check.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measures and lays out the list at exactly 1000 by 1000, so RecyclerView binds holders;
     * without layout findViewHolderForAdapterPosition has none to return.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void editShowsTheEntryAndBackAsksToDiscardOrSave() throws Exception {
        Date stored = at(2024, 1, 10, 9, 15);
        EntryStore.entries.add(new EventRecord(stored, "Old", 3, "old text",
                new ArrayList<>(Arrays.asList(picture("a.jpg", 8, 8).getPath()))));
        EntryActivity activity = open(stored, 0);
        assertEquals("Old", activity.titleEdit.getText().toString());
        assertEquals("old text", activity.contentEdit.getText().toString());
        // The stored 09:15 shows zero-padded in the time field.
        assertEquals("09:15", activity.timeText.getText().toString());
        assertEquals(3, activity.moodId);
        assertEquals(1, activity.mediaRecyclerView.getAdapter().getItemCount());

        activity.titleEdit.setText("New");
        // Back after a change asks through a ConfirmDialog, and "no" finishes without touching the
        // stored entry.
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog);
        click(ask, R.id.confirm_dialog_no);
        assertTrue(activity.isFinishing());
        assertEquals("Old", EntryStore.entries.get(0).text);

        activity = open(stored, 0);
        activity.titleEdit.setText("New");
        activity.onBackPressed();
        // "Yes" saves in place: still one entry, with its original date and the new title, and the
        // new title reaches the backup.
        click(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_yes);
        assertTrue(activity.isFinishing());
        assertEquals(1, EntryStore.entries.size());
        assertEquals("New", EntryStore.entries.get(0).text);
        assertEquals(stored, EntryStore.entries.get(0).date);
        assertTrue(backup().contains("New"));
    }

    @Test
    public void deleteAsksThenRemovesTheEntry() throws Exception {
        Date stored = at(2024, 1, 10, 9, 15);
        EntryStore.entries.add(new EventRecord(stored, "Gone", 1, "soon", new ArrayList<>()));
        EntryActivity activity = open(stored, 0);
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());

        activity.deleteButton.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmDialog);
        // Nothing is removed while the question is open; only "yes" empties both the store and the
        // backup's entries array.
        assertEquals(1, EntryStore.entries.size());
        click(ask, R.id.confirm_dialog_yes);
        assertTrue(EntryStore.entries.isEmpty());
        assertEquals(0, new JSONObject(backup()).getJSONArray("entries").length());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenMoodComesBackAndIsSaved() {
        EntryActivity activity = open(new Date(), -1);
        activity.moodIcon.performClick();
        // The mood icon starts MoodListActivity for a result, and that intent is reused to build
        // the mood screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoodListActivity.class.getName(), asked.intent.getComponent().getClassName());

        MoodListActivity moods = Robolectric.buildActivity(MoodListActivity.class, asked.intent).setup().get();
        // Twelve moods are listed, and the first item's container has a background.
        assertEquals(12, moods.moodList.getAdapter().getItemCount());
        View happy = item(moods.moodList, 0);
        assertNotNull(happy.findViewById(R.id.emojiItemContainer).getBackground());
        // Tapping the item at position 4 finishes the mood screen with result code 5, so the code
        // carries the mood.
        item(moods.moodList, 4).performClick();
        assertTrue(moods.isFinishing());
        assertEquals(5, shadowOf(moods).getResultCode());

        // Delivering code 5 sets moodId, and the saved record's index field holds it.
        shadowOf(activity).receiveResult(asked.intent, 5, null);
        assertEquals(5, activity.moodId);
        activity.titleEdit.setText("Mood");
        activity.contentEdit.setText("cool");
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, EntryStore.entries.get(0).index);
    }

    @Test
    public void pickedAndShotPhotosAreCroppedIntoAttachments() throws Exception {
        // With storage granted, the gallery button starts ACTION_PICK at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EntryActivity activity = open(new Date(), -1);
        activity.galleryButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("pick.jpg", 60, 30))));
        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.rotateLeftButton.performClick();
        // The picture is 60 wide and 30 high: turning left makes it 30 wide, and turning right
        // restores 60.
        assertEquals(30, activity.cropImageView.bitmap.getWidth());
        activity.rotateRightButton.performClick();
        assertEquals(60, activity.cropImageView.bitmap.getWidth());
        // Confirming the crop writes the result under the app's files folder, clears
        // hasPendingCrop and adds one path.
        activity.cropConfirmText.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.cropLayout.getVisibility());
        assertFalse(activity.hasPendingCrop);
        assertEquals(1, activity.mediaPaths.size());
        File cropped = new File(activity.mediaPaths.get(0));
        assertTrue(cropped.exists());
        assertTrue(cropped.getPath().startsWith(app.getFilesDir().getPath()));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        activity.cameraButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes to a content URI whose authority is the package name plus ".provider".
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        // Stands in for the camera app by copying a picture to the path the screen reserved,
        // before the result arrives.
        Files.copy(picture("shot.jpg", 40, 40).toPath(), new File(activity.cameraFilePath).toPath());
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        activity.cropConfirmText.performClick();
        ShadowLooper.idleMainLooper();
        // The second cropped picture makes two attachments and marks the entry as changed.
        assertEquals(2, activity.mediaPaths.size());
        assertTrue(activity.hasUnsavedChanges);
    }

    @Test
    public void recordingStartsAndTheIndicatorStopsAndAttachesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EntryActivity activity = open(new Date(), -1);
        activity.toggleButton.performClick();
        // 600 ms of idling lets the panel's slide finish, so its translation is back at 0 and the
        // panel is fully shown.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0f, activity.bottomPanel.getTranslationY(), 0f);
        activity.recordButton.performClick();
        assertEquals(View.VISIBLE, activity.recordingLayout.getVisibility());
        assertTrue(activity.recordingPulseAnimator.isRunning());
        // The shadow gives the recorder's state, which must be recording while the pulsing
        // indicator runs.
        ShadowMediaRecorder recorder = shadowOf(activity.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        // Tapping the indicator stops recording, hides the recording layout, stops the pulse and
        // attaches a .3gp file from the files folder.
        activity.recordingIndicator.performClick();
        assertEquals(View.GONE, activity.recordingLayout.getVisibility());
        assertFalse(activity.recordingPulseAnimator.isRunning());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After the slide back the panel sits translated by its own height, out of view.
        assertEquals(activity.panelParams.height, activity.bottomPanel.getTranslationY(), 0f);
        assertEquals(1, activity.mediaPaths.size());
        assertTrue(activity.mediaPaths.get(0).endsWith(".3gp"));
        assertTrue(activity.mediaPaths.get(0).startsWith(app.getFilesDir().getPath()));
    }

    @Test
    @Config(shadows = EntryScreenTest.RecorderThatCannotPrepare.class)
    public void aRecordingThatCannotStartShowsNoRecordingScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EntryActivity activity = open(new Date(), -1);
        // With prepare failing, the record button shows no recording layout, no pulse and no
        // attachment.
        activity.recordButton.performClick();
        assertEquals(View.GONE, activity.recordingLayout.getVisibility());
        assertFalse(activity.recordingPulseAnimator.isRunning());
        assertTrue(activity.mediaPaths.isEmpty());
    }

    @Test
    public void leavingWhileRecordingStopsTheRecorderAndItsPulse() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<EntryActivity> screen = Robolectric.buildActivity(EntryActivity.class,
                new Intent(app, EntryActivity.class).putExtra("DATE_SELECTED", new Date().getTime())).setup();
        EntryActivity activity = screen.get();
        activity.recordButton.performClick();
        // The shadow is taken while the recorder exists, so its state can still be read after the
        // screen is destroyed.
        ShadowMediaRecorder recorder = shadowOf(activity.recorder);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        // Pause, stop and destroy end with the recorder released and the pulse stopped.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(activity.recordingPulseAnimator.isRunning());
    }

    /** A recorder whose output cannot be prepared, as with a folder that cannot be written. */
    @Implements(MediaRecorder.class)
    public static class RecorderThatCannotPrepare {
        /**
         * Replaces MediaRecorder.prepare in tests that list this shadow, so every prepare throws
         * IOException before recording can begin.
         */
        @Implementation
        protected void prepare() throws IOException {
            throw new IOException("the output file cannot be opened");
        }
    }

    @Test
    public void viewerPagesPlaysSavesAndDeletes() throws Exception {
        String pic = picture("p.jpg", 8, 8).getPath();
        File voice = new File(app.getFilesDir(), "v.3gp");
        // Sixteen zero bytes are enough because addMediaInfo gives the player a 3000 ms duration
        // for this path.
        Files.write(voice.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Date stored = at(2024, 1, 10, 9, 15);
        EntryStore.entries.add(new EventRecord(stored, "T", 1, "x", new ArrayList<>(Arrays.asList(pic, voice.getPath()))));
        EntryActivity activity = open(stored, 0);

        // The first attachment opens the viewer on the picture; previous hides on the first item
        // and next hides on the last.
        item(activity.mediaRecyclerView, 0).performClick();
        ShadowLooper.idleMainLooper();
        MediaViewerDialog viewer = (MediaViewerDialog) ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals(View.VISIBLE, viewer.contentImage.getVisibility());
        assertEquals(View.GONE, viewer.prevButton.getVisibility());
        click(viewer, R.id.next_button);
        assertEquals(View.VISIBLE, viewer.videoContainer.getVisibility());
        assertEquals(View.GONE, viewer.nextButton.getVisibility());
        assertEquals(View.VISIBLE, viewer.prevButton.getVisibility());

        click(viewer, R.id.play_button);
        assertTrue(viewer.isPlaying);
        CircleProgressView ring = viewer.progressView;
        // The progress ring's maximum is the 3000 ms duration; after 100 ms it has moved, and a
        // second tap stops playback and resets it to 0.
        assertEquals(3000f, ring.maxValue, 0f);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(ring.value > 0);
        click(viewer, R.id.play_button);
        assertFalse(viewer.isPlaying);
        assertEquals(0f, ring.value, 0f);

        click(viewer, R.id.action_export);
        // Export copies the file into the public Pictures folder, under a folder named after the
        // app, keeping its file name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + File.separator + "v.3gp");
        assertTrue(copy.exists());

        click(viewer, R.id.action_delete);
        assertEquals(View.VISIBLE, viewer.confirmOverlay.getVisibility());
        // Confirming the delete overlay closes the viewer and drops the path from mediaPaths,
        // while the file stays on disk until the entry is saved.
        click(viewer, R.id.confirmation_ok);
        assertFalse(viewer.isShowing());
        assertEquals(Arrays.asList(pic), activity.mediaPaths);
        assertTrue(voice.exists());
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        // Saving removes the deleted attachment's file and stores only the picture's path.
        assertFalse(voice.exists());
        assertEquals(Arrays.asList(pic), EntryStore.entries.get(0).items);
    }

    @Test
    public void backDuringPlaybackOrLeavingTheScreenStopsThePlayer() throws Exception {
        File voice = new File(app.getFilesDir(), "b.3gp");
        Files.write(voice.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Date stored = at(2024, 1, 10, 9, 15);
        EntryStore.entries.add(new EventRecord(stored, "T", 1, "x", new ArrayList<>(Arrays.asList(voice.getPath()))));
        ActivityController<EntryActivity> screen = Robolectric.buildActivity(EntryActivity.class, new Intent(app, EntryActivity.class)
                .putExtra("DATE_SELECTED", stored.getTime()).putExtra("ENTRY_IN_LIST", 0).putExtra("ENTRY_IN_GLOBAL_LIST", 0)).setup();
        EntryActivity activity = screen.get();
        item(activity.mediaRecyclerView, 0).performClick();
        ShadowLooper.idleMainLooper();
        MediaViewerDialog viewer = (MediaViewerDialog) ShadowDialog.getLatestDialog();
        click(viewer, R.id.play_button);
        assertTrue(viewer.isPlaying);

        // Back during playback closes the viewer, stops playing and clears mediaPlayer.
        viewer.onBackPressed();
        assertFalse(viewer.isShowing());
        assertFalse(viewer.isPlaying);
        assertNull(viewer.mediaPlayer);

        item(activity.mediaRecyclerView, 0).performClick();
        click(viewer, R.id.play_button);
        assertTrue(viewer.isPlaying);
        // Destroying the screen while playing has the same effect as back: playback stops and the
        // player is cleared.
        screen.pause().stop().destroy();
        assertFalse(viewer.isPlaying);
        assertNull(viewer.mediaPlayer);
    }

    @Test
    public void aNewEntrySavedTwiceStaysOneAndCanThenBeDeleted() {
        Calendar now = Calendar.getInstance();
        EntryActivity activity = open(now.getTime(), -1);
        activity.titleEdit.setText("One");
        activity.contentEdit.setText("first");
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        // After the first save the entry exists, so delete appears, and the second save updates
        // that entry instead of adding another.
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        activity.contentEdit.setText("second");
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, EntryStore.entries.size());
        assertEquals("second", EntryStore.entries.get(0).description);
        // The time field keeps the opening hour and minute through both saves.
        assertEquals(DiaryUtils.formatTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                activity.timeText.getText().toString());
        activity.deleteButton.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_yes);
        assertTrue(EntryStore.entries.isEmpty());
    }

    @Test
    public void discardAfterASaveLeavesTheEntryAsSaved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EntryActivity activity = open(new Date(), -1);
        activity.titleEdit.setText("Kept");
        activity.contentEdit.setText("as saved");
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        // Records a voice note after the save, so the attachment is the only unsaved change.
        activity.recordButton.performClick();
        activity.recordingIndicator.performClick();
        assertEquals(1, activity.mediaPaths.size());
        activity.onBackPressed();
        // "No" discards back to the saved state, so the stored entry keeps no attachments.
        click(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_no);
        assertTrue(activity.isFinishing());
        assertTrue(EntryStore.entries.get(0).items.isEmpty());
    }

    @Test
    public void savingOnLeaveWithABlankTitleOnlyWarnsAndCancelKeepsTheAttachment() throws Exception {
        Date stored = at(2024, 1, 10, 9, 15);
        String pic = picture("k.jpg", 8, 8).getPath();
        EntryStore.entries.add(new EventRecord(stored, "Keep", 1, "x", new ArrayList<>(Arrays.asList(pic))));
        EntryActivity activity = open(stored, 0);
        item(activity.mediaRecyclerView, 0).performClick();
        ShadowLooper.idleMainLooper();
        MediaViewerDialog viewer = (MediaViewerDialog) ShadowDialog.getLatestDialog();
        click(viewer, R.id.action_delete);
        // Cancel hides the overlay and keeps the viewer open, and the attachment and unchanged
        // state stay as they were.
        click(viewer, R.id.confirmation_cancel);
        assertEquals(View.GONE, viewer.confirmOverlay.getVisibility());
        assertTrue(viewer.isShowing());
        assertEquals(Arrays.asList(pic), activity.mediaPaths);
        assertFalse(activity.hasUnsavedChanges);

        // A title of a single space counts as blank.
        activity.titleEdit.setText(" ");
        activity.onBackPressed();
        // Saving on leave with a blank title only shows the toast: the screen stays open and the
        // stored title is unchanged.
        click(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_yes);
        assertEquals(activity.getString(R.string.str_need_title_content), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Keep", EntryStore.entries.get(0).text);
    }

    @Test
    public void refusedPermissionsAskAgainOrOpenTheAppSettings() {
        EntryActivity activity = open(new Date(), -1);
        activity.galleryButton.performClick();
        // Without permission the gallery button requests storage with
        // storagePermissionRequestCode.
        assertEquals(EntryActivity.storagePermissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        // Both denied leads to an alert whose negative button opens this app's details page in
        // system settings.
        activity.onRequestPermissionsResult(0, EntryActivity.storagePermissions, new int[] {denied, denied});
        // Clears earlier starts so that the next started intent is the one from the settings
        // button.
        shadowOf(activity).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(0, EntryActivity.storagePermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Both granted sets hasStoragePermission and goes straight on to the picker.
        assertTrue(activity.hasStoragePermission);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        activity.recordButton.performClick();
        // With a rationale due for audio, no new request is made; the last request is still the
        // storage one until the alert's positive button asks with audioPermissionRequestCode.
        assertEquals(EntryActivity.storagePermissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EntryActivity.audioPermissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void comingBackLocksExceptOnceAfterTheGallery() {
        // Password type 1 turns the lock on for this run.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("KEY_PASSWORD_TYPE", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<EntryActivity> screen = Robolectric.buildActivity(EntryActivity.class,
                new Intent(app, EntryActivity.class).putExtra("DATE_SELECTED", new Date().getTime())).setup();
        ShadowLooper.idleMainLooper();
        EntryActivity activity = screen.get();
        // Opening the gallery lets the next return skip the lock once; the 1 s idle gives delayed
        // work posted on stop time to run.
        activity.galleryButton.performClick();
        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        screen.start().resume();
        assertTrue(activity.pinDialog == null || !activity.pinDialog.isShowing());

        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        screen.start().resume();
        // The second return without the gallery shows the PIN dialog.
        PinLockDialog lock = activity.pinDialog;
        assertTrue(lock.isShowing());
    }
}
