/*
 * A screen of sound buttons, each tagged with its raw audio resource id. A click plays that clip
 * through one shared MediaPlayer field. A long press opens a context menu, which stores the clip's
 * resource id and button label in fields. Choosing a menu item then copies that clip's bytes to an
 * .mp3 file in an external storage folder and asks the media scanner to index it. So
 * onCreateContextMenu must run before onContextItemSelected. Pausing or stopping releases the
 * player and finishes the activity.
 */
package app.sellabex.looneytunes;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class yosemite extends Activity implements OnClickListener{
	/**
	 * Log tag used when the save folder cannot be created.
	 */
	private static final String TAG = "Looney Toons";
	
	Button yosemite01;
	Button yosemite02;
	Button yosemite03;
	Button dishonest;
	Button hombre;
	Button blastfur;
	Button iggit;
	Button cursing;
	Button piratesam;
	Button lildoggie;
	Button shutup;
	Button whoa;
	Button riffraff;
	Button varmit;
	Button imsam;
	/**
	 * The one player for the current clip. It is null until the first click and is released before
	 * a new clip replaces it, so only one clip sounds at a time.
	 */
	MediaPlayer mp = null;
	/**
	 * Set from the pressed button's text when the menu opens and used as the file name, so a
	 * button reading "Whoa" is saved as Whoa.mp3.
	 */
	public String songName;
	/**
	 * The raw resource id of the long-pressed button, read later by onContextItemSelected, which
	 * has no view to take it from.
	 */
	public int contextMenuResource;
	/**
	 * Used as item ids in menu.add and matched again in the switch in onContextItemSelected.
	 */
	private static final int SAVE_RING = 0;
	private static final int SAVE_NOTI = 1;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yosemite);
		
		yosemite01 = (Button)findViewById(R.id.yosemite01);
		yosemite01.setOnClickListener(this);
		// The tag holds the raw resource id, and onClick and onCreateContextMenu cast it back to
		// Integer, so every button wired to them needs such a tag.
		yosemite01.setTag(R.raw.yosemite01);
		// After this, a long press calls onCreateContextMenu with this button.
		registerForContextMenu(yosemite01);
		
		yosemite02 = (Button)findViewById(R.id.yosemite02);
		yosemite02.setOnClickListener(this);
		yosemite02.setTag(R.raw.yosemite02);
		registerForContextMenu(yosemite02);
		
		yosemite03 = (Button)findViewById(R.id.yosemite03);
		yosemite03.setOnClickListener(this);
		yosemite03.setTag(R.raw.yosemite03);
		registerForContextMenu(yosemite03);
		
		dishonest = (Button)findViewById(R.id.dishonest);
		dishonest.setOnClickListener(this);
		dishonest.setTag(R.raw.dishonest);
		registerForContextMenu(dishonest);
		
		hombre = (Button)findViewById(R.id.hombre);
		hombre.setOnClickListener(this);
		hombre.setTag(R.raw.hombre);
		registerForContextMenu(hombre);

		blastfur = (Button)findViewById(R.id.blastfur);
		blastfur.setOnClickListener(this);
		blastfur.setTag(R.raw.blastfur);
		registerForContextMenu(blastfur);
		
		iggit = (Button)findViewById(R.id.iggit);
		iggit.setOnClickListener(this);
		iggit.setTag(R.raw.iggit);
		registerForContextMenu(iggit);
		
		cursing = (Button)findViewById(R.id.cursing);
		cursing.setOnClickListener(this);
		cursing.setTag(R.raw.cursing);
		registerForContextMenu(cursing);
		
		piratesam = (Button)findViewById(R.id.piratesam);
		piratesam.setOnClickListener(this);
		piratesam.setTag(R.raw.piratesam);
		registerForContextMenu(piratesam);
		
		lildoggie = (Button)findViewById(R.id.lildoggie);
		lildoggie.setOnClickListener(this);
		lildoggie.setTag(R.raw.lildoggie);
		registerForContextMenu(lildoggie);
		
		shutup = (Button)findViewById(R.id.shutup);
		shutup.setOnClickListener(this);
		shutup.setTag(R.raw.shutup);
		registerForContextMenu(shutup);
		
		whoa = (Button)findViewById(R.id.whoa);
		whoa.setOnClickListener(this);
		whoa.setTag(R.raw.whoa);
		registerForContextMenu(whoa);
	
		riffraff = (Button)findViewById(R.id.riffraff);
		riffraff.setOnClickListener(this);
		riffraff.setTag(R.raw.riffraff);
		registerForContextMenu(riffraff);
		
		varmit = (Button)findViewById(R.id.varmit);
		varmit.setOnClickListener(this);
		varmit.setTag(R.raw.varmit);
		registerForContextMenu(varmit);
		
		imsam = (Button)findViewById(R.id.imsam);
		imsam.setOnClickListener(this);
		imsam.setTag(R.raw.imsam);
		registerForContextMenu(imsam);

	}
	@Override
 	public void onClick(View v) {
 		// Releasing the old player first means a new click cuts off whatever clip is still
 		// playing.
 		if (mp != null)
 			mp.release();
 		mp = MediaPlayer.create(this, (Integer) v.getTag());
 		mp.start();
 		// When the clip ends, the callback stops and releases the player that finished.
 		mp.setOnCompletionListener(new OnCompletionListener() {
 			public void onCompletion(MediaPlayer mp) {
 			mp.stop();
 			mp.release();
 			}
 		});
 	}
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                super.onCreateContextMenu(menu, v, menuInfo);
                // The menu selection arrives later without the view, so the clip and its label are
                // saved in fields here.
                contextMenuResource = (Integer)v.getTag();
                menu.setHeaderTitle(((Button)v).getText());
                songName = ((Button)v).getText().toString();
                menu.add(0, SAVE_RING, 0, "Save as Ringtone");
                menu.add(0, SAVE_NOTI, 0, "Save as Notification");
        }

	public boolean onContextItemSelected(MenuItem item) {
		String destination = null;
         
		// SAVE_RING selects the ringtones folder and SAVE_NOTI the notifications folder.
		switch (item.getItemId()) {
		case SAVE_RING:
			destination = "ringtones";
			break;
		case SAVE_NOTI:
			destination = "notifications";
			break;
		default:
			break;
		}
		// Files go under external storage in SellaBex/Looney_Toons/ringtones or
		// SellaBex/Looney_Toons/notifications. mkdirs also creates any missing parent folders.
		boolean doesDirExist = new File(Environment
				.getExternalStorageDirectory()+"/SellaBex/Looney_Toons/"+destination).exists();
		// The folder is created only if it is missing. If creation fails, the method returns false
		// and writes nothing.
		if (!doesDirExist) {

			File dirOnSdCard = new File(Environment
					.getExternalStorageDirectory()+"/SellaBex/Looney_Toons/"+destination);
			if (!dirOnSdCard.mkdirs()) {
				Log.e(TAG, "Create dir on sdcard failed");
				return false;
			}
		}
		// The whole clip is read into memory: available() gives the buffer size, and a single read
		// fills the buffer.
		InputStream inputStream = getBaseContext().getResources().openRawResource(contextMenuResource);
		int size = 0;
		try {
			size = inputStream.available();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// If available() threw, size stays 0, so the buffer and the written file are both empty.
		byte[] buffer = new byte[size];
		try {
			inputStream.read(buffer);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			inputStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		File saveRingtone = new File(Environment
				.getExternalStorageDirectory()+"/SellaBex/Looney_Toons/"+destination+"/"+songName+".mp3");
		FileOutputStream fileOutput = null;
		try {
			// FileOutputStream replaces any existing file with the same name. If the file cannot
			// be opened, the method returns false.
			fileOutput = new FileOutputStream(saveRingtone);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// Failures in write, flush or close are only printed, and the method still returns
			// true.
			fileOutput.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileOutput.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Make the media scanner pick up the newly saved file
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveRingtone)));
		// Returning true tells the framework that this selection has been handled.
		return true;
	}
/**
 * Leaving the screen frees the player and ends the activity, so returning to it runs onCreate
 * again.
 */
protected void onStop() {
		if (mp != null)
			mp.release();
		this.finish();
		super.onStop();
	}
	/**
	 * Same as onStop: the activity finishes as soon as it loses the foreground.
	 */
	protected void onPause() {
		if (mp != null)
			mp.release();
		this.finish();
		super.onPause();
	}
	
}
