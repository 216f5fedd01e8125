package app.diary.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import app.diary.DiaryUtils;
import selvonor.secretdiarywithlock.mooddiary.R;

/**
 * Background task that mails the new PIN to the recovery address over SMTPS, then posts the toast.
 * The SMTP host is read from the system property "diary.mail.host" where it is set, so it can
 * point at this machine; the login comes from "mail.smtps.user" and "diary.mail.password".
 */
public class MailSenderTask extends AsyncTask<String, String, String> {
  public String recoveryAddress;
  public String newPin;
  public Context context;

  public MailSenderTask(Context context, String recoveryAddress, String newPin) {
    this.recoveryAddress = recoveryAddress;
    this.newPin = newPin;
    this.context = context;
  }

  @Override
  public String doInBackground(String... params) {
    try {
      Log.v("SEND_MAIL", "recoveryMail = " + this.recoveryAddress);
      Properties props = System.getProperties();
      // These go into the process-wide system properties, visible to any code that reads them.
      props.put("mail.smtps.host", props.getProperty("diary.mail.host", "smtp.mailgun.org"));
      props.put("mail.smtps.auth", "true");
      Session session = Session.getInstance(props);
      MimeMessage message = new MimeMessage(session);
      message.setFrom();
      message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(this.recoveryAddress));
      message.setSubject(DiaryUtils.getLocalizedString(context, R.string.app_name));
      message.setText("PIN: " + this.newPin);
      Transport transport = session.getTransport("smtps");
      transport.connect(null, props.getProperty("diary.mail.password"));
      transport.sendMessage(message, message.getAllRecipients());
      transport.close();
      Log.v("SEND_MAIL", "DONE ");
      ((Activity) context).runOnUiThread(new MailResultRunnable(this));
    } catch (Exception e) {
      // On failure the error is only logged, and no toast is shown.
      Log.e("SEND_MAIL", e.getMessage());
    }
    return null;
  }
}
