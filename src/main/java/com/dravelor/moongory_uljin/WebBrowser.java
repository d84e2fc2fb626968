/*
 * Shows the page named by the launching intent's etURLValue extra in a WebView, with a back button
 * that vibrates and closes the screen. Link clicks pass through CallWebViewClient: tel: and other
 * non-web schemes go to outside activities, while http and https pages load in place. When a page
 * whose address matches one of three detail-page patterns starts loading, a click sound or
 * vibration plays, the view steps back, and the content number cut from the address is sent to a
 * DetailView activity. initBeepSound runs in onCreate before any page loads, so the shared
 * MediaPlayer is ready when playBeepSoundAndVibrate needs it.
 */
package com.dravelor.moongory_uljin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.IOException;

public class WebBrowser extends Activity
{
	private WebView webView;
	/**
	 * Holds the last content number cut from a detail-page address in onPageStarted; it stays
	 * empty until such a page is seen.
	 */
	private String contentNumberString = "";

	/**
	 * playBeep controls both building the player and playing it; vibrate controls only the
	 * vibration used when a volume is zero.
	 */
	private boolean playBeep = true;
	private boolean vibrate = true;
	private MediaPlayer mediaPlayer;

	/**
	 * Player volume for both channels, as a fraction of the stream volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 50L;
	/**
	 * Rewinds the player after each play, so the next start plays the sound from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepListener();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.browser_multi);

		// Prepared here, before any page can trigger the sound.
		initBeepSound();
		
		// Click Event setting method
		TextView backButton = (TextView)findViewById(R.id.back_button); 
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Vibrator vi = (Vibrator)getSystemService(VIBRATOR_SERVICE);
				// The back button always vibrates, unlike playBeepSoundAndVibrate, which checks
				// volumes first.
				vi.vibrate(VIBRATE_DURATION);
				finish();
			}
		});		
		
		// This is null if the launching intent carries no such extra.
		String etURLValue = this.getIntent().getStringExtra("etURLValue"); 
		webView = (WebView) findViewById(R.id.web);
		webView.setWebViewClient(new CallWebViewClient());
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setGeolocationDatabasePath("/data/data/databases/");
		webView.setWebChromeClient(new WebChromeClient() 
		{ 
			@Override  
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)  
			{  
				// Shows page alerts as a native dialog. The page's script waits until OK calls
				// result.confirm, and setCancelable(false) stops the back key from closing the
				// dialog without confirming.
				new AlertDialog.Builder(WebBrowser.this)  
				.setTitle("AlertDialog")  
				.setMessage(message)  
				.setPositiveButton(android.R.string.ok,  
						new AlertDialog.OnClickListener()   
				{  
					public void onClick(DialogInterface dialog, int which)   
					{  
						result.confirm();  
					}  
				})  
				.setCancelable(false)  
				.create()  
				.show();  

				// Returning true tells the WebView that this client handled the alert, so it shows
				// no dialog of its own.
				return true;  
			}; 		
			
			@Override
			public void onGeolocationPermissionsShowPrompt(
					final String origin, final GeolocationPermissions.Callback callback) {
				Log.i("TAG", "onGeolocationPermissionsShowPrompt()");
				AlertDialog.Builder builder = new AlertDialog.Builder(WebBrowser.this);
				builder.setTitle("위치 정보 알림");
				builder.setMessage("어플리케이션에서 사용자의 현재 위치 정보를 사용하고자 합니다. 수락하시겠습니까?")
				.setCancelable(true)
				.setPositiveButton("수락합니다.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The third argument, true, keeps the decision past the current page, so
						// later requests from the same origin get no new prompt.
						callback.invoke(origin, true, true);
					}
				})
				.setNegativeButton("수락하지 않습니다.", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A refusal is kept in the same way as an approval.
						callback.invoke(origin, false, true);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}			
		});

		webView.loadUrl(etURLValue);
	}

	private void initBeepSound() 
	{
		// Runs only once, because a non-null player means it is already built.
		if (playBeep && mediaPlayer == null) 
		{
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.click);
			try 
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} 
			catch (IOException e) 
			{
				// If loading fails the player is dropped, and playBeepSoundAndVibrate then skips
				// the sound.
				mediaPlayer = null;
			}
		}
	}
	
	private void playBeepSoundAndVibrate() 
	{
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		int musicVolume = audioService.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Vibrates instead of beeping when either the ring or the music volume is zero. For
		// example, ring 0 with music 5 vibrates, while ring 3 with music 5 plays the sound.
		if ((audioService.getStreamVolume(AudioManager.STREAM_RING) == 0)
				|| musicVolume == 0) {
			if (vibrate) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(VIBRATE_DURATION);
			}
		} 
		else 
		{
			if (playBeep && mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
	}
	
	private static class BeepListener implements MediaPlayer.OnCompletionListener 
	{
		public void onCompletion(MediaPlayer mp) 
		{
			// Rewinding lets the same prepared player be started again without another prepare.
			mp.seekTo(0);
		}
	}
	
	private class CallWebViewClient extends WebViewClient 
	{  
		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url)  
		{  
			// true means this client handled the address and the WebView will not load it; false
			// lets the WebView load it.
			boolean bRet = true;
			if(url.startsWith("tel:"))
			{
				// tel: addresses go to whatever activity can view them, and the page stays where
				// it is.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url)); 
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException ex)
				{
					// A device without a dialer: the link does nothing
				}
				bRet = true;
			}
			// Web pages stay in this browser, where onPageStarted opens detail pages as screens
			else if(url.startsWith("http:") || url.startsWith("https:"))
			{
				bRet = false;
			}
			else
			{
				// Any other scheme goes to an outside activity that can view it. If none accepts
				// it, false lets the WebView try the address itself.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
				intent.addCategory(Intent.CATEGORY_BROWSABLE); 
				intent.putExtra("com.android.browser.application_id", getPackageName()); 
				try
				{ 
					WebBrowser.this.startActivity(intent); 
					bRet = true; 
				} 
				catch (ActivityNotFoundException ex){ 
					bRet = false; 
				}
			}
			return bRet;  
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// matches needs the whole address to match, hence the leading and trailing .*. The
			// three patterns do not overlap: in detail_view_mobileweb_sc.asp, the character after
			// mobileweb is followed by sc., not asp, so only the second branch takes it.
			if(url.matches(".*detail_view_mobileweb.asp.*"))
			{
				// Initiate vibration
				WebBrowser.this.playBeepSoundAndVibrate();

				// replace removes the fixed address prefix up to num=, so prefix plus 123 leaves
				// 123. An address with another host or scheme keeps its prefix inside the number.
				contentNumberString = url.replace("http://m.contentsite.example/detail_view_mobileweb.asp?num=", ""); 
				WebView wv = (WebView)WebBrowser.this.findViewById(R.id.web);
				// Stepping back keeps the listing page in the WebView, so returning from
				// DetailView shows the listing instead of the detail page.
				wv.goBack();

				Intent intent = new Intent(WebBrowser.this, DetailView.class);
				intent.putExtra("etContentTypeValue", "1");
				intent.putExtra("etContentNumberValue", contentNumberString);
				intent.putExtra("etCategoryNumberValue", "");
				intent.putExtra("etInfoNumberValue", "");
				WebBrowser.this.startActivity(intent);
			}
			else if(url.matches(".*detail_view_mobileweb_sc.asp.*"))
			{
				// Initiate vibration
				WebBrowser.this.playBeepSoundAndVibrate();

				// This prefix includes topCate=platform before num, so an address is trimmed to
				// its number only when its parameters appear in exactly that order.
				contentNumberString = url.replace("http://m.contentsite.example/detail_view_mobileweb_sc.asp?topCate=platform&num=", ""); 
				WebView wv = (WebView)WebBrowser.this.findViewById(R.id.web);
				wv.goBack();

				Intent intent = new Intent(WebBrowser.this, DetailView.class);
				intent.putExtra("etContentTypeValue", "1");
				intent.putExtra("etContentNumberValue", contentNumberString);
				intent.putExtra("etCategoryNumberValue", "");
				intent.putExtra("etInfoNumberValue", "");
				WebBrowser.this.startActivity(intent);
			}
			else if(url.matches(".*detail_view_mobileweb_qrmarket.asp.*"))
			{
				// Initiate vibration
				WebBrowser.this.playBeepSoundAndVibrate();

				contentNumberString = url.replace("http://m.contentsite.example/detail_view_mobileweb_qrmarket.asp?num=", ""); 
				WebView wv = (WebView)WebBrowser.this.findViewById(R.id.web);
				wv.goBack();

				Intent intent = new Intent(WebBrowser.this, DetailView.class);
				intent.putExtra("etContentTypeValue", "1");
				intent.putExtra("etContentNumberValue", contentNumberString);
				intent.putExtra("etCategoryNumberValue", "");
				intent.putExtra("etInfoNumberValue", "");
				WebBrowser.this.startActivity(intent);
			}
			// Runs for every address, including the detail addresses handled above.
			super.onPageStarted(view, url, favicon);
		}
	}     
}
