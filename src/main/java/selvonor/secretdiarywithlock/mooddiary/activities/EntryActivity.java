/*
 * Shows one diary entry for editing, creates it if it is new, and writes it back to the shared
 * EntryStore list. onCreate reads the intent extras and starts LoadEntryTask, which resolves the
 * entry off the UI thread; building the views depends on that entry already being set. Edits to
 * the title, content, mood and attachments (gallery or camera images passed through a crop
 * overlay, plus recorded voice notes) raise hasUnsavedChanges, which saveEntry clears after
 * writing to the store and exporting a backup. Deleting the entry and leaving with unsaved changes
 * both go through ConfirmDialog, with request codes 1000 and 1001 answered in onChoice. Each
 * return to the foreground shows the lock dialog for the stored password type, except the return
 * from a camera or gallery launch.
 */
package selvonor.secretdiarywithlock.mooddiary.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.media.adapters.MediaPathAdapter;
import ads.AdMobHelper;
import ads.AdRequest;
import common.LogMessage;
import app.diary.ui.AppSettings;
import app.diary.ui.EntryStore;
import app.diary.ui.LayoutSizer;
import app.safecode.ConfirmDialog;
import app.safecode.MediaViewerDialog;
import app.safecode.PatternLockDialog;
import app.safecode.PinLockDialog;
import app.safecode.SafeCodeDialog;
import datepicker.EventRecord;
import app.diary.DiaryUtils;

import selvonor.secretdiarywithlock.mooddiary.R;
import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;
import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import callbacks.AudioDismissListener;
import callbacks.AudioPermissionListener;
import callbacks.AudioSettingsListener;
import callbacks.CropCompleteListener;
import callbacks.ExitRunnable;
import callbacks.FacebookAdListener;
import callbacks.LoadCompleteRunnable;
import callbacks.PanelHideListener;
import callbacks.PanelShowListener;
import callbacks.SaveCompleteRunnable;
import callbacks.StorageDismissListener;
import callbacks.StoragePermissionListener;
import callbacks.StorageSettingsListener;
import callbacks.AdMobListener;

/**
 * The activity listens to its own views and text fields, the confirm and viewer dialogs, the app's
 * foreground events and the lock dialogs. The two onResult overloads are told apart by their
 * second parameter: an int position for a removed attachment, a boolean for a lock dialog result.
 */
public class EntryActivity extends Activity implements
        View.OnClickListener,
        MediaPathAdapter.MediaClickListener,
        TextWatcher,
        ConfirmDialog.ChoiceListener,
        MediaViewerDialog.Listener,
        MyForegroundListenerApplication.AppStateListener,
        SafeCodeDialog.SafeCodeListener,
        PatternLockDialog.PatternResultListener,
        PinLockDialog.PinResultListener {

    /**
     * Taken from the DATE_SELECTED extra; when the extra is missing the default -1L gives the
     * instant one millisecond before the epoch.
     */
    public Date entryDate;
    /**
     * Built from entryDate; for a new entry dated on another day, saveEntry overwrites its hour
     * and minute with the current time.
     */
    public Calendar entryCalendar;
    /**
     * Index in the day's entry list, or in the search results when keyword is not empty; -1 when
     * the extra is missing.
     */
    public int listPosition;
    /**
     * Index into EntryStore.entries; a negative value marks a new entry, and saveEntry replaces it
     * with the real index after the first save.
     */
    public int globalPosition;

    /**
     * An empty keyword means the entry is found through its date, not through a search.
     */
    public String keyword;

    public EventRecord entry;
    /**
     * Selects the drawable named "emoji_" plus this number; it comes from entry.index and changes
     * when the mood list returns a result.
     */
    public int moodId;

    /**
     * True only while both title and content are non-blank after trimming; it gates saving from
     * the button and from the exit dialog.
     */
    public boolean canSave;
    /**
     * Raised by text edits, a new mood, an attachment removal or a finished recording; cleared by
     * a save or by the discard choice on exit.
     */
    public boolean hasUnsavedChanges;
    /**
     * Set after a delete so that confirmExit leaves without asking about unsaved changes.
     */
    public boolean deleted = false;

    public ImageView moodIcon;
    public TextView dayText, dateText;
    public EditText titleEdit, contentEdit;
    public ImageView backButton;
    public RelativeLayout bottomPanel;
    public ImageView collapseButton;
    public ImageView deleteButton;
    public ImageView saveButton;
    public ImageView cameraButton;
    public ImageView recordButton;
    public ImageView galleryButton;
    public ImageView toggleButton;
    public RelativeLayout recordingLayout;
    public ImageView recordingIndicator;

    public ImageView rotateLeftButton;
    public ImageView rotateRightButton;
    public TextView cropConfirmText;

    public TextView timeText;

    /**
     * True while the crop overlay holds an image; confirmExit returns at once in that state, so
     * Back does nothing.
     */
    public boolean hasPendingCrop;

    /**
     * Captured once in onCreate and used as "now" when placing a new entry in time.
     */
    public Calendar currentCalendar;

    /**
     * Only its height is used, as the distance the bottom panel slides.
     */
    public RelativeLayout.LayoutParams panelParams;

    public PatternLockDialog patternDialog;
    public PinLockDialog pinDialog;
    public SafeCodeDialog passwordDialog;
    public Display display;

    /**
     * Requires both read and write storage permissions; gallery and camera actions check it first.
     */
    public boolean hasStoragePermission;
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Request code that onRequestPermissionsResult matches for the two storage permissions.
     */
    public static int storagePermissionRequestCode = 0;
    public boolean hasAudioPermission;
    public static String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Request code that onRequestPermissionsResult matches for the microphone permission.
     */
    public static int audioPermissionRequestCode = 1;
    /**
     * Action to resume after a permission grant: 0 opens the gallery, 1 the camera, 2 starts
     * recording.
     */
    public int pendingAction = 0;

    /**
     * Absolute path of the file the camera was asked to write; read back when request 1002
     * returns.
     */
    public String cameraFilePath;
    /**
     * Raised just before the camera or gallery is launched so that the next onAppForeground skips
     * the lock dialog once and clears it.
     */
    public boolean awaitingExternalResult;

    public RelativeLayout cropLayout;
    public CropImageView cropImageView;

    /**
     * A toggle is ignored while isPanelAnimating is true. When isPanelHidden is true, the next
     * toggle slides the panel down out of view; initViews leaves it false with the panel already
     * pushed down, so the first toggle slides it up.
     */
    public boolean isPanelAnimating = false, isPanelHidden = true;

    public AppSettings preferences;
    public Typeface typeface;
    public int themeColor;
    public int themeIndex;

    public MediaPathAdapter mediaAdapter;

    public RecyclerView mediaRecyclerView;

    /**
     * mediaPaths holds the entry's image and audio paths and is what saveEntry copies into the
     * entry; pendingDeletePaths holds removed paths whose files are deleted at the next save of an
     * existing entry; recordedAudioPaths holds voice notes recorded since the last save.
     */
    public ArrayList<String> mediaPaths, pendingDeletePaths, recordedAudioPaths;

    /**
     * Path of the recording in progress; emptied when the recording is stopped.
     */
    public String currentAudioPath;

    public LayoutSizer screenMetrics;

    /**
     * Non-null only from a successful start of recording until it is stopped or the screen is
     * destroyed.
     */
    public MediaRecorder recorder;
    /**
     * Its running state is what toggleRecording uses to decide whether a recording is already in
     * progress.
     */
    public ObjectAnimator recordingPulseAnimator;

    public MediaViewerDialog attachmentDialog;
    public ConfirmDialog confirmDialog;
    public ProgressDialog progressDialog;

    /**
     * Cache for isEspressoRunning; it stays null until the first check, which fills it once.
     */
    public static AtomicBoolean espressoDetected;

    public AdMobHelper adMobInterstitial;
    public InterstitialAd facebookInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_entry);

        // Ads are set up only when the shared ad configuration exists, and each network only when
        // its own flag equals 1.
        if (StartActivity.adModel != null) {
            if (StartActivity.adModel.getIsAdmobEnable() == 1) {
                adMobInterstitial = new AdMobHelper(EntryActivity.this);
                adMobInterstitial.setAdUnitId(StartActivity.adModel.getAdMobInter());
                adMobInterstitial.setAdListener(new AdMobListener(EntryActivity.this));
                requestAdMobInterstitial(EntryActivity.this);
            }

            if (StartActivity.adModel.getIsfbEnable() == 1) {
                // A new ad object is made unless one is already loaded; loadFacebookInterstitial
                // then loads it only if it is not loaded yet.
                if (facebookInterstitialAd == null || !facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd = new InterstitialAd(EntryActivity.this, StartActivity.adModel.getFbInter());
                    facebookInterstitialAd.setAdListener(new FacebookAdListener(EntryActivity.this));
                }
                loadFacebookInterstitial(EntryActivity.this);
            }
        }

        // Screen sizes are computed here because initViews and the image decoding later size their
        // views from screenMetrics.
        screenMetrics = LayoutSizer.getInstance();
        display = getWindowManager().getDefaultDisplay();
        screenMetrics.computeLayout(display);
        preferences = AppSettings.getInstance();
        // The settings are loaded before the font, colour and colour index are read from them.
        preferences.load(getApplicationContext());
        typeface = preferences.selectedFont;
        themeColor = preferences.fontColor;
        themeIndex = preferences.getFontColorIndex();
        preferences.getPaperStyle();

        // Below API 23, permissions are granted at install time, so both flags are simply set to
        // true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(EntryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(EntryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = true;
            } else {
                hasStoragePermission = false;
            }
            if (ContextCompat.checkSelfPermission(EntryActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                hasAudioPermission = false;
            } else {
                hasAudioPermission = true;
            }
        } else {
            hasStoragePermission = true;
            hasAudioPermission = true;
        }

        Intent intent = getIntent();
        entryDate = new Date();
        entryDate.setTime(intent.getLongExtra("DATE_SELECTED", -1L));
        listPosition = intent.getIntExtra("ENTRY_IN_LIST", -1);
        globalPosition = intent.getIntExtra("ENTRY_IN_GLOBAL_LIST", -1);
        keyword = intent.getStringExtra("KEYWORD");
        // A missing keyword becomes "" so that doInBackground can call equals on it without a null
        // check.
        if (keyword == null) {
            keyword = "";
        }
        Log.v("ENTRY_TEST", "date: " + entryDate + "\nposition in list: " + listPosition + "\nglobal position: " + globalPosition + "\nkeyword: " + keyword);

        entryCalendar = Calendar.getInstance();
        entryCalendar.setTime(entryDate);
        // When the Espresso test library is present, the entry's calendar is reset to the current
        // moment and the extra's date is not used.
        if (isEspressoRunning()) {
            entryCalendar = Calendar.getInstance();
        }

        currentCalendar = Calendar.getInstance();
        Log.v("CALENDAR_TEST", "start: date = " + entryDate + ", day: " + entryCalendar.get(Calendar.DATE));

        // Both flags are reset before loading; deleted is already false from its initializer.
        hasUnsavedChanges = false;
        deleted = false;
        // The entry is looked up off the UI thread, and everything that reads entry has to wait
        // for this task.
        new LoadEntryTask().execute();
    }

    /**
     * Static and given the activity explicitly; it does nothing when the AdMob helper was never
     * created.
     */
    public static void requestAdMobInterstitial(EntryActivity context) {
        if (context.adMobInterstitial != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            context.adMobInterstitial.delegate.loadAd(adRequest.requestData);
        }
    }

    public static void loadFacebookInterstitial(EntryActivity context) {
        if (context.facebookInterstitialAd != null && !context.facebookInterstitialAd.isAdLoaded()) {
            context.facebookInterstitialAd.loadAd();
        }
    }

    /**
     * Resolves which EventRecord this screen edits, posts LoadCompleteRunnable to the UI thread
     * and then closes the progress dialog.
     */
    public class LoadEntryTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the outer activity for code that is given this task.
         */
        public final EntryActivity activity = EntryActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shared with SaveEntryTask; an existing instance is reused,
            // and it cannot be cancelled by the user.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(EntryActivity.this);
            }
            progressDialog.setMessage("Loading entries");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // A negative global position means a new entry, so a blank record is created and the
            // store is not read.
            if (globalPosition < 0) {
                entry = new EventRecord();
            } else {
                // An empty keyword means the entry is looked up by date; otherwise it is looked up
                // in the search results for the keyword.
                if (keyword.equals("")) {
                    try {
                        ArrayList<EventRecord> entriesOfDay = EntryStore.getEntriesForDate(entryDate);
                        EventRecord found;
                        // A day with no stored entries also yields a blank record.
                        if (entriesOfDay.size() <= 0) {
                            found = new EventRecord();
                        } else {
                            try {
                                // A position outside the day's list falls back to its first entry;
                                // for example, with 2 entries and listPosition 5 (or -1), index 0
                                // is used.
                                found = entriesOfDay.get(listPosition);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                                found = entriesOfDay.get(0);
                            }
                        }
                        entry = found;
                    } catch (Exception e) {
                        entry = new EventRecord();
                    }
                } else {
                    // The search path has no fallback: listPosition must be a valid index into the
                    // results of searchEntries for the keyword.
                    entry = EntryStore.searchEntries(keyword).get(listPosition);
                }
            }
            // The completion runnable is posted before doInBackground returns, so it is queued
            // ahead of onPostExecute.
            runOnUiThread(new LoadCompleteRunnable(this));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the views and fills them from entry, so it needs LoadEntryTask to have set entry and
     * must run on the UI thread.
     */
    public void initViews() {

        // Camera state starts clear: no capture pending and no file path.
        awaitingExternalResult = false;
        cameraFilePath = "";

        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        dayText = (TextView) findViewById(R.id.dayText);
        dateText = (TextView) findViewById(R.id.dateText);

        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Math.floor(screenMetrics.iconSize / 1.6f));
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Math.floor(screenMetrics.iconSize - headerParams.height));
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 for a zero-based array; a
        // Tuesday (3) reads index 2, so the array must start with Sunday.
        dayText.setText(String.format("%s,", DiaryUtils.getLocalizedStringArray(getApplicationContext(), R.array.daysArray)[entryCalendar.get(Calendar.DAY_OF_WEEK) - 1]));
        // Calendar.MONTH is already zero-based and indexes the month array directly; day 5 prints
        // as "<month> 5, <year>".
        dateText.setText(String.format("%1$s %2$d, %3$d",
                DiaryUtils.getLocalizedStringArray(getApplicationContext(), R.array.monthsArray)[entryCalendar.get(Calendar.MONTH)],
                entryCalendar.get(Calendar.DATE),
                entryCalendar.get(Calendar.YEAR)));

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        // The mood comes from the loaded entry's index field.
        moodId = entry.index;
        moodIcon = (ImageView) findViewById(R.id.moodIcon);
        moodIcon.setOnClickListener(this);
        // The icon is looked up by name; getIdentifier returns 0 for a missing name, loading id 0
        // throws, and the catch falls back to emoji_1.
        try {
            // Context.getDrawable exists from API 21; older devices use the Resources variant.
            if (Build.VERSION.SDK_INT >= 21) {
                moodIcon.setImageDrawable(getDrawable(getResources().getIdentifier("emoji_" + moodId, "drawable", getPackageName())));
            } else {
                moodIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("emoji_" + moodId, "drawable", getPackageName())));
            }

        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 21) {
                moodIcon.setImageDrawable(getDrawable(getResources().getIdentifier("emoji_1", "drawable", getPackageName())));
            } else {
                moodIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("emoji_1", "drawable", getPackageName())));
            }
        }

        timeText = (TextView) findViewById(R.id.timeText);
        // Whether or not the entry is dated today, a new entry (both positions -1) shows the
        // current time and an existing one its stored time.
        if (entryCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                && entryCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                && entryCalendar.get(Calendar.DATE) == currentCalendar.get(Calendar.DATE)) {
            if (listPosition == -1 && globalPosition == -1) {
                timeText.setText(DiaryUtils.formatTime(currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE)));
            } else {
                timeText.setText(DiaryUtils.formatTime(entryCalendar.get(Calendar.HOUR_OF_DAY), entryCalendar.get(Calendar.MINUTE)));
            }
        } else {
            if (listPosition == -1 && globalPosition == -1) {
                timeText.setText(DiaryUtils.formatTime(currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE)));
            } else {
                timeText.setText(DiaryUtils.formatTime(entryCalendar.get(Calendar.HOUR_OF_DAY), entryCalendar.get(Calendar.MINUTE)));
            }
        }

        titleEdit = (EditText) findViewById(R.id.titleEdit);
        screenMetrics.centerHorizontalParams.addRule(RelativeLayout.BELOW, R.id.timeText);
        // The text is set before the watcher is attached, so loading the entry does not count as
        // an unsaved change.
        titleEdit.setText(entry.text);
        titleEdit.addTextChangedListener(this);
        titleEdit.clearFocus();

        int iconMargin = (int) Math.floor(screenMetrics.leftIconParams.width / 3f);

        RelativeLayout.LayoutParams leftIconParams = new RelativeLayout.LayoutParams(screenMetrics.leftIconParams.width, screenMetrics.leftIconParams.height);
        leftIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftIconParams.addRule(RelativeLayout.RIGHT_OF, R.id.backButton);
        leftIconParams.setMargins(iconMargin, 0, 0, 0);

        deleteButton = (ImageView) findViewById(R.id.deleteButton);
        // A new entry has nothing to delete, so its delete button is hidden.
        if (globalPosition < 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(this);
        }

        RelativeLayout.LayoutParams rightIconParams = new RelativeLayout.LayoutParams(screenMetrics.leftIconParams.width, screenMetrics.leftIconParams.height);
        rightIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightIconParams.setMargins(0, 0, iconMargin, 0);

        saveButton = (ImageView) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        RelativeLayout.LayoutParams centerIconParams = new RelativeLayout.LayoutParams(screenMetrics.leftIconParams.width, screenMetrics.leftIconParams.height);
        centerIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        centerIconParams.addRule(RelativeLayout.LEFT_OF, R.id.saveButton);
        centerIconParams.setMargins(0, 0, iconMargin, 0);

        toggleButton = (ImageView) findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(this);

        mediaRecyclerView = (RecyclerView) findViewById(R.id.audioRecyclerView);

        // The panel is 1.5 times the height of the shared centre layout; for example, 100 px gives
        // 150 px.
        panelParams = new RelativeLayout.LayoutParams(screenMetrics.mainParams.width, (int) Math.floor(screenMetrics.centerHorizontalParams.height * 1.5f));
        panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        bottomPanel = (RelativeLayout) findViewById(R.id.bottomPanel);
        // The panel starts pushed down by its own height, which places it out of view.
        bottomPanel.setTranslationY(panelParams.height);
        isPanelHidden = false;

        RelativeLayout.LayoutParams collapseButtonParams = new RelativeLayout.LayoutParams((int) Math.floor(panelParams.height * 0.33f), (int) Math.floor(panelParams.height * 0.33f));
        collapseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        collapseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        collapseButtonParams.setMargins(0, (int) Math.floor(collapseButtonParams.height * 0.3f), (int) Math.floor(collapseButtonParams.height * 0.3f), 0);
        collapseButton = (ImageView) findViewById(R.id.collapseButton);
        collapseButton.setOnClickListener(this);

        LinearLayout.LayoutParams cameraRecordButtonsParams = new LinearLayout.LayoutParams((int) Math.floor(panelParams.height * 0.5f * 1.33f), (int) Math.floor(panelParams.height * 0.5f));
        cameraRecordButtonsParams.setMargins((int) Math.floor(cameraRecordButtonsParams.width * 0.2f), 0, (int) Math.floor(cameraRecordButtonsParams.width * 0.2f), 0);

        galleryButton = (ImageView) findViewById(R.id.galleryButton);
        galleryButton.setOnClickListener(this);

        cameraButton = (ImageView) findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(this);

        recordButton = (ImageView) findViewById(R.id.recordButton);
        recordButton.setOnClickListener(this);

        // The entry's attachments are read from the store, and the two tracking lists start empty
        // for this session.
        mediaPaths = EntryStore.getImagePaths(entry);
        pendingDeletePaths = new ArrayList<>();
        recordedAudioPaths = new ArrayList<>();

        mediaAdapter = new MediaPathAdapter(this, this, mediaPaths, display, themeIndex);
        mediaRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mediaRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mediaRecyclerView.setAdapter(mediaAdapter);

        contentEdit = (EditText) findViewById(R.id.contentEdit);

        RelativeLayout.LayoutParams contentEditParams = new RelativeLayout.LayoutParams(screenMetrics.mainParams.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentEditParams.addRule(RelativeLayout.BELOW, R.id.titleEdit);
        contentEditParams.addRule(RelativeLayout.ABOVE, R.id.audioRecyclerView);

        contentEdit.setText(entry.description);
        contentEdit.addTextChangedListener(this);

        // One viewer dialog is built here and reused by every onMediaClick.
        attachmentDialog = new MediaViewerDialog(EntryActivity.this, this, typeface, themeColor, display);
        attachmentDialog.setCancelable(false);

        // The initial save-button state follows the same rule as onTextChanged, so a loaded entry
        // with a title and content can be saved at once.
        if (!titleEdit.getText().toString().trim().equals("")
                && !contentEdit.getText().toString().trim().equals("")) {
            saveButton.setColorFilter(getResources().getColor(R.color.color_accent));
            canSave = true;
        } else {
            saveButton.setColorFilter(getResources().getColor(R.color.color_light));
            canSave = false;
        }

        // The crop overlay stays hidden until a camera or gallery image arrives.
        cropLayout = (RelativeLayout) findViewById(R.id.cropLayout);
        cropLayout.setVisibility(View.GONE);
        rotateLeftButton = (ImageView) findViewById(R.id.rotateLeftButton);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = (ImageView) findViewById(R.id.rotateRightButton);
        rotateRightButton.setOnClickListener(this);
        cropConfirmText = (TextView) findViewById(R.id.cropConfirmText);
        cropConfirmText.setOnClickListener(this);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // getCroppedImageAsync delivers its result to this listener.
        cropImageView.setOnCropImageCompleteListener(new CropCompleteListener(this));
        hasPendingCrop = false;

        recordingLayout = (RelativeLayout) findViewById(R.id.recordingLayout);
        recordingLayout.setVisibility(View.GONE);
        recordingIndicator = (ImageView) findViewById(R.id.recordingIndicator);
        recordingIndicator.setOnClickListener(this);

        RelativeLayout.LayoutParams recordIndicatorParams = new RelativeLayout.LayoutParams((int) Math.floor(screenMetrics.displayWidth * 0.5f), (int) Math.floor(screenMetrics.displayWidth * 0.5f));
        recordIndicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The indicator grows to 1.1 times its size and back every 700 ms, with no end until it is
        // cancelled.
        recordingPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(recordingIndicator,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        recordingPulseAnimator.setDuration(700);
        recordingPulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        recordingPulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        // Fonts and hints are applied now that the views exist.
        refreshTypeface();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.moodIcon:
                DiaryUtils.hideKeyboard(this);
                // The mood list is started with request code 0, and onActivityResult reads the
                // chosen mood from its result code.
                Intent intent = new Intent(EntryActivity.this, MoodListActivity.class);
                intent.putExtra("SELECTED_MOOD", moodId);
                startActivityForResult(intent, 0);
                // A loaded interstitial is shown right after the mood list is launched.
                if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.show();
                }
                break;
            case R.id.deleteButton:
                DiaryUtils.hideKeyboard(this);
                // Code 1000 routes the answer to the delete branch of onChoice.
                confirmDialog = new ConfirmDialog(EntryActivity.this, this, DiaryUtils.getLocalizedString(getApplicationContext(), R.string.str_delete), typeface, themeColor, 1000);
                confirmDialog.show();
                break;
            case R.id.saveButton:
                // false means the screen stays open after saving.
                if (canSave) {
                    new SaveEntryTask().execute(false);
                } else {
                    Toast.makeText(getApplicationContext(), DiaryUtils.getLocalizedString(getApplicationContext(), R.string.str_need_title_content), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.toggleButton:
                DiaryUtils.hideKeyboard(EntryActivity.this);
                animateBottomPanel();
                break;
            case R.id.collapseButton:
                animateBottomPanel();
                break;
            case R.id.galleryButton:
                // Without permission the action is remembered in pendingAction so that a grant can
                // resume it.
                if (hasStoragePermission) {
                    pickImageFromGallery();
                } else {
                    pendingAction = 0;
                    requestStoragePermissions();
                }
                break;
            case R.id.cameraButton:
                if (hasStoragePermission) {
                    openCamera();
                } else {
                    pendingAction = 1;
                    requestStoragePermissions();
                }
                break;
            case R.id.recordButton:
                if (hasAudioPermission) {
                    toggleRecording(true);
                } else {
                    pendingAction = 2;
                    // When the system asks for a rationale, a dialog is shown first and its OK
                    // handler takes over; otherwise the permission is requested directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(EntryActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(EntryActivity.this);
                        builder.setTitle(R.string.str_permission_update);
                        builder.setPositiveButton("Ok", new AudioPermissionListener(EntryActivity.this));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        ActivityCompat.requestPermissions(EntryActivity.this, audioPermissions, audioPermissionRequestCode);
                    }
                }
                break;
            case R.id.recordingIndicator:
                // Tapping the pulsing indicator ends the recording.
                toggleRecording(false);
                break;
            case R.id.rotateLeftButton:
                cropImageView.rotateImage(-90);
                break;
            case R.id.rotateRightButton:
                cropImageView.rotateImage(90);
                break;
            case R.id.cropConfirmText:
                // The crop runs off the UI thread and its result reaches the CropCompleteListener
                // set in initViews.
                cropImageView.getCroppedImageAsync();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The activity registers itself as the foreground listener each time it resumes, and
        // refreshes fonts in case the settings changed while it was away.
        super.onResume();
        ((MyForegroundListenerApplication) getApplication()).setListener(this);
        refreshTypeface();
    }

    @Override
    public void onDestroy() {

        // Dialogs still showing are dismissed before the window goes away; a voice note still
        // playing in the viewer is stopped first.
        try {
            if (attachmentDialog != null) {
                if (attachmentDialog.isShowing()) {
                    if (attachmentDialog.isPlaying) {
                        attachmentDialog.stopPlayback();
                    }
                    attachmentDialog.dismiss();
                }
                attachmentDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (confirmDialog != null) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pinDialog != null) {
            if (pinDialog.isShowing()) {
                pinDialog.dismiss();
            }
            pinDialog = null;
        }
        if (patternDialog != null) {
            if (patternDialog.isShowing()) {
                patternDialog.dismiss();
            }
            patternDialog = null;
        }
        if (passwordDialog != null) {
            if (passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
            passwordDialog = null;
        }
        // A recording still running stops with the screen: the microphone is let go and the
        // pulse that marks it ends.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recordingPulseAnimator.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Exits directly unless there are unsaved changes on an entry that was not deleted, in which
     * case dialog 1001 asks first. Nothing happens while a crop is pending.
     */
    public void confirmExit() {
        if (hasPendingCrop) {
            return;
        }

        if (hasUnsavedChanges && !deleted) {
            confirmDialog = new ConfirmDialog(EntryActivity.this, this, DiaryUtils.getLocalizedString(getApplicationContext(), R.string.str_exit_without_saving), typeface, themeColor, 1001);
            confirmDialog.show();

        } else {
            try {
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Leaving is posted to the UI thread because confirmExit is also reached from
            // SaveEntryTask's background thread.
            runOnUiThread(new ExitRunnable(EntryActivity.this));
        }
    }

    /**
     * Every view is null-checked because onResume can call this before initViews has bound the
     * views, while LoadEntryTask is still running.
     */
    public final void refreshTypeface() {
        typeface = preferences.selectedFont;
        themeColor = preferences.fontColor;
        preferences.getPaperStyle();
        themeIndex = preferences.getFontColorIndex();

        if (dayText != null) {
            dayText.setTypeface(typeface);
        }
        if (dateText != null) {
            dateText.setTypeface(typeface);
        }
        if (timeText != null) {
            timeText.setTypeface(typeface);
        }
        if (titleEdit != null) {
            titleEdit.setTypeface(typeface);
            titleEdit.setHint(DiaryUtils.getLocalizedString(EntryActivity.this, R.string.title_hint));
        }
        if (contentEdit != null) {
            contentEdit.setTypeface(typeface);
            contentEdit.setHint(DiaryUtils.getLocalizedString(EntryActivity.this, R.string.entry_hint));
        }
        if (cropConfirmText != null) {
            cropConfirmText.setTypeface(typeface);
            LogMessage.setTextFromResource(EntryActivity.this, R.string.done, cropConfirmText);
        }
    }

    /**
     * The Boolean argument chooses what follows the save: true leaves the screen, as requested by
     * dialog 1001; false stays, as from the save button.
     */
    public class SaveEntryTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(EntryActivity.this);
            }
            progressDialog.setMessage("Loading entries");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Boolean... options) {

            saveEntry();

            // saveEntry has just cleared hasUnsavedChanges, so confirmExit takes its exit branch.
            if (options[0]) {
                confirmExit();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes only when there are unsaved changes, but always posts SaveCompleteRunnable to the UI
     * thread.
     */
    public void saveEntry() {

        if (hasUnsavedChanges) {

            Calendar calendarToSave;
            // A new entry dated today is stamped with the current time, a new entry on another day
            // keeps that day with the current hour and minute, and an existing entry keeps its
            // calendar. For example, a new entry for the 3rd opened at 14:25 is saved as the 3rd
            // at 14:25.
            if (entryCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                    && entryCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                    && entryCalendar.get(Calendar.DATE) == currentCalendar.get(Calendar.DATE)) {
                if (listPosition == -1 && globalPosition == -1) {
                    calendarToSave = currentCalendar;
                } else {
                    calendarToSave = entryCalendar;
                }
            } else {
                if (listPosition == -1 && globalPosition == -1) {
                    entryCalendar.set(Calendar.HOUR_OF_DAY, currentCalendar.get(Calendar.HOUR_OF_DAY));
                    entryCalendar.set(Calendar.MINUTE, currentCalendar.get(Calendar.MINUTE));
                }
                calendarToSave = entryCalendar;
            }

            Date date = calendarToSave.getTime();
            String title = titleEdit.getText().toString().trim();
            int moods = moodId;
            String content = contentEdit.getText().toString().trim();
            // The list is copied, so later changes to mediaPaths reach the stored entry only at
            // the next save.
            ArrayList<String> items = new ArrayList<>(mediaPaths);

            // A new entry is appended, and its index is looked up so that later saves replace it
            // in place.
            if (globalPosition < 0) {
                entry = new EventRecord(date, title, moods, content, items);
                EntryStore.entries.add(entry);
                globalPosition = EntryStore.indexOfEntry(entry);

            } else {
                entry.text = title;
                entry.index = moods;
                entry.description = content;
                entry.setItems(items);
                entry.date = date;
                // The edited record goes back at the same index it was loaded from.
                EntryStore.entries.set(globalPosition, entry);

                // This runs only for an existing entry, so paths queued while the entry was new
                // stay queued.
                if (pendingDeletePaths != null && pendingDeletePaths.size() > 0) {
                    for (String path : pendingDeletePaths) {
                        new File(path).delete();
                        new File(path).exists();
                    }
                }
            }
            // A backup is exported after every write to the store.
            DiaryUtils.exportBackup(EntryActivity.this);

            hasUnsavedChanges = false;
            // Recordings already saved are no longer deleted by a later discard.
            recordedAudioPaths.clear();
        }

        runOnUiThread(new SaveCompleteRunnable(EntryActivity.this));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by both fields; any change to either raises the unsaved flag and re-checks whether
     * saving is allowed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        hasUnsavedChanges = true;
        if (!titleEdit.getText().toString().trim().equals("")
                && !contentEdit.getText().toString().trim().equals("")) {
            saveButton.setColorFilter(getResources().getColor(R.color.color_accent));
            canSave = true;
        } else {
            saveButton.setColorFilter(getResources().getColor(R.color.color_light));
            canSave = false;
        }
    }

    /**
     * Slides the panel over 500 ms. The hide and show listeners receive the activity and run when
     * the animation ends; until then, isPanelAnimating blocks new toggles.
     */
    public void animateBottomPanel() {
        if (isPanelHidden && !isPanelAnimating) {
            isPanelAnimating = true;
            bottomPanel.animate().translationY(panelParams.height).setDuration(500).setListener(new PanelHideListener(EntryActivity.this));
        } else if (!isPanelAnimating) {
            isPanelAnimating = true;
            bottomPanel.animate().translationY(0).setDuration(500).setListener(new PanelShowListener(EntryActivity.this));
        }
    }

    /**
     * The viewer gets the live attachment list and the tapped index. Previous is hidden on the
     * first item and Next on the last; a single item hides both.
     */
    @Override
    public void onMediaClick(View view, int pos) {
        attachmentDialog.filePaths = mediaPaths;
        attachmentDialog.currentIndex = pos;
        if (attachmentDialog.prevButton != null && attachmentDialog.currentIndex == 0) {
            attachmentDialog.prevButton.setVisibility(View.GONE);
        }
        if (attachmentDialog.nextButton != null && attachmentDialog.currentIndex == attachmentDialog.filePaths.size() - 1) {
            attachmentDialog.nextButton.setVisibility(View.GONE);
        }
        attachmentDialog.show();
    }

    /**
     * Handles a removal confirmed in the viewer; remove(path) drops the first equal path, so a
     * duplicate path would stay in the list.
     */
    @Override
    public void onResult(boolean confirmed, int position) {
        if (confirmed) {
            // Files are only removed from disk once the entry is saved
            String path = mediaPaths.get(position);
            mediaPaths.remove(path);
            pendingDeletePaths.add(path);
            mediaAdapter.notifyDataSetChanged();
            hasUnsavedChanges = true;
        }
    }

    /**
     * Needs a device camera. The capture is written to a file made here, reached through a
     * FileProvider URI from API 23 and a file URI before that, and request 1002 brings the result
     * back.
     */
    public final void openCamera() {
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File photoFile = createImageFile();
                cameraFilePath = photoFile.getAbsolutePath();
                Log.e("print","openCamera: "+cameraFilePath);
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= 23) {
                    imageUri = FileProvider.getUriForFile(EntryActivity.this, getApplicationContext().getPackageName() + ".provider", photoFile);
                } else {
                    imageUri = Uri.fromFile(photoFile);
                }
                Log.v("IMAGE_PATH", "contentUri " + imageUri.getPath());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                // Raised before launching, so the foreground event on return does not show the
                // lock dialog.
                awaitingExternalResult = true;
                startActivityForResult(takePictureIntent, 1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), DiaryUtils.getLocalizedString(getApplicationContext(), R.string.no_camera_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three cases: 0 returns from the mood list, 1002 from the camera, and 1003 from the gallery.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("IMAGE_PATH", "onActivityResult, " + requestCode + ", res " + resultCode);

        if (requestCode == 0) {
            // The mood list returns the selected mood as its result code
            if (resultCode >= 0) {
                try {
                    moodId = resultCode;
                } catch (Exception e) {
                    moodId = 1;
                }
                hasUnsavedChanges = true;
            }
            // The icon is redrawn whatever the result, with the same emoji_1 fallback that
            // initViews uses.
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    moodIcon.setImageDrawable(getDrawable(getResources().getIdentifier("emoji_" + moodId, "drawable", getPackageName())));
                } else {
                    moodIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("emoji_" + moodId, "drawable", getPackageName())));
                }
            } catch (Exception e) {
                try {
                    if (Build.VERSION.SDK_INT >= 21) {
                        moodIcon.setImageDrawable(getDrawable(getResources().getIdentifier("emoji_1", "drawable", getPackageName())));
                    } else {
                        moodIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("emoji_1", "drawable", getPackageName())));
                    }
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1002) {
            // A cancelled capture leaves the crop overlay closed.
            if (resultCode != RESULT_OK) {
                return;
            }
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            System.gc();
            Log.v("CAMERA_TEST", "onResult camera");
            try {
                Log.v("CAMERA_TEST", "newCameraFilePath " + cameraFilePath);
                // The photo is decoded to fit 1.5 times the centre width on each side; a width of
                // 400 px asks for 600 by 600.
                Bitmap bitmap = DiaryUtils.decodeFileScaled(cameraFilePath, (int) Math.floor(screenMetrics.centerParams.width * 1.5f), (int) Math.floor(screenMetrics.centerParams.width * 1.5f));
                Log.v("CAMERA_TEST", "onResult bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
                cropLayout.setVisibility(View.VISIBLE);
                cropImageView.setImageBitmap(bitmap);
                // From here Back is ignored until the crop is finished.
                hasPendingCrop = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Only a successful pick is handled: the picked content URI is decoded, shown for
                // cropping, and then a loaded AdMob interstitial is shown.
                if (requestCode == 1003 && resultCode == RESULT_OK) {
                    Bitmap bitmap = DiaryUtils.decodeScaledBitmap(EntryActivity.this, data.getData(),
                            (int) Math.floor(screenMetrics.centerParams.width * 1.5f),
                            (int) Math.floor(screenMetrics.centerParams.width * 1.5f));
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.setImageBitmap(bitmap);
                    hasPendingCrop = true;

                    if (adMobInterstitial != null) {
                        if (adMobInterstitial.isLoaded()) {
                            adMobInterstitial.delegate.show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches the image picker as request 1003, marking the launch so the return does not lock
     * the app.
     */
    public final void pickImageFromGallery() {
        awaitingExternalResult = true;

        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 1003);
    }

    /**
     * Makes the path IMG_<yyyyMMdd_HHmmss>_.jpg in the camera folder on external storage and
     * creates the folder if it is missing; two captures within the same second get the same name.
     */
    public final File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = new File(android.os.Environment.getExternalStorageDirectory(), getResources().getString(R.string.camera_folder_path));

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = new File(storageDir, imageFileName + ".jpg");
        image.getAbsolutePath();
        return image;
    }

    /**
     * Answers the ConfirmDialog instances opened with codes 1000 (delete) and 1001 (unsaved
     * changes on exit).
     */
    @Override
    public void onChoice(boolean ok, int requestCode) {
        if (requestCode == 1000) {
            // Delete entry confirmation
            if (ok) {
                // The entry is removed by index, the backup is refreshed, and deleted lets
                // confirmExit leave even with unsaved edits.
                EntryStore.entries.remove(globalPosition);
                DiaryUtils.exportBackup(EntryActivity.this);
                deleted = true;
                onBackPressed();
            }
        } else if (requestCode == 1001) {
            // Unsaved changes on exit: save or discard
            if (!ok) {
                // The flag is cleared before going back, so confirmExit takes the exit branch
                // instead of asking again. Voice notes recorded since the last save are deleted.
                for (String path : recordedAudioPaths) new File(path).delete();
                hasUnsavedChanges = false;
                onBackPressed();
            } else if (canSave) {
                new SaveEntryTask().execute(true);
            } else {
                Toast.makeText(getApplicationContext(), DiaryUtils.getLocalizedString(getApplicationContext(), R.string.str_need_title_content), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs when the app comes back to the foreground. After a camera or gallery launch it only
     * clears the flag. Otherwise KEY_PASSWORD_TYPE picks the lock: 1 is the PIN, 2 the pattern, 3
     * the safe code, and 0, the default, shows nothing.
     */
    @Override
    public void onAppForeground() {
        Log.v("CAMERA_TEST", "openPass, " + awaitingExternalResult);
        if (awaitingExternalResult) {
            awaitingExternalResult = false;
        } else if (LogMessage.readIntPref(EntryActivity.this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 1) {
            // Each lock dialog is built on first need and kept; it is shown only when it is not
            // already on screen, so repeated foreground events do not stack dialogs.
            if (pinDialog == null) {
                pinDialog = new PinLockDialog(EntryActivity.this, display, this);
            }
            if (!pinDialog.isShowing()) {
                pinDialog.show();
                pinDialog.refreshTexts();
            }
        } else if (LogMessage.readIntPref(EntryActivity.this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 2) {
            if (patternDialog == null) {
                patternDialog = new PatternLockDialog(EntryActivity.this, display, this);
            }
            if (!patternDialog.isShowing()) {
                patternDialog.show();
                patternDialog.refreshTexts();
            }
        } else if (LogMessage.readIntPref(EntryActivity.this, Context.MODE_PRIVATE, "KEY_PASSWORD_TYPE", 0) == 3) {
            if (passwordDialog == null) {
                passwordDialog = new SafeCodeDialog(EntryActivity.this, display, this);
            }
            if (!passwordDialog.isShowing()) {
                passwordDialog.show();
                passwordDialog.refreshTheme();
            }
        }
    }

    /**
     * When the system asks for a rationale for either storage permission, a dialog explains it
     * first; otherwise both permissions are requested directly.
     */
    public final void requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(EntryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(EntryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EntryActivity.this);
            builder.setTitle(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.str_permission_update));
            builder.setPositiveButton("Ok", new StoragePermissionListener(EntryActivity.this));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(EntryActivity.this, storagePermissions, storagePermissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Storage expects two results. Any denial clears the flag, so reaching the grant branch
        // with two results means both were granted, and the pending gallery or camera action then
        // resumes. An empty result array changes nothing.
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                hasStoragePermission = false;
                boolean showRationale = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(EntryActivity.this, permissions[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(EntryActivity.this, permissions[1])) {
                    showRationale = true;
                }
                // No rationale after a denial means the system will not ask again, so a dialog
                // offers the Settings screen instead.
                if (!showRationale) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EntryActivity.this);
                    builder.setTitle(DiaryUtils.getLocalizedString(getApplicationContext(), R.string.str_permission_update));
                    builder.setNegativeButton("Settings", new StorageSettingsListener(EntryActivity.this));
                    builder.setPositiveButton("Ok", new StorageDismissListener(EntryActivity.this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                hasStoragePermission = true;
                if (pendingAction == 0) {
                    pickImageFromGallery();
                } else if (pendingAction == 1) {
                    openCamera();
                }
            }
        } else if (requestCode == audioPermissionRequestCode) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                hasAudioPermission = false;
                boolean showRationale = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(EntryActivity.this, permissions[0])) {
                    showRationale = true;
                }
                if (!showRationale) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EntryActivity.this);
                    builder.setTitle(R.string.str_permission_update);
                    builder.setNegativeButton("Settings", new AudioSettingsListener(EntryActivity.this));
                    builder.setPositiveButton("Ok", new AudioDismissListener(EntryActivity.this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasAudioPermission = true;
                if (pendingAction == 2) {
                    toggleRecording(true);
                }
            }
        }
    }

    /**
     * true starts a recording unless one is already running; false stops the current one and adds
     * its file to the attachments.
     */
    public final void toggleRecording(boolean recording) {
        if (!recording) {
            // The finished file is added to both lists. recordedAudioPaths keeps only the files
            // recorded on this screen since the last save, which a discard deletes.
            recordedAudioPaths.add(currentAudioPath);
            mediaPaths.add(currentAudioPath);
            currentAudioPath = "";
            recorder.stop();
            recorder.release();
            recorder = null;

            // The adapter gets the list again and is refreshed, the panel toggles, and the
            // recording overlay and its pulse are removed.
            mediaAdapter.setPaths(mediaPaths);
            mediaAdapter.notifyDataSetChanged();
            animateBottomPanel();
            hasUnsavedChanges = true;
            recordingLayout.setVisibility(View.GONE);
            recordingPulseAnimator.cancel();

        } else {
            // A running pulse means a recording is already in progress, so a second start is
            // ignored.
            if (!recordingPulseAnimator.isRunning()) {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

                // Voice notes are written as AUDIO_<yyyyMMdd_HHmmss>.3gp in the backup folder
                // under the app's storage path, and the folder is created if missing.
                String path = DiaryUtils.getStorageDirPath(getApplicationContext()) + File.separator + "backup" + File.separator;
                String fileName = "AUDIO_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".3gp";

                File dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(path, fileName);
                currentAudioPath = file.getAbsolutePath();
                // setOutputFile(File) exists from API 26; older devices take the path string.
                if (Build.VERSION.SDK_INT >= 26) {
                    recorder.setOutputFile(file);
                } else {
                    recorder.setOutputFile(file.getAbsolutePath());
                }
                // MediaRecorder needs the encoder set after the output format and before prepare.
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                try {
                    recorder.prepare();
                    recorder.start();
                } catch (IOException e) {
                    Log.e("RECORD_TEST", "prepare() failed");
                    // Nothing records, so the recorder is let go and no recording is shown.
                    recorder.release();
                    recorder = null;
                    return;
                }

                recordingLayout.setVisibility(View.VISIBLE);
                recordingPulseAnimator.start();
            }
        }
    }

    /**
     * Checks once, under a lock on the class, whether the Espresso class can be loaded, and caches
     * the answer for every later call.
     */
    public static boolean isEspressoRunning() {
        synchronized(EntryActivity.class) {
            if(espressoDetected == null) {
                boolean espresso = true;
                try { Class.forName("android.support.test.espresso.Espresso"); } catch(ClassNotFoundException e) { espresso = false; }
                espressoDetected = new AtomicBoolean(espresso);
            }
            return espressoDetected.get();
        }
    }

    @Override
    public void onResult(boolean unlock, boolean reopenPin) {
        Log.v("DIALOG_DISMISS_TEST", "unlock: " + unlock + ", reopenPin: " + reopenPin);
        // A reset closes the forgotten pattern or safe code, and the new PIN is asked instead.
        if (!unlock && !reopenPin) {
            return;
        }
        // Only the first lock dialog found showing is dismissed, checked in the order PIN,
        // pattern, safe code.
        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.dismiss();
        } else if (patternDialog != null && patternDialog.isShowing()) {
            patternDialog.dismiss();
        } else if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        // onAppForeground runs again and shows the dialog for the lock type now stored.
        if (reopenPin) onAppForeground();
    }
}
