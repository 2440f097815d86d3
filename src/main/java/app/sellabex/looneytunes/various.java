/*
 * Shows a screen of six sound buttons that play a raw audio clip on tap and, on long press, can
 * copy the clip to external storage as a ringtone or notification sound. Each button's tag holds
 * its R.raw id, which serves both playback and saving. onCreateContextMenu records the pressed
 * button's resource id and label, and onContextItemSelected reads those fields to name and write
 * the file, so it depends on the earlier call. One MediaPlayer field is replaced on every tap and
 * released in onPause and onStop, both of which also finish the activity.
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

public class various extends Activity implements View.OnClickListener {

	private static final String TAG = "Looney Toons";
	/**
	 * Long-press menu ids; 0 targets ringtones and 1 targets notifications.
	 */
	private static final int SAVE_RING = 0;
	private static final int SAVE_NOTI = 1;
	
	/**
	 * Current player; null until the first tap.
	 */
	MediaPlayer mp = null;
	
	Button opening1;
	Button opening2;
	Button porky01;
	Button porky02;
	Button porky03;
	Button yeehah;
	
	/**
	 * Raw resource id of the last long-pressed button, set in onCreateContextMenu.
	 */
	public int contextMenuResource;
	/**
	 * Label of that button, used as the file name when saving.
	 */
	public String songName;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.various);
        opening1 = (Button) findViewById(R.id.opening1);
        opening1.setOnClickListener(this);
        // The tag holds the raw id used by both onClick and the save menu.
        opening1.setTag(R.raw.opening1);
        registerForContextMenu(opening1);
        opening2 = (Button) findViewById(R.id.opening2);
        opening2.setOnClickListener(this);
        opening2.setTag(R.raw.opening2);
        registerForContextMenu(opening2);
        porky01 = (Button) findViewById(R.id.porky01);
        porky01.setOnClickListener(this);
        porky01.setTag(R.raw.porky01);
        registerForContextMenu(porky01);
        porky02 = (Button) findViewById(R.id.porky02);
        porky02.setOnClickListener(this);
        porky02.setTag(R.raw.porky02);
        registerForContextMenu(porky02);
        porky03 = (Button) findViewById(R.id.porky03);
        porky03.setOnClickListener(this);
        porky03.setTag(R.raw.porky03);
        registerForContextMenu(porky03);
        yeehah = (Button) findViewById(R.id.yeehah);
        yeehah.setOnClickListener(this);
        yeehah.setTag(R.raw.yeehah);
        registerForContextMenu(yeehah);
    }
	
	/**
	 * Releases the previous player, then plays the tapped button's clip with a new one.
	 */
	public void onClick(View v) {
		
		if (mp != null) {
			mp.release();
		}

	    mp = MediaPlayer.create(this, (Integer)v.getTag()); 
		mp.start();
		
		// The player stops and releases itself when its clip ends.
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
		// Relies on the Integer tag set in onCreate.
		contextMenuResource = (Integer)v.getTag();
		menu.setHeaderTitle(((Button) v).getText());
		// The file is named after this text, for example X.ogg.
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

		// Subfolder sits under the app's folder on external storage.
		boolean exists = (new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory)).exists();

		if (!exists) {

			File sddir = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

			// If the folder cannot be created, nothing is copied and false is returned.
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
        // The number of bytes copied comes from available().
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
                // An existing file with the same name is overwritten; if the file cannot be
                // opened, false is returned.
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
	 * Releases the player and finishes the activity.
	 */
	protected void onStop() {
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onStop();
	}
	
	/**
	 * Pausing releases the player and finishes the activity, so leaving the screen closes it.
	 */
	protected void onPause() {
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onPause();
	}

}
