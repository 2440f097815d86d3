/*
 * Shows a screen of twelve sound buttons: a tap plays the raw audio resource stored in the
 * button's tag, and a long press opens a menu that copies that resource to external storage as a
 * ringtone or notification sound. onCreate sets up every button the same way, with a click
 * listener, a tag holding its R.raw id, and context-menu registration. onCreateContextMenu must
 * run before onContextItemSelected, because it records the pressed button's resource id and label
 * in two fields that the save step then reads. One MediaPlayer field is shared by playback and by
 * the pause and stop callbacks, which release it and finish the activity.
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

public class sylv extends Activity implements View.OnClickListener {

	private static final String TAG = "Looney Toons";
	/**
	 * Menu item ids; onContextItemSelected maps 0 to the ringtones folder and 1 to the
	 * notifications folder.
	 */
	private static final int SAVE_RING = 0;
	private static final int SAVE_NOTI = 1;
	
	/**
	 * Player for the sound now playing; null until the first tap, then replaced on each tap and
	 * released on pause or stop.
	 */
	MediaPlayer mp = null;
	
	Button sylv01;
	Button sylv02;
	Button sylv03;
	Button sylv04;
	Button sylv06;
	Button sylv07;
	Button sylv08;
	Button sylv09;
	Button frank;
	Button birds;
	Button noketchup;
	Button pipsqueek;
	
	/**
	 * Set by onCreateContextMenu from the long-pressed button and read by onContextItemSelected:
	 * the raw resource id to copy.
	 */
	public int contextMenuResource;
	/**
	 * Button label captured with the resource id; it becomes the saved file's base name.
	 */
	public String songName;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylv);
        sylv01 = (Button) findViewById(R.id.sylv01);
        sylv01.setOnClickListener(this);
        // The tag carries the raw resource id, so onClick and the context menu can handle any
        // button without a per-button branch.
        sylv01.setTag(R.raw.sylv01);
        registerForContextMenu(sylv01);
        sylv02 = (Button) findViewById(R.id.sylv02);
        sylv02.setOnClickListener(this);
        sylv02.setTag(R.raw.sylv02);
        registerForContextMenu(sylv02);
        sylv03 = (Button) findViewById(R.id.sylv03);
        sylv03.setOnClickListener(this);
        sylv03.setTag(R.raw.sylv03);
        registerForContextMenu(sylv03);
        sylv04 = (Button) findViewById(R.id.sylv04);
        sylv04.setOnClickListener(this);
        sylv04.setTag(R.raw.sylv04);
        registerForContextMenu(sylv04);
        sylv06 = (Button) findViewById(R.id.sylv06);
        sylv06.setOnClickListener(this);
        sylv06.setTag(R.raw.sylv06);
        registerForContextMenu(sylv06);
        sylv07 = (Button) findViewById(R.id.sylv07);
        sylv07.setOnClickListener(this);
        sylv07.setTag(R.raw.sylv07);
        registerForContextMenu(sylv07);
        sylv08 = (Button) findViewById(R.id.sylv08);
        sylv08.setOnClickListener(this);
        sylv08.setTag(R.raw.sylv08);
        registerForContextMenu(sylv08);
        sylv09 = (Button) findViewById(R.id.sylv09);
        sylv09.setOnClickListener(this);
        sylv09.setTag(R.raw.sylv09);
        registerForContextMenu(sylv09);
        frank = (Button) findViewById(R.id.frank);
        frank.setOnClickListener(this);
        frank.setTag(R.raw.frank);
        registerForContextMenu(frank);
        birds = (Button) findViewById(R.id.birds);
        birds.setOnClickListener(this);
        birds.setTag(R.raw.birds);
        registerForContextMenu(birds);
        noketchup = (Button) findViewById(R.id.noketchup);
        noketchup.setOnClickListener(this);
        noketchup.setTag(R.raw.noketchup);
        registerForContextMenu(noketchup);
        pipsqueek = (Button) findViewById(R.id.pipsqueek);
        pipsqueek.setOnClickListener(this);
        pipsqueek.setTag(R.raw.pipsqueek);
        registerForContextMenu(pipsqueek);
    }
	
	/**
	 * Releases any earlier player first so that only one sound plays at a time, then builds a new
	 * player for the tapped button's resource.
	 */
	public void onClick(View v) {
		
		if (mp != null) {
			mp.release();
		}

	    // MediaPlayer.create returns a prepared player, so start can follow at once.
	    mp = MediaPlayer.create(this, (Integer)v.getTag()); 
		mp.start();
		
		// When the clip ends, the player passed to the callback stops and releases itself.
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
		// The Integer cast holds because onCreate gave every registered button an Integer tag.
		contextMenuResource = (Integer)v.getTag();
		menu.setHeaderTitle(((Button) v).getText());
		// For example, a button labelled X is later saved as X.ogg in the chosen folder.
		songName = ((Button) v).getText().toString();
		menu.add(0, SAVE_RING, 0, "Save as Ringtone");
		menu.add(0, SAVE_NOTI, 0, "Save as Notification");
	}

	public boolean onContextItemSelected(MenuItem item) {
		
		String directory = null;
		
		// Item 0 picks ringtones and item 1 picks notifications.
		switch (item.getItemId()) {
			case SAVE_RING:
				directory = "ringtones";
				break;
			case SAVE_NOTI:
				directory = "notifications";
				break;
		}

		boolean exists = (new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory)).exists();

		if (!exists) {

			File sddir = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

			// mkdirs also creates any missing parent folders; if it returns false the save stops
			// and the menu call reports it as not handled.
			if (!sddir.mkdirs()) {
				Log.e(TAG, "Create dir on sdcard failed");
				return false;
			}
		}

		// read the Ogg file from the res/raw resources folder into a byte array
        InputStream fIn = getBaseContext().getResources().openRawResource(contextMenuResource);
        // The buffer is sized from available(); if that call throws, size stays 0 and an empty
        // buffer is read and written.
        int size = 0;
        try {
                size = fIn.available();
        } catch (IOException e) {
                e.printStackTrace();
        }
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
		// Opening the stream creates the file, or overwrites an earlier save of the same label in
		// that folder.
		FileOutputStream rtFOS = null;
        try {
                rtFOS = new FileOutputStream(rtNew);
        } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A file that cannot be opened ends the save with false; later write, flush and
                // close errors are only printed, and the method still returns true.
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

        // Returning true marks the menu item as handled.
        return true;
        
	}
	
	/**
	 * Releases the player and finishes the activity, so the screen is closed rather than kept in
	 * the back stack.
	 */
	protected void onStop() {
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onStop();
	}
	
	/**
	 * onPause runs before onStop, so the sound stops and the activity finishes as soon as the
	 * screen leaves the foreground.
	 */
	protected void onPause() {
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onPause();
	}

}
