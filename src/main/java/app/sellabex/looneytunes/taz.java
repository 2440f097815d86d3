/*
 * Shows a screen of six sound buttons that play a raw audio clip on tap and, on long press, offer
 * to copy that clip to external storage as a ringtone or notification. Each button's tag holds its
 * R.raw id, and both playback and saving read it from there. onCreateContextMenu stores the
 * pressed button's resource id and label in fields that onContextItemSelected uses afterwards, so
 * the two must run in that order. The shared MediaPlayer field is replaced on every tap and
 * released when the activity pauses or stops, and either callback also finishes the activity.
 */
package app.sellabex.looneytunes;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class taz extends Activity implements View.OnClickListener {

	private static final String TAG = "Looney Toons";
	/**
	 * Item ids for the long-press menu; 0 saves into ringtones and 1 into notifications.
	 */
	private static final int SAVE_RING = 0;
	private static final int SAVE_NOTI = 1;
	
	/**
	 * Current player, or null before the first tap.
	 */
	MediaPlayer mp = null;
	
	Button taz01;
	Button taz02;
	Button taz03;
	Button various02;
	Button various03;
	Button various04;
	
	/**
	 * Resource id and label of the last long-pressed button, kept for onContextItemSelected.
	 */
	public int contextMenuResource;
	public String songName;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taz);
        various02 = (Button) findViewById(R.id.various02);
        various02.setOnClickListener(this);
        // The three buttons with ids named various play clips whose resource names differ from
        // their view ids; the tag, not the id, decides what plays and what is saved.
        various02.setTag(R.raw.tazmean);
        registerForContextMenu(various02);
        various03 = (Button) findViewById(R.id.various03);
        various03.setOnClickListener(this);
        various03.setTag(R.raw.taznoise);
        registerForContextMenu(various03);
        various04 = (Button) findViewById(R.id.various04);
        various04.setOnClickListener(this);
        various04.setTag(R.raw.tazwhatfor);
        registerForContextMenu(various04);
        taz01 = (Button) findViewById(R.id.taz01);
        taz01.setOnClickListener(this);
        taz01.setTag(R.raw.taz01);
        registerForContextMenu(taz01);
        taz02 = (Button) findViewById(R.id.taz02);
        taz02.setOnClickListener(this);
        taz02.setTag(R.raw.taz02);
        registerForContextMenu(taz02);
        taz03 = (Button) findViewById(R.id.taz03);
        taz03.setOnClickListener(this);
        taz03.setTag(R.raw.taz03);
        registerForContextMenu(taz03);
	}

	/**
	 * Frees the previous player before creating a new one, so a fresh tap cuts off any sound still
	 * playing.
	 */
	public void onClick(View v) {
		
		if (mp != null) {
			mp.release();
		}
		
	    mp = MediaPlayer.create(this, (Integer)v.getTag()); 
		mp.start();
		
		// The player releases itself once its clip finishes.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.release();
			}
		});
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Works only for views given an Integer tag in onCreate.
		contextMenuResource = (Integer)v.getTag();
		menu.setHeaderTitle(((Button) v).getText());
		// The label text becomes the file name, for example X becomes X.ogg.
		songName = ((Button) v).getText().toString();
		menu.add(0, SAVE_RING, 0, "Save as Ringtone");
		menu.add(0, SAVE_NOTI, 0, "Save as Notification");
	}

	public boolean onContextItemSelected(MenuItem item) {
		
		String directory = null;
		
		switch (item.getItemId()) {
			case SAVE_RING:
				directory = "ringtones";
				break;
			case SAVE_NOTI:
				directory = "notifications";
				break;
		}

		// Target folder is the app's folder under external storage plus ringtones or
		// notifications.
		boolean exists = (new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory)).exists();

		if (!exists) {

			File sddir = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

			// A failed mkdirs makes the save return false without copying anything.
			if (!sddir.mkdirs()) {
				Log.e(TAG, "Create dir on sdcard failed");
				return false;
			}
		}

		// read the Ogg file from the res/raw resources folder into a byte array
        InputStream fIn = getBaseContext().getResources().openRawResource(contextMenuResource);
        int size = 0;
        try {
                size = fIn.available();
        } catch (IOException e) {
                e.printStackTrace();
        }
        // The buffer length comes from available(), so at most that many bytes are copied.
        byte[] buffer = new byte[size];
        try {
                fIn.read(buffer);
        } catch (IOException e) {
                e.printStackTrace();
        }
        try {
                fIn.close();
        } catch (IOException e) {
                e.printStackTrace();
        }

		// Write the ogg file to storage from the byte array
		File rtNew = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory + "/" + songName + ".ogg");
		FileOutputStream rtFOS = null;
        try {
                // An existing file with the same label is overwritten.
                rtFOS = new FileOutputStream(rtNew);
        } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
        }
        try {
                rtFOS.write(buffer);
        } catch (IOException e) {
                e.printStackTrace();
        }
        try {
                rtFOS.flush();
        } catch (IOException e) {
                e.printStackTrace();
        }
        try {
                rtFOS.close();
        } catch (IOException e) {
                e.printStackTrace();
        }

		// Tell the media scanner about the new file so that it is immediately available to user
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(rtNew)));

        return true;
        
	}
	
	/**
	 * Stopping releases the player and ends the activity.
	 */
	protected void onStop() {
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onStop();
	}
	
	/**
	 * Pausing does the same as stopping, so leaving the screen closes it.
	 */
	protected void onPause() {
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onPause();
	}

}
