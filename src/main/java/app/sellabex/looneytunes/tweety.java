/*
 * Shows a screen of twelve sound buttons: a tap plays the button's raw audio clip, and a long
 * press offers a menu that writes that clip into a ringtones or notifications folder on external
 * storage. Every button is wired in onCreate with the same listener, a tag holding an R.raw id,
 * and context-menu registration, so the handlers work from the tag alone. A long press first runs
 * onCreateContextMenu, which stores the resource id and label in fields; the chosen menu item then
 * runs onContextItemSelected, which reads them to build and write the file. The MediaPlayer field
 * is shared across taps and released by onPause and onStop, both of which also finish the
 * activity.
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

public class tweety extends Activity implements View.OnClickListener {

	private static final String TAG = "Looney Toons";
	/**
	 * Ids for the two menu items; 0 means save as ringtone and 1 means save as notification.
	 */
	private static final int SAVE_RING = 0;
	private static final int SAVE_NOTI = 1;
	
	/**
	 * Holds the player for the last tapped button; null before the first tap.
	 */
	MediaPlayer mp = null;
	
	Button tweety01;
	Button tweety02;
	Button tweety03;
	Button tweety04;
	Button tweety05;
	Button tweety06;
	Button tweety08;
	Button tweety09;
	Button tweety10;
	Button bathtub;
	Button kissbird;
	Button whistle;
	
	/**
	 * Written by onCreateContextMenu and read by onContextItemSelected; the tag value of the
	 * long-pressed button.
	 */
	public int contextMenuResource;
	/**
	 * Label of the long-pressed button, used as the saved file's name.
	 */
	public String songName;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tweety);
        tweety01 = (Button) findViewById(R.id.tweety01);
        tweety01.setOnClickListener(this);
        tweety01.setTag(R.raw.tweety01);
        registerForContextMenu(tweety01);
        tweety02 = (Button) findViewById(R.id.tweety02);
        tweety02.setOnClickListener(this);
        tweety02.setTag(R.raw.tweety02);
        registerForContextMenu(tweety02);
        tweety03 = (Button) findViewById(R.id.tweety03);
        tweety03.setOnClickListener(this);
        tweety03.setTag(R.raw.tweety03);
        registerForContextMenu(tweety03);
        tweety04 = (Button) findViewById(R.id.tweety04);
        tweety04.setOnClickListener(this);
        tweety04.setTag(R.raw.tweety04);
        registerForContextMenu(tweety04);
        tweety05 = (Button) findViewById(R.id.tweety05);
        tweety05.setOnClickListener(this);
        tweety05.setTag(R.raw.tweety05);
        registerForContextMenu(tweety05);
        tweety06 = (Button) findViewById(R.id.tweety06);
        tweety06.setOnClickListener(this);
        tweety06.setTag(R.raw.tweety06);
        registerForContextMenu(tweety06);
        tweety08 = (Button) findViewById(R.id.tweety08);
        tweety08.setOnClickListener(this);
        tweety08.setTag(R.raw.tweety08);
        registerForContextMenu(tweety08);
        tweety09 = (Button) findViewById(R.id.tweety09);
        tweety09.setOnClickListener(this);
        tweety09.setTag(R.raw.tweety09);
        registerForContextMenu(tweety09);
        tweety10 = (Button) findViewById(R.id.tweety10);
        tweety10.setOnClickListener(this);
        // This button plays a resource whose name differs from its view id; the tag, not the id,
        // decides what plays and what is saved.
        tweety10.setTag(R.raw.tawtat);
        registerForContextMenu(tweety10);
        bathtub = (Button) findViewById(R.id.bathtub);
        bathtub.setOnClickListener(this);
        bathtub.setTag(R.raw.bathtub);
        registerForContextMenu(bathtub);
        kissbird = (Button) findViewById(R.id.kissbird);
        kissbird.setOnClickListener(this);
        kissbird.setTag(R.raw.kissbird);
        registerForContextMenu(kissbird);
        whistle = (Button) findViewById(R.id.whistle);
        whistle.setOnClickListener(this);
        whistle.setTag(R.raw.whistle);
        registerForContextMenu(whistle);
	}
	
	/**
	 * Any previous player is released first, so sounds never overlap and each tap starts its clip
	 * from the beginning.
	 */
	public void onClick(View v) {
		
		if (mp != null) {
			mp.release();
		}

	    // The tag set in onCreate gives the raw resource id; create returns a player that is
	    // already prepared.
	    mp = MediaPlayer.create(this, (Integer)v.getTag()); 
		mp.start();
		
		// On completion the player stops and releases itself.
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
		// The cast assumes an Integer tag, which every button registered in onCreate has.
		contextMenuResource = (Integer)v.getTag();
		menu.setHeaderTitle(((Button) v).getText());
		// Kept as the file name, so a label X yields X.ogg.
		songName = ((Button) v).getText().toString();
		menu.add(0, SAVE_RING, 0, "Save as Ringtone");
		menu.add(0, SAVE_NOTI, 0, "Save as Notification");
	}

	public boolean onContextItemSelected(MenuItem item) {
		
		String directory = null;
		
		// Maps the item id to the subfolder name.
		switch (item.getItemId()) {
			case SAVE_RING:
				directory = "ringtones";
				break;
			case SAVE_NOTI:
				directory = "notifications";
				break;
		}

		// Builds the folder path from external storage, the app's folder and the chosen subfolder.
		boolean exists = (new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory)).exists();

		if (!exists) {

			File sddir = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

			// mkdirs creates the parent folders as well; on failure the error is logged and false
			// is returned.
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
        // Size comes from available(); if that throws, the buffer is empty and an empty file is
        // written.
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
                // Creates the file, or replaces an earlier save with the same label.
                rtFOS = new FileOutputStream(rtNew);
        } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Failing to open the output is the only write-side failure that returns false;
                // later errors are only printed.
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

        // True tells the framework the menu selection was handled.
        return true;
        
	}
	
	/**
	 * Releases the player and finishes, so the screen does not stay in the back stack.
	 */
	protected void onStop() {
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onStop();
	}
	
	/**
	 * Runs before onStop, so the sound stops and the screen closes as soon as it loses focus.
	 */
	protected void onPause() {
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onPause();
	}

}
