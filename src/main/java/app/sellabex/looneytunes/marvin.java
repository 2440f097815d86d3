/*
 * Shows a second screen of sound buttons that play raw audio clips on tap and, on long-press, copy
 * the clip to external storage as a ringtone or notification. onCreate puts each button's raw
 * resource id into its tag, which playback and the context menu read back. The long-press menu
 * records the clip id and button label in fields that the item handler uses to choose the source
 * resource and the file name. A single MediaPlayer field is shared across taps, and pausing or
 * stopping releases it and closes the activity.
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

public class marvin extends Activity implements View.OnClickListener {
	/**
	 * Player for the most recent tap; null until the first one.
	 */
	MediaPlayer mp = null;
	/**
	 * Set from the long-pressed button's tag and used as the resource to copy.
	 */
	public int contextMenuResource;
	/**
	 * Long-pressed button's text, which becomes the file name with ".ogg" appended.
	 */
	public String songName;
	/**
	 * Ids of the two context menu items; the switch in onContextItemSelected maps 0 to the
	 * ringtones folder and 1 to the notifications folder.
	 */
	private static final int SAVE_RING = 0; 
	private static final int SAVE_NOTI = 1; 
	
	private static final String TAG = "Looney Toons";
	
	Button marvin01;
	Button marvin02;
	Button marvin03;
	Button marvin04;
	Button marvin06;
	Button marvin07;
	Button marvin09;
	Button marvin10;
	Button earth;
	Button force;
	Button capture;
	Button blowup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marvin);
		
		// Each of the twelve buttons is wired the same way: a click listener, its raw clip id
		// stored as the tag, and a long-press context menu.
		marvin01 = (Button)findViewById(R.id.marvin01);
		marvin01.setOnClickListener(this);
		marvin01.setTag(R.raw.marvin01);
		registerForContextMenu(marvin01);

		marvin02 = (Button)findViewById(R.id.marvin02);
		marvin02.setOnClickListener(this);
		marvin02.setTag(R.raw.marvin02);
		registerForContextMenu(marvin02);

		marvin03 = (Button)findViewById(R.id.marvin03);
		marvin03.setOnClickListener(this);
		marvin03.setTag(R.raw.marvin03);
		registerForContextMenu(marvin03);

		marvin04 = (Button)findViewById(R.id.marvin04);
		marvin04.setOnClickListener(this);
		marvin04.setTag(R.raw.marvin04);
		registerForContextMenu(marvin04);

		marvin06 = (Button)findViewById(R.id.marvin06);
		marvin06.setOnClickListener(this);
		marvin06.setTag(R.raw.marvin06);
		registerForContextMenu(marvin06);

		marvin07 = (Button)findViewById(R.id.marvin07);
		marvin07.setOnClickListener(this);
		marvin07.setTag(R.raw.marvin07);
		registerForContextMenu(marvin07);

		marvin09 = (Button)findViewById(R.id.marvin09);
		marvin09.setOnClickListener(this);
		marvin09.setTag(R.raw.marvin09);
		registerForContextMenu(marvin09);

		marvin10 = (Button)findViewById(R.id.marvin10);
		marvin10.setOnClickListener(this);
		marvin10.setTag(R.raw.marvin10);
		registerForContextMenu(marvin10);

		earth = (Button)findViewById(R.id.earth);
		earth.setOnClickListener(this);
		earth.setTag(R.raw.earth);
		registerForContextMenu(earth);

		force = (Button)findViewById(R.id.force);
		force.setOnClickListener(this);
		force.setTag(R.raw.force);
		registerForContextMenu(force);

		capture = (Button)findViewById(R.id.capture);
		capture.setOnClickListener(this);
		capture.setTag(R.raw.capture);
		registerForContextMenu(capture);

		blowup = (Button)findViewById(R.id.blowup);
		blowup.setOnClickListener(this);
		blowup.setTag(R.raw.blowup);
		registerForContextMenu(blowup);
	}
	/**
	 * Any previous player is released before creating the next, so taps do not stack up players or
	 * overlap sounds.
	 */
	public void onClick(View view) {
		if (mp != null) {
			mp.release();
		}
		// The tag set in onCreate is unboxed to the raw id; create returns a prepared player ready
		// to start.
		mp = MediaPlayer.create(this, (Integer) view.getTag());
		mp.start();
	
		// The finished player stops and releases itself when its clip ends.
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
		// Saving depends on these two fields, so they must be set here before
		// onContextItemSelected runs.
		contextMenuResource = (Integer) view.getTag();
		menu.setHeaderTitle(((Button)view).getText());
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
		
		// Target is <external storage>/SellaBex/Looney_Toons/<ringtones|notifications>. If the
		// folder chain cannot be created, the method returns false and saves nothing.
		boolean exists = (new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory)).exists();
		if (!exists){
			File sddir = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

			boolean success = sddir.mkdirs();
			if (!success) {
				Log.e(TAG, "Create dir on sdcard failed");
				return false;
			}
		}
		
	    // The raw clip is copied by reading it fully into a byte array sized by available(), then
	    // writing that array out in one call.
	    InputStream fIn = getBaseContext().getResources().openRawResource(contextMenuResource);
	    
	    int size = 0;
		try {
			size = fIn.available();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// If available() failed, size is still 0 and the resulting file is empty.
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
		
		// For a button labelled "Earth" chosen as a notification, the path ends in
		// notifications/Earth.ogg.
		File rtNew = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory  + "/" + songName + ".ogg");
		FileOutputStream rtFOS = null;
		try {
			// A failure to open the output file is the only write-side error that returns false;
			// later write, flush and close errors are just printed.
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

		   // The scan request for the saved file makes the media scanner index it, so the sound
		   // becomes selectable.
		   sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(rtNew)));
		// True tells the framework the menu item was handled.
		return true;
	}	
	
	@Override
	protected void onStop(){
		// Releasing and then finishing here means leaving the screen always ends playback and
		// removes the activity rather than keeping it paused.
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
