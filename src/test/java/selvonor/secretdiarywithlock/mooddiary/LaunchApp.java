/*
 * Launches the launcher activity under Robolectric with native graphics, walks its view tree
 * printing every visible non-empty text, and renders the decor view into a PNG under target. It
 * then advances the main looper four seconds so the countdown can run out. If the first-run dialog
 * is up by then, it prints that dialog's texts and draws it over the screen into a second PNG.
 * launch sets the order; shot and print keep no state and work only on the views passed to them.
 */
package selvonor.secretdiarywithlock.mooddiary;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import selvonor.secretdiarywithlock.mooddiary.main.StartActivity;

/**
 * Starts the app: launches the launcher activity under Robolectric, prints the texts the screen
 * shows and writes a screenshot to target/launch.png; then waits out its countdown and does the same
 * for the first-run dialog (target/launch-first-run.png). Not a test of its own (surefire skips it unless asked):
 * mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The English default makes the printed strings come from the same resources whatever
        // locale the host machine has.
        Locale.setDefault(Locale.ENGLISH);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(screen, "  ");
        shot(screen, null, "launch.png");

        // The countdown; on a first run the lock-choice dialog follows.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The field stays null when no first-run dialog was made, so both a null dialog and a
        // hidden one skip the second screenshot.
        Dialog dialog = activity.firstTimeDialog;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== " + dialog.getClass().getName() + " (first run, after the countdown)");
            print(dialog.getWindow().getDecorView(), "  ");
            // The activity's decor is passed as the base so the dialog is painted over the
            // launcher screen rather than onto an empty bitmap.
            shot(screen, dialog.getWindow().getDecorView(), "launch-first-run.png");
        }
    }

    private static void shot(View screen, View over, String name) throws Exception {
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws for a zero
        // width or height, so layout must already have run.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (over != null) {
            // The overlay is drawn from the bitmap's top-left corner, not at the dialog window's
            // position on screen.
            over.draw(canvas);
        }
        File png = new File("target", name);
        // Creating the directory lets the first run write its file even before any build output
        // exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only a view with an id has a resource entry name to look up; NO_ID gets no suffix.
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent, so the output is a flat list rather than a nested
                // tree.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
