/*
 * Static helpers for a diary app: backing up and restoring diary entries as JSON, picking and
 * decoding images, runtime permission checks, locale-aware string lookup, network type detection
 * and PIN recovery. exportBackup and importBackup both go through getBackupFile and the shared
 * static backupJson, and convert between the EntryStore.entries list and a JSON object whose
 * "entries" array holds one object per entry. setAppLocale changes the process default locale,
 * which the getLocalized helpers then read each time they build a configuration context.
 * startImagePicker combines camera and gallery intents in one chooser, using
 * needsCameraPermission, getCameraOutputUri and queryPickerIntents.
 */
package app.diary;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.diary.ui.EntryStore;
import app.diary.ui.MailSenderTask;
import app.diary.ui.MediaScanFeedback;
import datepicker.EventRecord;
import selvonor.secretdiarywithlock.mooddiary.R;

public class DiaryUtils {

    /**
     * Return codes of getNetworkType; INTERNAL_CONNECTION is also returned when there is no active
     * network or its type is neither Wi-Fi nor mobile.
     */
    public static final int INTERNAL_CONNECTION = 0;
    public static final int MOBILE_CONNECTION = 1;
    public static final int WIFI_CONNECTION = 2;
    
    /**
     * Shared by exportBackup and importBackup; each replaces it with the object last written or
     * parsed.
     */
    public static JSONObject backupJson;


    /**
     * Copies a file into the public Pictures directory under dstFolder, keeping the source file
     * name, then asks the media scanner to index the copy.
     */
    public static void copyToPictures(Context context, String srcPath, String dstFolder) throws IOException {
        File srcFile = new File(srcPath);

        String name = srcPath;
        // The name is everything after the last slash, so "/a/b/img.jpg" becomes "img.jpg"; a path
        // with no slash is used whole as the name.
        int pos = srcPath.lastIndexOf('/');

        if (pos >= 0)
            name = srcPath.substring(pos + 1, srcPath.length());

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + File.separator + dstFolder), name);
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        if (!file.exists())
            file.createNewFile();

        FileChannel src = null;
        FileChannel dst = null;

        try {
            src = new FileInputStream(srcFile).getChannel();
            // Opening a FileOutputStream truncates an existing file, so a same-named picture in
            // the folder is overwritten.
            dst = new FileOutputStream(file).getChannel();
            dst.transferFrom(src, 0, src.size());
        } finally {
            if (src != null) src.close();
            if (dst != null) dst.close();

            // let the media scanner pick up the copy, whether it succeeded or not
            MediaScannerConnection.scanFile(
                    context,
                    new String[] { file.toString() },
                    null,
                    new MediaScanFeedback(context)
            );
        }
    }

    /**
     * Returns true only on Android M or later when READ_EXTERNAL_STORAGE is not granted and
     * opening the uri throws; a uri that opens without the permission needs no request.
     */
    public static boolean needsReadPermission(Context context, Uri imageUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // without the permission, only a uri that cannot be opened needs it
            boolean needRequestPermission = true;
            try {
                InputStream fileInputStream = context.getContentResolver().openInputStream(imageUri);
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                needRequestPermission = false;
            } catch (Exception e) {
            }
            if (needRequestPermission) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when CAMERA is both declared in the manifest and not granted at runtime;
     * before Android M, or if the package lookup fails, it returns false.
     */
    public static boolean needsCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            try {
                // check if the CAMERA permission is declared in AndroidManifest.xml
                PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(
                                packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                boolean isCameraPermissionDeclared = false;
                if (requestedPermissions != null && requestedPermissions.length > 0) {
                    for (String permission : requestedPermissions) {
                        if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            isCameraPermissionDeclared = true;
                            break;
                        }
                    }
                }
                // if it is declared - check runtime permission
                return isCameraPermissionDeclared &&
                        context.checkSelfPermission(Manifest.permission.CAMERA) !=
                                PackageManager.PERMISSION_GRANTED;
            } catch (PackageManager.NameNotFoundException e) {
                // some error occured - return false
            }
        }
        return false;
    }
    /**
     * Serializes every entry to {"entries":[{"date","title","mood","text","paths":[{"path"}]}]}
     * and writes it to the backup file, replacing its content.
     */
    public static void exportBackup(Context c) {
        backupJson = new JSONObject();
        JSONArray entries = new JSONArray();

        try
        {
            // The entry fields map as text to "title", index to "mood" and description to "text";
            // importBackup reads them back in the same order into EventRecord.
            for (int i = 0; i < EntryStore.entries.size(); i++)
            {
                JSONObject entry = new JSONObject();
                Date d = EntryStore.entries.get(i).date;

                // The date is stored as epoch milliseconds.
                entry.put("date", d.getTime());
                entry.put("title", EntryStore.entries.get(i).text);
                entry.put("mood", EntryStore.entries.get(i).index);
                entry.put("text", EntryStore.entries.get(i).description);
                JSONArray paths = new JSONArray();

                for (String s : EntryStore.entries.get(i).items)
                {
                    JSONObject path = new JSONObject();
                    path.put("path", s);
                    paths.put(path);
                }

                entry.put("paths", paths);
                entries.put(entry);
            }

            backupJson.put("entries", entries);

            try {
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(getBackupFile(c)))) {
                    writer.write(backupJson.toString());
                }
            }
            catch(Exception e)
            {
                // Write failures are shown to the user as a toast, while JSON building errors are
                // caught by the outer block and ignored.
                Toast.makeText(c,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception e)
        {}
    }

    /**
     * Builds one chooser with camera and gallery apps; the result comes back to the activity with
     * request code 200.
     */
    public static void startImagePicker(Activity activity) {
        String pickerIntentChooserTitle = activity.getString(R.string.pick_image_intent_chooser_title);
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();

        // collect all camera intents if Camera permission is available
        if (!needsCameraPermission(activity)) {
            // May be null when there is no external cache directory, in which case the capture
            // intents get no EXTRA_OUTPUT.
            Uri pickImageCameraUri = getCameraOutputUri(activity);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : listCam) {
                // One explicit intent per resolving camera activity, so each shows as its own
                // choice.
                Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                if (pickImageCameraUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, pickImageCameraUri);
                }
                allIntents.add(intent);
            }
        }

        // collect all gallery intents
        List<Intent> galleryIntents = queryPickerIntents(packageManager, Intent.ACTION_GET_CONTENT, false);
        if (galleryIntents.size() == 0) {
            // if no intents found for get-content try pick intent action
            galleryIntents = queryPickerIntents(packageManager, Intent.ACTION_PICK, false);
        }
        allIntents.addAll(galleryIntents);

        Intent target;
        // With no candidates at all, the chooser wraps an empty intent.
        if (allIntents.isEmpty()) {
            target = new Intent();
        } else {
            // The last collected intent becomes the chooser target and is removed, so it is not
            // listed again among the initial intents.
            target = allIntents.get(allIntents.size() - 1);
            allIntents.remove(allIntents.size() - 1);
        }

        // create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(target, pickerIntentChooserTitle);

        // add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        activity.startActivityForResult(chooserIntent, 200);

    }

    /**
     * Reads the whole stream into memory, reads only the image bounds, picks a power-of-two sample
     * size, then decodes the buffered bytes once at that size.
     */
    public static Bitmap decodeScaledBitmap(Context c, Uri uri, int maxWidth, int maxHeight) throws IOException
    {
        byte[] data;
        InputStream input = c.getContentResolver().openInputStream(uri);
        try
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Read all data
            int nRead;
            byte[] b = new byte[1024];
            while ((nRead = input.read(b)) != -1) {
                buffer.write(b, 0, nRead);
            }
            buffer.flush();
            buffer.close();
            input.close();
            data = buffer.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The stream is closed before the exception is rethrown so the caller gets the
            // original error.
            input.close();
            throw e;
        }

        // Get the image dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Figure out which way needs to be reduced less
        int scaleFactor = 1;
        final int photoHeight = options.outHeight;
        final int photoWidth = options.outWidth;
        if ((photoHeight > maxHeight) || (photoWidth > maxWidth)) {
            // Halving first keeps the result at or above the limits: for a 4000x3000 photo and a
            // 1000x1000 limit, halves are 1500 and 2000, factor 1 passes and becomes 2, 750 fails,
            // so inSampleSize is 2 and the bitmap is 2000x1500.
            final int scaleHeight = photoHeight / 2;
            final int scaleWidth = photoWidth / 2;
            // Find the highest scale factor where scaleHeight and scaleWidth > maxHeight and maxWidth
            while (scaleHeight / scaleFactor > maxHeight && scaleWidth / scaleFactor > maxWidth) {
                scaleFactor *= 2;
            }
        }

        options.inSampleSize = scaleFactor;

        // Decode the data into a Bitmap
        input.close();
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Classifies the active network; a null NetworkInfo means no active network and yields
     * INTERNAL_CONNECTION.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI_CONNECTION;
        } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return MOBILE_CONNECTION;
        } else {
            if (networkInfo != null) {
                networkInfo.isConnected();
            }
            return INTERNAL_CONNECTION;
        }
    }

    /**
     * Same sampling scheme as decodeScaledBitmap but decodes straight from a file path and uses
     * >=, so a half exactly equal to the limit still doubles the factor.
     */
    public static Bitmap decodeFileScaled(String path, int maxWidth, int maxHeight)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // This pass only fills outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(path,options);
        // Figure out which way needs to be reduced less
        int scaleFactor = 1;
        final int photoHeight = options.outHeight;
        final int photoWidth = options.outWidth;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Images already within both limits keep inSampleSize 1; with a 2000x1000 image and a
        // 1000x500 limit, halves 1000 and 500 both meet the limits, so the factor becomes 2 and
        // the result is 1000x500.
        if ((photoHeight > maxHeight) || (photoWidth > maxWidth)) {
            final int halfHeight = photoHeight / 2;
            final int halfWidth = photoWidth / 2;
            while (halfHeight / scaleFactor >= maxHeight && halfWidth / scaleFactor >= maxWidth) {
                scaleFactor *= 2;
            }
        }


        options.inSampleSize = scaleFactor;

        options.inJustDecodeBounds = false;

        Log.v("DECODE_TEST","path, " + path);
        // Returns null when the file cannot be decoded; the caller has to handle that.
        Bitmap bitmap = BitmapFactory.decodeFile(path,options);
        if(bitmap == null)
            Log.v("DECODE_TEST","nope");

        return bitmap;
    }

    /**
     * Zero-pads each part below 10 to two digits: (7, 5) gives "07:05" and (12, 30) gives "12:30".
     */
    public static String formatTime(int hours, int minutes)
    {
        return (hours < 10 ? "0" + hours : "" + hours) + ":" + (minutes < 10 ? "0" + minutes : "" + minutes);
    }

    /**
     * Resolves the string against a copy of the current configuration with its locale set to the
     * process default, so it follows a locale chosen through setAppLocale.
     */
    public static String getLocalizedString(Context context, int resId)
    {
        Configuration conf = new Configuration(context.getResources().getConfiguration());

        conf.setLocale(Locale.getDefault());
        Log.v("LOCALE_TEST", "1 " + Locale.getDefault().toString());
        return context.createConfigurationContext(conf).getResources().getString(resId);
    }

    /**
     * Same locale handling as getLocalizedString, with param filled into the string's format
     * placeholder.
     */
    public static String getLocalizedFormat(Context context, int resId, String param)
    {

        Configuration conf = new Configuration(context.getResources().getConfiguration());

        conf.setLocale(Locale.getDefault());
        return context.createConfigurationContext(conf).getResources().getString(resId,param);

    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType;

        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            //If scheme is a content
            mimeType = context.getContentResolver().getType(uri);
        } else {
            //Otherwise guess from the file extension
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());

        }

        return mimeType;
    }

    /**
     * Returns one explicit intent per activity that handles the action for image types;
     * ACTION_GET_CONTENT is queried without data, other actions target the external images content
     * uri.
     */
    public static List<Intent> queryPickerIntents(PackageManager packageManager, String action, boolean keepDocumentsUi) {
        List<Intent> intents = new ArrayList<>();

        // gallery intent
        Intent galleryIntent = action == Intent.ACTION_GET_CONTENT
                ? new Intent(action)
                : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intents.add(intent);
        }

        // remove the documents UI activity from the intent list unless it is to be kept
        if (!keepDocumentsUi) {
            for (Intent intent : intents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    intents.remove(intent);
                    break;
                }
            }
        }

        return intents;
    }

    /**
     * If no view has focus, getCurrentFocus returns null and the resulting exception is caught and
     * printed, leaving the keyboard as it is.
     */
    public static void hideKeyboard(Activity a)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one broadcast receiver resolves for the intent.
     */
    public static boolean hasReceiver(Context context, Intent intent){
        PackageManager packageManager = context.getPackageManager();

        @SuppressWarnings("unchecked")
        List<ResolveInfo> list =
                packageManager.queryBroadcastReceivers(intent, 0);

        if(list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * On Android 5.1 (API 22) and later the backup lives in internal files/backup/backup.json;
     * earlier versions use a backup folder under an app-specific external files directory.
     */
    public static File getBackupFile(Context c)
    {
        File d;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            d = c.getFilesDir();
            d = new File(d,"backup");
        }
        else
        {
            d = c.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
            d = new File(d.getAbsolutePath() + File.separator + "backup");
        }

        Log.v("INTERNAL_BACKUP", "dir: " + d.getAbsolutePath());

        // Creates the folder on first use so callers can open the file for writing directly.
        if(!d.exists())
            d.mkdirs();

        return new File(d ,"backup.json");
    }

    public static String[] getLocalizedStringArray(Context context,int resId)
    {
        Configuration conf = new Configuration(context.getResources().getConfiguration());

        conf.setLocale(Locale.getDefault());

        return context.createConfigurationContext(conf).getResources().getStringArray(resId);
    }


    /**
     * Every capture goes to the same pickImageResult.jpeg in the external cache, so a new photo
     * replaces the previous one.
     */
    public static Uri getCameraOutputUri(Context context) {
        Uri imageUri = null;
        File imagesFolder = context.getExternalCacheDir();
        if (imagesFolder != null) {
            File file = new File(imagesFolder.getPath(), "pickImageResult.jpeg");
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    /**
     * Picks a language tag from R.array.locale_array by index and makes it the process default
     * locale, which the getLocalized helpers then use.
     */
    public static void setAppLocale(Context c, int index)
    {
        Resources res = c.getResources();
        Configuration conf = res.getConfiguration();
        res.getDisplayMetrics();
        Locale loc;
        try
        {
            loc = new Locale(res.getStringArray(R.array.locale_array)[index]);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
            loc = new Locale(res.getStringArray(R.array.locale_array)[0]);
        }

        Locale.setDefault(loc);

        // Changes the configuration object held by the app resources.
        conf.setLocale(loc);
        c.getApplicationContext().createConfigurationContext(conf);
    }

    /**
     * Uses the same directory choice as getBackupFile, with API level 22 as the cut-off, but
     * without the backup subfolder.
     */
    public static String getStorageDirPath(Context c)
    {
        File f;
        if (Build.VERSION.SDK_INT >= 22)
            f = c.getFilesDir();
        else
            f = c.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
        return f.getAbsolutePath();
    }

    /**
     * Replaces EntryStore.entries with a fresh list and fills it from the backup file, one
     * EventRecord per JSON entry.
     */
    public static void importBackup(Context c) throws JSONException {

        // The old list is dropped first, so on any failure below the store ends up empty or partly
        // filled.
        EntryStore.entries = new ArrayList<>();

        File internalBackup = null;
        try {
            internalBackup = DiaryUtils.getBackupFile(c);
        } catch (NullPointerException e) {

        }

        // If the file cannot be read, this placeholder stays; it is not a JSON object, so parsing
        // it in the catch blocks throws JSONException, which leaves the method.
        String backupString = "empty";
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(internalBackup)))) {
            StringBuilder builder = new StringBuilder();

            String inputString;
            while ((inputString = reader.readLine()) != null) {
                builder.append(inputString);
            }

            backupString = builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            backupJson = new JSONObject(backupString);
            JSONArray entriesJson = backupJson.getJSONArray("entries");
        } catch (IOException e) {
            e.printStackTrace();
            backupJson = new JSONObject(backupString);
            JSONArray entriesJson = backupJson.getJSONArray("entries");
        }


        try {
            // Parse errors from here on, such as a missing field, are caught below and only
            // printed, keeping whatever entries were already added.
            backupJson = new JSONObject(backupString);

            JSONArray entriesJson = backupJson.getJSONArray("entries");

            if(EntryStore.entries == null)
                EntryStore.entries = new ArrayList<>();

            if (entriesJson != null) {
                for (int el = 0; el < entriesJson.length(); el++) {

                    Date date = new Date();
                    // Restores the epoch milliseconds written by exportBackup.
                    date.setTime(entriesJson.getJSONObject(el).getLong("date"));

                    String title = entriesJson.getJSONObject(el)
                            .getString("title");

                    int index = entriesJson.getJSONObject(el).getInt("mood");

                    String description = entriesJson.getJSONObject(el)
                            .getString("text");

                    JSONArray pathsJson = new JSONArray();
                    pathsJson = entriesJson.getJSONObject(el).getJSONArray("paths");


                    ArrayList<String> paths = new ArrayList<>();

                    for(int i = 0; i < pathsJson.length(); i++)
                    {
                        String path = pathsJson.getJSONObject(i).getString("path");
                        paths.add(path);
                    }

                    // Arguments follow the same field order exportBackup reads from each entry:
                    // date, text, index, description, items.
                    EventRecord event = new EventRecord(date, title, index, description, paths);
                    EntryStore.entries.add(event);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes and stores a new four-character PIN for the saved recovery mail and hands both to
     * MailSenderTask; returns the PIN, or an empty string when no recovery mail is saved.
     */
    public static String resetPinAndSend(Context c)
    {
        String pin = "";

        //Checking if mail exists
        SharedPreferences pref = c.getSharedPreferences(c.getPackageName(),Context.MODE_PRIVATE);
        String mail = pref.getString("KEY_RECOVERY_MAIL","");

        // Without a recovery mail nothing is changed, the stored PIN stays, and the user only sees
        // a toast.
        if(mail.equals(""))
        {
            Toast.makeText(c,DiaryUtils.getLocalizedString(c, R.string.no_recovery_mail),Toast.LENGTH_SHORT).show();
            return "";
        }

        Toast.makeText(c,getLocalizedString(c,R.string.pin_recovery_message),Toast.LENGTH_SHORT).show();

        SecureRandom r = new SecureRandom();

        for(int i = 0; i < 4; i++)
        {
            // Each pass adds one digit drawn from SecureRandom.nextInt(9), so the PIN is always
            // four characters.
            pin += r.nextInt(9);
        }

        //Save new pin

        pref.edit().putString("KEY_PASSWORD_PIN",pin).apply();
        // Sets the password type to 1 next to the new PIN; the two edits are committed separately.
        pref.edit().putInt("KEY_PASSWORD_TYPE",1).apply();

        MailSenderTask mst = new MailSenderTask(c,mail,pin);
        // Sending runs as an asynchronous task, so the method returns before the mail is sent.
        mst.execute();

        return pin;
    }
}
