/*
 * Posts a named comment as a reply to one QR code. The id, code and sequence number come from the
 * starting intent. The write button reads the name and comment fields and refuses to send if
 * either is empty; otherwise it starts writeReply. writeReply sends all five values as URL-encoded
 * query parameters in one GET. It treats a status other than 200, or any exception, as an error.
 */
package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

// Writes a reply to a QR code
public class QRCodeReplyWrite extends Activity {
	// Parameters
	private String idString = "", qrcodeString = "", seqNoString = "";
	/**
	 * Read from the form on each tap, then used by the background task.
	 */
	private String nameString = "", commentString = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qrcode_reply_write);

		idString = getIntent().getStringExtra("etIdValue");
		qrcodeString = getIntent().getStringExtra("etQrCodeValue");
		seqNoString = getIntent().getStringExtra("etSeqNoValue");

		Button write = (Button) findViewById(R.id.write);
		write.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				nameString = ((EditText) findViewById(R.id.name)).getText().toString();
				commentString = ((EditText) findViewById(R.id.comment)).getText().toString();
				// Both fields are needed; nothing is sent otherwise
				if (nameString.length() == 0 || commentString.length() == 0) {
					Toast.makeText(getBaseContext(), "\uc774\ub984\uacfc \ub313\uae00\uc744 \uc785\ub825\ud558\uc138\uc694.",
							Toast.LENGTH_LONG).show();
					return;
				}
				new writeReply().execute("");
			}
		});
	}

	private class writeReply extends AsyncTask<String, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(QRCodeReplyWrite.this);
		private String errorString = "";

		protected void onPreExecute() {
			dialog.setMessage("\ub313\uae00 \uc800\uc7a5 \uc911...");
			dialog.show();
		}

		protected Void doInBackground(String... urls) {
			HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
			try {
				// URLEncoder turns spaces into + and escapes non-ASCII text as UTF-8 bytes. A null
				// extra makes encode throw, and that exception is caught below like any other.
				String url = "http://www.shop.example/qrcode/app_set_reply.asp?id=" + URLEncoder.encode(idString, "UTF-8")
						+ "&qrcode=" + URLEncoder.encode(qrcodeString, "UTF-8")
						+ "&seqno=" + URLEncoder.encode(seqNoString, "UTF-8")
						+ "&name=" + URLEncoder.encode(nameString, "UTF-8")
						+ "&comment=" + URLEncoder.encode(commentString, "UTF-8");
				HttpResponse resp = httpClient.execute(new HttpGet(url));
				// Only the status is checked and the body is never read. For example, a 500
				// response puts its whole status line into errorString.
				if (resp.getStatusLine().getStatusCode() != 200)
					errorString = resp.getStatusLine().toString();
			} catch (Exception e) {
				errorString = e.toString();
			}
			// Runs after both success and failure, since both paths fall through to here.
			httpClient.getConnectionManager().shutdown();
			return null;
		}

		protected void onPostExecute(Void unused) {
			dialog.dismiss();

			if (errorString.length() > 0) {
				// On error the screen stays open with the typed text, so write can be tapped
				// again.
				Toast.makeText(getBaseContext(), errorString, Toast.LENGTH_LONG).show();
			} else {
				// RESULT_OK makes QRCodeReplyList load its replies again
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
