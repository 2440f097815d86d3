/*
 * Shows a grid of sound buttons: a tap plays the button's clip, and a long press offers to save
 * that clip as a ringtone or notification file. onCreate tags each button with its raw resource
 * id, and that tag is the only link between a button and its sound on both paths.
 * onCreateContextMenu copies the tag and the button label into fields that onContextItemSelected
 * reads later, so the menu must be built before an item is picked. One MediaPlayer field is shared
 * by clicks and the lifecycle methods, and the activity finishes itself whenever it pauses or
 * stops.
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

public class bunny extends Activity implements OnClickListener {

    private static final String TAG = "Looney Toons";
    /**
     * These values serve both as the menu item ids added in onCreateContextMenu and as the switch
     * cases in onContextItemSelected, so the two must stay distinct.
     */
    private static final int SAVE_RING = 0;
    private static final int SAVE_NOTI = 1;

    Button bugs01;
    Button bugs02;
    Button bugs03;
    Button bugs05;
    Button bugs06;
    Button bugs08;
    Button bugs09;
    Button bugs10;
    Button firststep;
    Button imdying;
    Button anymin;
    Button war;
    Button iggity;
    Button early;
    Button seriously;
    Button maroon;
    Button clover;
    Button lulu;
    /**
     * Holds the player from the most recent tap; it stays null until the first tap, which is why
     * every release is guarded by a null check.
     */
    MediaPlayer mp = null;

    /**
     * Filled by onCreateContextMenu from the long-pressed button's tag, because
     * onContextItemSelected receives only the MenuItem and has no other way to know which sound
     * was chosen.
     */
    public int contextMenuResource;
    /**
     * The long-pressed button's visible label, reused as the saved file's base name.
     */
    public String songName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bugsbunny);

        bugs01 = (Button) findViewById(R.id.bugs01);
        bugs01.setOnClickListener(this);
        // setTag(int) stores the raw id as a boxed Integer; onClick and onCreateContextMenu both
        // read it back, so a button added here without a tag would fail on tap and on long press.
        bugs01.setTag(R.raw.bugs01);
        // Without this call a long press on the button would never reach onCreateContextMenu.
        registerForContextMenu(bugs01);

        bugs02 = (Button) findViewById(R.id.bugs02);
        bugs02.setOnClickListener(this);
        bugs02.setTag(R.raw.bugs02);
        registerForContextMenu(bugs02);

        bugs03 = (Button) findViewById(R.id.bugs03);
        bugs03.setOnClickListener(this);
        bugs03.setTag(R.raw.bugs03);
        registerForContextMenu(bugs03);

        bugs05 = (Button) findViewById(R.id.bugs05);
        bugs05.setOnClickListener(this);
        bugs05.setTag(R.raw.bugs05);
        registerForContextMenu(bugs05);

        bugs06 = (Button) findViewById(R.id.bugs06);
        bugs06.setOnClickListener(this);
        bugs06.setTag(R.raw.bugs06);
        registerForContextMenu(bugs06);

        bugs08 = (Button) findViewById(R.id.bugs08);
        bugs08.setOnClickListener(this);
        bugs08.setTag(R.raw.bugs08);
        registerForContextMenu(bugs08);

        bugs09 = (Button) findViewById(R.id.bugs09);
        bugs09.setOnClickListener(this);
        bugs09.setTag(R.raw.bugs09);
        registerForContextMenu(bugs09);

        bugs10 = (Button) findViewById(R.id.bugs10);
        bugs10.setOnClickListener(this);
        bugs10.setTag(R.raw.bugs10);
        registerForContextMenu(bugs10);

        firststep = (Button) findViewById(R.id.firststep);
        firststep.setOnClickListener(this);
        firststep.setTag(R.raw.firststep);
        registerForContextMenu(firststep);

        imdying = (Button) findViewById(R.id.imdying);
        imdying.setOnClickListener(this);
        imdying.setTag(R.raw.imdying);
        registerForContextMenu(imdying);

        anymin = (Button) findViewById(R.id.anymin);
        anymin.setOnClickListener(this);
        anymin.setTag(R.raw.anymin);
        registerForContextMenu(anymin);

        war = (Button) findViewById(R.id.war);
        war.setOnClickListener(this);
        war.setTag(R.raw.war);
        registerForContextMenu(war);

        iggity = (Button) findViewById(R.id.iggity);
        iggity.setOnClickListener(this);
        iggity.setTag(R.raw.iggity);
        registerForContextMenu(iggity);

        early = (Button) findViewById(R.id.early);
        early.setOnClickListener(this);
        early.setTag(R.raw.early);
        registerForContextMenu(early);

        seriously = (Button) findViewById(R.id.seriously);
        seriously.setOnClickListener(this);
        seriously.setTag(R.raw.seriously);
        registerForContextMenu(seriously);

        maroon = (Button) findViewById(R.id.maroon);
        maroon.setOnClickListener(this);
        maroon.setTag(R.raw.maroon);
        registerForContextMenu(maroon);

        clover = (Button) findViewById(R.id.clover);
        clover.setOnClickListener(this);
        clover.setTag(R.raw.clover);
        registerForContextMenu(clover);

        lulu = (Button) findViewById(R.id.lulu);
        lulu.setOnClickListener(this);
        lulu.setTag(R.raw.lulu);
        registerForContextMenu(lulu);

    } // end onCreate

    public void onClick(View v) {

        // Releasing the previous player first means a new tap cuts off any clip still playing, so
        // only one sound is heard at a time.
        if (mp != null)
            mp.release();

        // The tag is an Integer, so toString gives its decimal digits and parseInt turns them back
        // into the same resource id; MediaPlayer.create returns a player that is already prepared,
        // so start can follow at once.
        mp = MediaPlayer.create(this, Integer.parseInt(v.getTag().toString()));
        mp.start();
        // The completion callback frees the player's resources once the clip ends.
        mp.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });
    } // end onClick

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuinfo) {
        super.onCreateContextMenu(menu, v, menuinfo);
        // This unboxing cast holds because every button's tag was set from an int in onCreate.
        contextMenuResource = (Integer) v.getTag();
        menu.setHeaderTitle(((Button) v).getText());
        // A label such as "Eh, what's up" would produce the file "Eh, what's up.mp3".
        songName = ((Button) v).getText().toString();
        menu.add(Menu.NONE, SAVE_RING, Menu.NONE, "Save as Ringtone");
        menu.add(Menu.NONE, SAVE_NOTI, Menu.NONE, "Save as Notification");
    } // end onCreateContextMenu

    /**
     * Copies the chosen raw sound to SellaBex/Looney_Toons/ringtones or /notifications under the
     * external storage root as <label>.mp3, replacing any file of that name. Returns false only
     * when the folder cannot be created or the file cannot be opened.
     */
    public boolean onContextItemSelected(MenuItem item) {

        File storage;
        File file;
        InputStream input;
        FileOutputStream fout;
        String directory = null;

        // Picks the subfolder from the chosen item: SAVE_RING gives "ringtones", SAVE_NOTI gives
        // "notifications".
        switch (item.getItemId()) {
            case SAVE_RING:
                directory = "ringtones";
                break;
            case SAVE_NOTI:
                directory = "notifications";
                break;
        }

        storage = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

        // Checking existence first matters because mkdirs returns false when the folder already
        // exists, which would otherwise abort every save after the first.
        boolean success = storage.exists();

        if (!success) {
            // Create dir if needed
            storage = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);
            // mkdirs also creates the SellaBex and Looney_Toons parent folders on the first save.
            success = storage.mkdirs();
            if (!success) {
                Log.e(TAG, "Create dir on sdcard failed");
                return false;
            }
        }

        // Reads the sound that was recorded when the menu opened.
        input = getBaseContext().getResources().openRawResource(contextMenuResource);

        int bytes = 0;

        try {
            // The stream's available count sets the buffer size; if the call throws, bytes stays 0
            // and the buffer below is empty.
            bytes = input.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // create a buffer the size of the input file
        byte[] tune = new byte[bytes];

        // map input to buffer
        try {
            // A single read call fills the buffer sized above.
            input.read(tune);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        file = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory + "/" + songName + ".mp3");
        fout = null;

        try {
            // Opening a FileOutputStream without append truncates an existing file of the same
            // name; if the path cannot be opened, the method returns false before writing
            // anything.
            fout = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // map the buffer to a file
        try {
            // Errors from here on are only logged, and the method still goes on to return true.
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
        // Releases the current player so no clip keeps playing after the screen is gone.
        if (mp != null) {
            mp.release();
        }
        // Calling finish here and in onPause closes the activity whenever it leaves the
        // foreground, so returning to it always runs onCreate again.
        finish();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // onPause releases the player again on the same guard; it runs before onStop in the
        // lifecycle.
        if (mp != null) {
            mp.release();
        }
        finish();
        super.onPause();
    }

} // end activity
