/*
 * Shows a full-screen yes/no prompt with a given message, typeface and accent-tinted yes button,
 * and reports the answer to a ChoiceListener together with the caller's request code, so one
 * listener can tell several prompts apart. The back key closes it without reporting any choice.
 */
package app.safecode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import selvonor.secretdiarywithlock.mooddiary.helpers.MyForegroundListenerApplication;

import app.diary.DiaryUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ChoiceListener listener;
    public Typeface typeface;
    public Context context;
    public String message;
    public int accentColor;
    public int requestCode;

    public ConfirmDialog(Context context, ChoiceListener choiceListener, String message, Typeface typeface, int accentColor,
                         int requestCode) {
        super(context, 2131886281);
        this.context = context;
        this.message = message;
        this.typeface = typeface;
        this.accentColor = accentColor;
        this.listener = choiceListener;
        this.requestCode = requestCode;
    }

    @Override
    public void onBackPressed() {
        // Dismisses directly because setCancelable(false) in onCreate makes the inherited back
        // handling skip its cancel; the listener is not told.
        dismiss();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The two ids are the ones noButton and yesButton are looked up by in onCreate; any other
        // view returns without dismissing.
        switch (v.getId()) {
            case 2131362354:
                listener.onChoice(false, requestCode);
                break;
            case 2131362355:
                listener.onChoice(true, requestCode);
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558463);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Not cancelable, so only a button or the back key closes it.
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView messageView = findViewById(2131362357);
        messageView.setText(message);
        messageView.setTypeface(typeface);
        TextView noButton = findViewById(2131362354);
        noButton.setOnClickListener(this);
        noButton.setTypeface(typeface);
        noButton.setText(DiaryUtils.getLocalizedString(context, 2131820751));
        TextView yesButton = findViewById(2131362355);
        yesButton.setOnClickListener(this);
        yesButton.setBackground(MyForegroundListenerApplication.getTintedDrawable(context, 2131230818,
                accentColor));
        yesButton.setTypeface(typeface);
        yesButton.setText(DiaryUtils.getLocalizedString(context, 2131820753));
        // Request code 1001 replaces both button labels with other strings; every other code keeps
        // the defaults set above, so this must run after them.
        if (requestCode==1001) {
            noButton.setText(DiaryUtils.getLocalizedString(context, 2131820641));
            yesButton.setText(DiaryUtils.getLocalizedString(context, 2131820734));
        }
    }

    /**
     * result is true for the yes button and false for the no button; requestCode is the value
     * given to the constructor.
     */
    public interface ChoiceListener {
        void onChoice(boolean result, int requestCode);
    }
}
