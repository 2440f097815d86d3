/*
 * Shows a screen of sound buttons: a tap plays the button's raw audio clip, and a long-press
 * offers to copy that clip to external storage as a ringtone or notification sound. onCreate
 * stores each button's raw resource id in its tag, and both onClick and onCreateContextMenu read
 * it back from there. onCreateContextMenu saves the chosen clip's id and label in fields that
 * onContextItemSelected reads later, so the menu must be built before an item is picked. One
 * shared MediaPlayer field holds the current clip, and leaving the screen releases it and finishes
 * the activity.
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

public class foghorn extends Activity implements View.OnClickListener {
	/**
	 * Holds the player for the last tapped clip; it stays null until the first tap and is replaced
	 * on every later tap.
	 */
	MediaPlayer mp = null;
	/**
	 * Raw resource id of the long-pressed button, written by onCreateContextMenu and read when a
	 * save item is chosen.
	 */
	public int contextMenuResource;
	/**
	 * Label of the long-pressed button, used as the saved file's base name.
	 */
	public String songName;
	/**
	 * Menu item ids added in onCreateContextMenu and matched again in onContextItemSelected's
	 * switch.
	 */
	private static final int SAVE_RING = 0; 
	private static final int SAVE_NOTI = 1; 
	
	private static final String TAG = "Looney Toons";

	

	Button foghorn01;
	Button foghorn02;
	Button foghorn03;
	Button foghorn04;
	Button foghorn05;
	Button foghorn06;
	Button foghorn07;
	Button foghorn08;
	Button grenade;
	Button wetmice;
	Button curves;
	Button outboard;
	Button ox;
	Button goaway;
	Button nerve;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foghorn);
		
		
		// Each of the fifteen buttons gets the same four steps: the raw id goes into the tag as a
		// boxed Integer, which onClick and onCreateContextMenu cast back to an int.
		foghorn01 = (Button)findViewById(R.id.foghorn01);
		foghorn01.setOnClickListener(this);
		foghorn01.setTag(R.raw.foghorn01);
		registerForContextMenu(foghorn01);
		
		foghorn02 = (Button)findViewById(R.id.foghorn02);
		foghorn02.setOnClickListener(this);
		foghorn02.setTag(R.raw.foghorn02);
		registerForContextMenu(foghorn02);
		
		foghorn03 = (Button)findViewById(R.id.foghorn03);
		foghorn03.setOnClickListener(this);
		foghorn03.setTag(R.raw.foghorn03);
		registerForContextMenu(foghorn03);
		
		foghorn04 = (Button)findViewById(R.id.foghorn04);
		foghorn04.setOnClickListener(this);
		foghorn04.setTag(R.raw.foghorn04);
		registerForContextMenu(foghorn04);

		foghorn05 = (Button)findViewById(R.id.foghorn05);
		foghorn05.setOnClickListener(this);
		foghorn05.setTag(R.raw.foghorn05);
		registerForContextMenu(foghorn05);		
		
		foghorn06 = (Button)findViewById(R.id.foghorn06);
		foghorn06.setOnClickListener(this);
		foghorn06.setTag(R.raw.foghorn06);
		registerForContextMenu(foghorn06);
		
		foghorn07 = (Button)findViewById(R.id.foghorn07);
		foghorn07.setOnClickListener(this);
		foghorn07.setTag(R.raw.foghorn07);
		registerForContextMenu(foghorn07);
				
		foghorn08 = (Button)findViewById(R.id.foghorn08);
		foghorn08.setOnClickListener(this);
		foghorn08.setTag(R.raw.foghorn08);
		registerForContextMenu(foghorn08);
	
		grenade = (Button)findViewById(R.id.grenade);
		grenade.setOnClickListener(this);
		grenade.setTag(R.raw.grenade);
		registerForContextMenu(grenade);
		
		wetmice = (Button)findViewById(R.id.wetmice);
		wetmice.setOnClickListener(this);
		wetmice.setTag(R.raw.wetmice);
		registerForContextMenu(wetmice);
		
		curves = (Button)findViewById(R.id.curves);
		curves.setOnClickListener(this);
		curves.setTag(R.raw.curves);
		registerForContextMenu(curves);
		
		outboard = (Button)findViewById(R.id.outboard);
		outboard.setOnClickListener(this);
		outboard.setTag(R.raw.outboard);
		registerForContextMenu(outboard);
		
		ox = (Button)findViewById(R.id.ox);
		ox.setOnClickListener(this);
		ox.setTag(R.raw.ox);
		registerForContextMenu(ox);		

		goaway = (Button)findViewById(R.id.goaway);
		goaway.setOnClickListener(this);
		goaway.setTag(R.raw.goaway);
		registerForContextMenu(goaway);	
		
		nerve = (Button)findViewById(R.id.nerve);
		nerve.setOnClickListener(this);
		nerve.setTag(R.raw.nerve);
		registerForContextMenu(nerve);	
	}
	/**
	 * Plays the tapped button's clip, releasing any earlier player first so the old clip stops and
	 * its resources are freed before a new player is made.
	 */
	public void onClick(View view) {
		if (mp != null) {
			mp.release();
		}
		// MediaPlayer.create returns an already prepared player, so start can be called straight
		// away.
		mp = MediaPlayer.create(this, (Integer) view.getTag());
		mp.start();

		// When the clip ends, the callback stops and releases the player that finished.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
	       	public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.release();				
			}
		});
		
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo){

		super.onCreateContextMenu(menu, view, menuInfo);
		// Runs on a long-press; the tag and button text are kept so the later item callback knows
		// which clip to save.
		contextMenuResource = (Integer) view.getTag();
		menu.setHeaderTitle(((Button)view).getText());
		// For a button labelled "Horn", the saved file would be named "Horn.ogg".
		songName = ((Button)view).getText().toString();
		menu.add(0, SAVE_RING, 0, "Save as Ringtone");
		menu.add(0, SAVE_NOTI, 0, "Save as Notification");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item){
		String directory = null;
		switch (item.getItemId()) {
		case SAVE_RING:
			directory = "ringtones";
		    break;
		case SAVE_NOTI:
			directory = "notifications";
			break;	
		}
		
		// Files go under <external storage>/SellaBex/Looney_Toons/ringtones or .../notifications.
		// mkdirs also creates any missing parent folders.
		boolean exists = (new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory)).exists();
		if (!exists){
			File sddir = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

			boolean success = sddir.mkdirs();
			if (!success) {
				Log.e(TAG, "Create dir on sdcard failed");
				return false;
			}
		}
		
	    // The whole clip is read into memory with one read, using a buffer sized from available();
	    // if available() throws, size stays 0 and an empty buffer is used.
	    InputStream fIn = getBaseContext().getResources().openRawResource(contextMenuResource);
	    
	    int size = 0;
		try {
			size = fIn.available();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] buffer = new byte[size];
		try {
			fIn.read(buffer);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			fIn.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// FileOutputStream truncates an existing file, so saving the same clip twice overwrites
		// the earlier copy.
		File rtNew = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory  + "/" + songName + ".ogg");
		FileOutputStream rtFOS = null;
		try {
			// If the file cannot be opened for writing, nothing is saved and false is returned.
			rtFOS = new FileOutputStream(rtNew);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// Failures in write, flush or close are only printed, and the method still goes on to
			// request the media scan and return true.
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

		   // Asking the media scanner to scan the new file indexes it, so it can appear in the
		   // system sound pickers.
		   sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(rtNew)));
		// Returning true marks the menu selection as handled.
		return true;
	}	
	
	@Override
	protected void onStop(){
		// The activity finishes whenever it stops or pauses, so it is not kept on the back stack,
		// and the player is released first.
		if (mp != null) {
			mp.release();
		}
		finish();
		super.onStop();
	}
	@Override
	protected void onPause(){
		if (mp != null) {
			mp.release();
		}		
		finish();
		super.onPause();
	}	
}
