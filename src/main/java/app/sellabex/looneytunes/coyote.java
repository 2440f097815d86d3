/*
 * Shows a screen of buttons that each play a bundled sound on tap and, on long press, offer to
 * copy that sound to external storage as a ringtone or notification. Every button carries its raw
 * resource id as a view tag, and both playback and saving look the sound up through that tag. The
 * long-press menu stores the id and the button text in fields, and the item handler then uses them
 * to build the file path, so the two calls depend on that order. A single MediaPlayer field is
 * shared between taps and the pause and stop handlers.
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

public class coyote extends Activity implements OnClickListener {

    private static final String TAG = "Looney Toons";
    private static final int SAVE_RING = 0;
    /**
     * Each constant is both the id given to a menu item and the case it is matched against when an
     * item is chosen.
     */
    private static final int SAVE_NOTI = 1;

    Button intro;
    Button genius;
    Button superg;
    Button advantages;
    Button brilliance;
    Button falling;
    Button mud;
    Button rock;
    Button sheer;
    Button flavors;
    Button drawing;
    Button wise;
    /**
     * The only live player reference; null before the first tap.
     */
    MediaPlayer mp = null;

    /**
     * Set by onCreateContextMenu and read in onContextItemSelected; it holds whichever button was
     * long-pressed last.
     */
    public int contextMenuResource;
    public String songName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coyote);

        intro = (Button) findViewById(R.id.intro);
        intro.setOnClickListener(this);
        // The boxed resource id stored here is what onClick parses and what onCreateContextMenu
        // casts, so every button needs one.
        intro.setTag(R.raw.intro);
        // Registering makes a long press open the save menu built below.
        registerForContextMenu(intro);

        genius = (Button) findViewById(R.id.genius);
        genius.setOnClickListener(this);
        genius.setTag(R.raw.genius);
        registerForContextMenu(genius);

        superg = (Button) findViewById(R.id.superg);
        superg.setOnClickListener(this);
        superg.setTag(R.raw.superg);
        registerForContextMenu(superg);

        advantages = (Button) findViewById(R.id.advantages);
        advantages.setOnClickListener(this);
        advantages.setTag(R.raw.advantages);
        registerForContextMenu(advantages);

        brilliance = (Button) findViewById(R.id.brilliance);
        brilliance.setOnClickListener(this);
        brilliance.setTag(R.raw.brilliance);
        registerForContextMenu(brilliance);

        falling = (Button) findViewById(R.id.falling);
        falling.setOnClickListener(this);
        falling.setTag(R.raw.falling);
        registerForContextMenu(falling);

        mud = (Button) findViewById(R.id.mud);
        mud.setOnClickListener(this);
        mud.setTag(R.raw.mud);
        registerForContextMenu(mud);

        rock = (Button) findViewById(R.id.rock);
        rock.setOnClickListener(this);
        rock.setTag(R.raw.rock);
        registerForContextMenu(rock);

        sheer = (Button) findViewById(R.id.sheer);
        sheer.setOnClickListener(this);
        sheer.setTag(R.raw.sheer);
        registerForContextMenu(sheer);

        flavors = (Button) findViewById(R.id.flavors);
        flavors.setOnClickListener(this);
        flavors.setTag(R.raw.flavors);
        registerForContextMenu(flavors);

        drawing = (Button) findViewById(R.id.drawing);
        drawing.setOnClickListener(this);
        drawing.setTag(R.raw.drawing);
        registerForContextMenu(drawing);

        wise = (Button) findViewById(R.id.wise);
        wise.setOnClickListener(this);
        wise.setTag(R.raw.wise);
        registerForContextMenu(wise);

    } // end onCreate

    public void onClick(View v) {

        // Freeing the old player before building a new one stops any clip still playing, so taps
        // never overlap.
        if (mp != null)
            mp.release();

        // Rebuilding the id from the tag's string form yields the same int that setTag received;
        // create prepares the player so it can start right away.
        mp = MediaPlayer.create(this, Integer.parseInt(v.getTag().toString()));

        mp.start();
        // When the clip finishes, the player stops and releases itself.
        mp.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });

    } // end onClick

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuinfo) {
        super.onCreateContextMenu(menu, v, menuinfo);
        // The cast succeeds because onCreate set every tag from an int.
        contextMenuResource = (Integer) v.getTag();
        menu.setHeaderTitle(((Button) v).getText());
        // The button text becomes the file name, so a label "Genius" is saved as "Genius.mp3".
        songName = ((Button) v).getText().toString();
        menu.add(Menu.NONE, SAVE_RING, Menu.NONE, "Save as Ringtone");
        menu.add(Menu.NONE, SAVE_NOTI, Menu.NONE, "Save as Notification");
    } // end onCreateContextMenu

    /**
     * Writes the selected sound as <label>.mp3 into a ringtones or notifications folder under
     * SellaBex/Looney_Toons on external storage. Returns false only if that folder cannot be made
     * or the file cannot be opened.
     */
    public boolean onContextItemSelected(MenuItem item) {

        File storage;
        File file;
        InputStream input;
        FileOutputStream fout;
        String directory = null;

        // Maps the chosen item to its subfolder name.
        switch (item.getItemId()) {
            case SAVE_RING:
                directory = "ringtones";
                break;
            case SAVE_NOTI:
                directory = "notifications";
                break;
        }

        storage = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory);

        // Skips mkdirs when the folder is already there, since mkdirs reports false for an
        // existing folder and that would end the save early.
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

        // Opens the sound chosen when the menu appeared.
        input = getBaseContext().getResources().openRawResource(contextMenuResource);

        int bytes = 0;

        try {
            // The buffer takes its size from available; if that call throws, bytes stays 0 and the
            // file written is empty.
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

        // The file name is the button label with .mp3 appended, inside the chosen subfolder.
        file = new File(Environment.getExternalStorageDirectory() + "/SellaBex/Looney_Toons/" + directory + "/" + songName + ".mp3");
        fout = null;

        try {
            // Without append, an existing file of this name is overwritten; an unopenable path
            // makes the method return false.
            fout = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // map the buffer to a file
        try {
            // Write, flush and close failures are only logged, so the method still returns true
            // after them.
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
        // Releases the player when the activity stops.
        if (mp != null) {
            mp.release();
        }
        // Finishing in both onStop and onPause means leaving the screen ends the activity, so
        // coming back runs onCreate afresh.
        finish();
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (mp != null) {
            // onPause comes first in the lifecycle and releases under the same null guard.
            mp.release();
        }
        finish();
        super.onPause();
    }

} // end activity
