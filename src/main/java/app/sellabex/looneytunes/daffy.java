/*
 * Presents buttons that play short sounds when tapped and, when long-pressed, save the sound to
 * external storage as a ringtone or notification. onCreate attaches each button's raw resource id
 * as its tag, so the tag alone decides which sound a button plays or saves. The context menu
 * handler records that id and the button text, and the item handler later reads them to copy the
 * sound to a file named after the label. Taps and the lifecycle handlers share one MediaPlayer
 * field, and pausing or stopping finishes the activity.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class daffy extends Activity implements OnClickListener {

    private static final String TAG = "Looney Toons";
    private static final int SAVE_RING = 0;
    /**
     * Used both as the ids of the two menu items and as the cases that pick the save folder.
     */
    private static final int SAVE_NOTI = 1;

    Button daffy01;
    Button daffy02;
    Button daffy04;
    Button daffy05;
    Button daffy06;
    Button daffy07;
    Button daffy08;
    Button daffy09;
    Button daffy10;
    Button daffy11;
    Button stupor;
    Button thirtytwo;
    /**
     * Refers to the player from the last tap and stays null until a button is first tapped.
     */
    MediaPlayer mp = null;

    /**
     * Passes the long-pressed button's resource id from onCreateContextMenu to
     * onContextItemSelected, which gets only the MenuItem.
     */
    public int contextMenuResource;
    public String songName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daffy);

        daffy01 = (Button) findViewById(R.id.daffy01);
        daffy01.setOnClickListener(this);
        // The tag holds the boxed raw id that onClick parses and onCreateContextMenu casts.
        daffy01.setTag(R.raw.daffy01);
        // Lets a long press on this button open the save menu.
        registerForContextMenu(daffy01);

        daffy02 = (Button) findViewById(R.id.daffy02);
        daffy02.setOnClickListener(this);
        daffy02.setTag(R.raw.daffy02);
        registerForContextMenu(daffy02);

        daffy04 = (Button) findViewById(R.id.daffy04);
        daffy04.setOnClickListener(this);
        daffy04.setTag(R.raw.daffy04);
        registerForContextMenu(daffy04);

        daffy05 = (Button) findViewById(R.id.daffy05);
        daffy05.setOnClickListener(this);
        daffy05.setTag(R.raw.daffy05);
        registerForContextMenu(daffy05);

        daffy06 = (Button) findViewById(R.id.daffy06);
        daffy06.setOnClickListener(this);
        daffy06.setTag(R.raw.daffy06);
        registerForContextMenu(daffy06);

        daffy07 = (Button) findViewById(R.id.daffy07);
        daffy07.setOnClickListener(this);
        daffy07.setTag(R.raw.daffy07);
        registerForContextMenu(daffy07);

        daffy08 = (Button) findViewById(R.id.daffy08);
        daffy08.setOnClickListener(this);
        daffy08.setTag(R.raw.daffy08);
        registerForContextMenu(daffy08);

        daffy09 = (Button) findViewById(R.id.daffy09);
        daffy09.setOnClickListener(this);
        daffy09.setTag(R.raw.daffy09);
        registerForContextMenu(daffy09);

        daffy10 = (Button) findViewById(R.id.daffy10);
        daffy10.setOnClickListener(this);
        // The tag, not the field name, decides the sound, so this button plays and saves the
        // despicable resource.
        daffy10.setTag(R.raw.despicable);
        registerForContextMenu(daffy10);

        daffy11 = (Button) findViewById(R.id.daffy11);
        daffy11.setOnClickListener(this);
        // Likewise this button is tied to the yoinks resource.
        daffy11.setTag(R.raw.yoinks);
        registerForContextMenu(daffy11);

        thirtytwo = (Button) findViewById(R.id.thirtytwo);
        thirtytwo.setOnClickListener(this);
        thirtytwo.setTag(R.raw.thirtytwo);
        registerForContextMenu(thirtytwo);

        stupor = (Button) findViewById(R.id.stupor);
        stupor.setOnClickListener(this);
        stupor.setTag(R.raw.stupor);
        registerForContextMenu(stupor);

    } // end onCreate

    public void onClick(View v) {

        // Releasing first stops any clip still playing before a new player is built, so only one
        // sound plays at once.
        if (mp != null)
            mp.release();

        // Parsing the tag's string form recovers the int id set in onCreate; create returns a
        // prepared player ready to start.
        mp = MediaPlayer.create(this, Integer.parseInt(v.getTag().toString()));
        mp.start();
        // Once the clip ends, the callback stops and frees the player.
        mp.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });

    } // end onClick

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuinfo) {
        super.onCreateContextMenu(menu, v, menuinfo);
        // Safe to unbox because onCreate tags every button with an int.
        contextMenuResource = (Integer) v.getTag();
        menu.setHeaderTitle(((Button) v).getText());
        // The label is used as the file name, so a button labelled "Yoink" saves as "Yoink.ogg".
        songName = ((Button) v).getText().toString();
        menu.add(Menu.NONE, SAVE_RING, Menu.NONE, "Save as Ringtone");
        menu.add(Menu.NONE, SAVE_NOTI, Menu.NONE, "Save as Notification");
    } // end onCreateContextMenu

    /**
     * Copies the chosen sound into a ringtones or notifications folder under SellaBex/Looney_Toons
     * on external storage as <label>.ogg, replacing any file of that name. Returns
     * false only when the folder cannot be created or the file cannot be opened.
     */
    public boolean onContextItemSelected(MenuItem item) {

        File storage;
        File file;
        InputStream input;
        FileOutputStream fout;
        String directory = null;

        // SAVE_RING chooses "ringtones" and SAVE_NOTI chooses "notifications".
        switch (item.getItemId()) {
            case SAVE_RING:
                directory = "ringtones";
                break;
            case SAVE_NOTI:
                directory = "notifications";
                break;
        }

        storage = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

        // mkdirs returns false for a folder that already exists, so it is called only when the
        // folder is missing.
        boolean success = storage.exists();

        if (!success) {
            // Create dir if needed
            storage = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);
            success = storage.mkdirs();
            if (!success) {
                Log.e(TAG, "Create dir on sdcard failed");
                return false;
            }
        }

        // Opens the sound whose id was stored when the menu was shown.
        input = getBaseContext().getResources().openRawResource(contextMenuResource);

        int bytes = 0;

        try {
            // available sets the buffer size; if it throws, bytes stays 0 and an empty file is
            // written.
            bytes = input.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // create a buffer the size of the input file
        byte[] tune = new byte[bytes];

        // map input to buffer
        try {
            input.read(tune);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Unlike the other sound screens, files saved from here get the .ogg extension.
        file = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory + "/" + songName + ".ogg");
        fout = null;

        try {
            // An existing file with this name is truncated; an unopenable path returns false
            // before any write.
            fout = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // map the buffer to a file
        try {
            // From here on, failures are only logged and the method still reports success.
            fout.write(tune);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // close output stream
        try {
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // let the sdcard know that something has changed
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        return true;
    } // end onContextItemSelected

    @Override
    protected void onStop() {
        // Stopping releases the current player.
        if (mp != null) {
            mp.release();
        }
        // With finish in both onStop and onPause, the activity closes whenever it is hidden and is
        // rebuilt by onCreate on return.
        finish();
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (mp != null) {
            // onPause runs before onStop and releases under the same guard.
            mp.release();
        }
        finish();
        super.onPause();
    }

} // end Activity
