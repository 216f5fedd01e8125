package app.diary.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Properties;

/**
 * Background task that only logs the address and sets SMTP properties before posting the toast.
 */
public class MailSenderTask extends AsyncTask<String, String, String> {
  public String recoveryAddress;
  public Context context;

  public MailSenderTask(Context context, String mailAddress, String str2) {
    this.recoveryAddress = mailAddress;
    this.context = context;
  }

  @Override
  public String doInBackground(String... str) {
    try {
      Log.v("SEND_MAIL", "recoveryMail = " + this.recoveryAddress);
      Properties props = System.getProperties();
      // These go into the process-wide system properties, visible to any code that reads them.
      props.put("mail.smtps.host", "smtp.mailgun.org");
      props.put("mail.smtps.auth", "true");
      Log.v("SEND_MAIL", "DONE ");
      ((Activity) context).runOnUiThread(new MailResultRunnable(this));
    } catch (Exception e) {
      // On failure the error is only logged, and no toast is shown.
      Log.e("SEND_MAIL", e.getMessage());
    }
    return null;
  }
}
