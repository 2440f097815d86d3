/*
 * Robolectric tests drive the launcher list and every sound board, checking labels and icons,
 * which activity each row opens, which clip each tap plays and the saving of clips from the
 * long-press menu. setUp makes every MediaPlayer report one second and records each player the app
 * creates in players, in creation order. Tests note the list's size before a tap and read the new
 * entry after it. The helpers at the end build the launcher from the package's launch intent, tap
 * rows, open the long-press dialog and collect a board's buttons in layout order.
 */
package app.sellabex.looneytunes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class LooneyTunesTest {

    /** The boards in the order of the home list's rows, with the number of buttons each shows. */
    static final List<Class<? extends Activity>> BOARDS = Arrays.asList(bunny.class, coyote.class, daffy.class,
            foghorn.class, marvin.class, sylv.class, taz.class, tweety.class, yosemite.class, various.class);
    /**
     * Matched to BOARDS by index: BUTTONS[6] is 6, the count expected on taz.
     */
    static final int[] BUTTONS = {18, 12, 12, 15, 12, 12, 6, 12, 15, 6};
    /**
     * Clips on these three boards are saved with a .mp3 extension, those on every other board with
     * .ogg.
     */
    static final List<Class<? extends Activity>> MP3_BOARDS = Arrays.asList(bunny.class, coyote.class, yosemite.class);
    /** Buttons whose clip is named otherwise than the button; every other button plays the clip of its own name. */
    static final Map<String, String> CLIP_OF = Map.of("daffy10", "despicable", "daffy11", "yoinks",
            "tweety10", "tawtat", "various02", "tazmean", "various03", "taznoise", "various04", "tazwhatfor");

    /**
     * Filled only by the create listener, so the entry at index n is the n-th player made during
     * the test.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // What a device's decoder would report for each clip: one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Without this listener the tests could not reach players created inside the activity's
        // click handlers.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void launcherShowsEveryRowWithItsLabelAndIcon() {
        String[] labels = {"Bugs Bunny", "Coyote", "Daffy", "Foghorn", "Marvin", "Sylvester", "Taz", "Tweety",
                "Yosemite", "Various", "Videos"};
        int[] icons = {R.drawable.bugs, R.drawable.coyote, R.drawable.dduck, R.drawable.fhorn, R.drawable.mmartin,
                R.drawable.sylv, R.drawable.tdevil, R.drawable.tbird, R.drawable.ysam, R.drawable.various, R.drawable.vid};
        ListView list = home().getListView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(labels.length, adapter.getCount());
        View row = null;
        for (int i = 0; i < labels.length; i++) {
            // Each row after the first is drawn into the recycled view of the one before.
            View shown = adapter.getView(i, row, list);
            // Passing the previous row as convertView and getting the same object back shows the
            // adapter reuses recycled views.
            if (row != null) assertSame(row, shown);
            row = shown;
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.label)).getText().toString());
            ImageView icon = row.findViewById(R.id.icon);
            // The label is the failure message, so a wrong icon names its row.
            assertEquals(labels[i], icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void characterRowsOpenTheirBoards() {
        looneytunes home = home();
        for (int i = 0; i < BOARDS.size(); i++) {
            Intent next = tapRow(home, i);
            assertEquals(BOARDS.get(i).getName(), next.getComponent().getClassName());
            // Resolving the intent shows the board is declared as an activity, not only present as
            // a class.
            assertNotNull(home.getPackageManager().resolveActivity(next, 0));
            // The board is started with the row's own intent and must then show the number of
            // buttons listed for that row.
            Activity board = Robolectric.buildActivity(BOARDS.get(i), next).setup().get();
            assertEquals(BUTTONS[i], buttons(board).size());
        }
    }

    @Test
    public void videosRowViewsThePlaylist() {
        looneytunes home = home();
        // Position 10 is the row after the ten boards, the Videos row, which opens a web address,
        // not a board.
        Intent next = tapRow(home, 10);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://m.youtube.com/#/view_playlist?p=C5632AA44F52C84B", next.getDataString());
    }

    @Test
    public void tapPlaysTheTaggedClipAndCutsOffThePreviousOne() {
        for (Class<? extends Activity> type : BOARDS) {
            Activity board = Robolectric.buildActivity(type).setup().get();
            MediaPlayer previous = null;
            for (Button button : buttons(board)) {
                int before = players.size();
                button.performClick();
                // Each tap must create exactly one new player, so players.get(before) is that
                // tap's player.
                assertEquals(before + 1, players.size());
                MediaPlayer player = players.get(before);
                // The tag holds the raw resource id of the clip the button plays.
                int clip = (Integer) button.getTag();
                String id = board.getResources().getResourceEntryName(button.getId());
                // A button with an entry in CLIP_OF plays the mapped clip, so daffy10 must play
                // despicable; any other button must play the clip whose entry name equals its own
                // id.
                assertEquals(CLIP_OF.getOrDefault(id, id), board.getResources().getResourceEntryName(clip));
                assertEquals(clip, shadowOf(player).getSourceResId());
                assertEquals(State.STARTED, shadowOf(player).getState());
                // Once the next tap creates a player, the previous one must have been released,
                // not just stopped.
                if (previous != null) assertEquals(id, State.END, shadowOf(previous).getState());
                previous = player;
            }
        }
    }

    @Test
    public void finishedClipReleasesItsPlayer() {
        for (Class<? extends Activity> type : BOARDS) {
            Activity board = Robolectric.buildActivity(type).setup().get();
            List<Button> buttons = buttons(board);
            buttons.get(0).performClick();
            // Two seconds passes the one-second length from setUp, so the completion callback runs
            // and must release the player.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(State.END, shadowOf(players.get(players.size() - 1)).getState());
            // The next tap releases the finished player again and still plays.
            buttons.get(1).performClick();
            assertEquals(State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        }
    }

    @Test
    public void longPressSavesTheClipAsRingtoneOrNotification() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "SellaBex");
        for (Class<? extends Activity> type : BOARDS) {
            // Clearing the folder before each board makes that board's first save create the
            // folders again.
            delete(root);
            Activity board = Robolectric.buildActivity(type).setup().get();
            String ext = MP3_BOARDS.contains(type) ? ".mp3" : ".ogg";
            // The first save makes each folder, the ones after it write into the existing folder.
            for (Button button : buttons(board)) {
                for (int option = 0; option < 2; option++) {
                    AlertDialog menu = longPress(button);
                    assertEquals(button.getText().toString(), shadowOf(menu).getTitle().toString());
                    ListView items = menu.getListView();
                    assertEquals("Save as Ringtone", items.getAdapter().getItem(0).toString());
                    assertEquals("Save as Notification", items.getAdapter().getItem(1).toString());
                    // Item 0 saves a ringtone and item 1 a notification, matching the subfolder
                    // chosen below.
                    items.performItemClick(null, option, option);
                    File saved = new File(root, "Looney_Toons/" + (option == 0 ? "ringtones/" : "notifications/")
                            + button.getText() + ext);
                    byte[] clip = board.getResources().openRawResource((Integer) button.getTag()).readAllBytes();
                    // A non-empty clip keeps the byte comparison from passing on two empty files.
                    assertTrue(saved.toString(), clip.length > 0);
                    assertArrayEquals(saved.toString(), clip, Files.readAllBytes(saved.toPath()));
                    // The media scanner is asked to scan the saved file, not told that storage was mounted.
                    List<Intent> sent = shadowOf(board).getBroadcastIntents();
                    // Only the most recent broadcast is checked, the one sent by this save.
                    Intent scan = sent.get(sent.size() - 1);
                    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
                    assertEquals(Uri.fromFile(saved), scan.getData());
                }
            }
        }
    }

    @Test
    public void saveFailsWhenTheFolderOrTheFileCannotBeMade() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "SellaBex");
        for (Class<? extends Activity> type : BOARDS) {
            // createNewFile returns true only if nothing named SellaBex exists, which the delete
            // at the end of each pass ensures; a plain file there keeps the folders from being
            // made.
            assertTrue(root.createNewFile());
            Activity board = Robolectric.buildActivity(type).setup().get();
            Button button = buttons(board).get(0);
            MenuItem ringtone = (MenuItem) longPress(button).getListView().getAdapter().getItem(0);
            // A false result means the save failed; the file checks after it show it was left
            // empty and was not replaced by a folder.
            assertFalse(type.getName(), board.onContextItemSelected(ringtone));
            assertTrue(root.isFile());
            assertEquals(0, root.length());
            // The folder is there, but a folder of the file's name stands where the file would go.
            delete(root);
            File inTheWay = new File(root, "Looney_Toons/ringtones/" + button.getText()
                    + (MP3_BOARDS.contains(type) ? ".mp3" : ".ogg"));
            // A directory with the target's exact name makes writing the file fail even though its
            // folders exist.
            assertTrue(inTheWay.mkdirs());
            assertFalse(type.getName(), board.onContextItemSelected(ringtone));
            // An empty directory shows the failed save left nothing behind inside it.
            assertEquals(0, inTheWay.list().length);
            delete(root);
        }
    }

    @Test
    public void leavingABoardReleasesThePlayerAndFinishes() {
        for (Class<? extends Activity> type : BOARDS) {
            ActivityController<? extends Activity> playing = Robolectric.buildActivity(type).setup();
            buttons(playing.get()).get(0).performClick();
            MediaPlayer player = players.get(players.size() - 1);
            // Pausing must both release the playing clip and finish the board, so a board never
            // keeps sounding after it is left.
            playing.pause();
            assertEquals(State.END, shadowOf(player).getState());
            assertTrue(playing.get().isFinishing());
            playing.stop();
            // A board left before any tap has no player to release.
            ActivityController<? extends Activity> silent = Robolectric.buildActivity(type).setup();
            // Pausing with no player yet must still finish the board without failing.
            silent.pause();
            assertTrue(silent.get().isFinishing());
            silent.stop();
        }
    }

    private static looneytunes home() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("app.sellabex.looneytunes");
        try {
            // The launcher class is found by name from the launch intent, so the test follows
            // whichever activity the manifest marks as launcher.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            return (looneytunes) Robolectric.buildActivity(type, launch).setup().get();
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded fails the test as an assertion, not as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static Intent tapRow(looneytunes home, int position) {
        ListView list = home.getListView();
        // A fresh row view is built for the click, and position and id are passed as the same
        // number.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns the intent the click started and takes it off the shadow's queue, so the next
        // tap sees only its own intent.
        return shadowOf(home).getNextStartedActivity();
    }

    private static AlertDialog longPress(Button button) {
        // performLongClick returns true only if a handler used the long press, and the dialog it
        // opened is then the most recent one.
        assertTrue(button.performLongClick());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<Button> buttons(Activity board) {
        List<Button> found = new ArrayList<>();
        collect(board.getWindow().getDecorView(), found);
        return found;
    }

    /**
     * Views are visited depth-first with each parent before its children, so buttons come back in
     * layout order; tests rely on this for get(0) and get(1).
     */
    private static void collect(View view, List<Button> found) {
        if (view instanceof Button) found.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and delete removes the file itself.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        // The result of delete is not checked, so a path that does not exist is passed over
        // quietly.
        file.delete();
    }
}
