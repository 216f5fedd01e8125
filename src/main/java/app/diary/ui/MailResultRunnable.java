/*
 * Shown on the UI thread after MailSenderTask sends the mail, this shows a short toast with the
 * localized recovery-data-sent text, using the task's context.
 */
package app.diary.ui;

import android.widget.Toast;

import app.diary.DiaryUtils;
import selvonor.secretdiarywithlock.mooddiary.R;

public class MailResultRunnable implements Runnable {
  public final MailSenderTask task;

  public MailResultRunnable(MailSenderTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    Toast.makeText(task.context, DiaryUtils.getLocalizedString(task.context, R.string.recoveryDataSent), Toast.LENGTH_SHORT).show();
  }
}
