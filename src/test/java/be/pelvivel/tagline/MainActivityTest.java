/*
 * Tests what MainActivity does on start, on a tap, from its options menu and when storage is
 * unmounted. Starting it must copy the stock assets file to the cookies path unless a file is
 * already there, and then show one tagline. The static helpers are shared by the other test
 * classes: the expected file path, an exact UTF-8 read, the stock file split into taglines and the
 * text of the latest dialog. Every test first marks storage as mounted, and the error test then
 * overrides that before it starts the activity.
 */
package be.pelvivel.tagline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The jobs of the launcher screen: start, tap, menu, errors and a fresh copy of the stock file. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The path is resolved against the working directory of the test run, so the stock file is
     * read straight from the source tree, not through the app.
     */
    static final File STOCK = new File("src/main/assets/taglines.txt");

    /**
     * This is where the tests expect the taglines file: under the shadow external storage
     * directory, in the app's files folder, named by FortuneCookie.FILENAME.
     */
    static File cookiesFile() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/be.pelvivel.tagline/files/" + FortuneCookie.FILENAME);
    }

    /**
     * Reads the bytes unchanged, so the comparisons also see whether there is a final newline.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static List<String> stockTaglines() throws Exception {
        // Splits on the separator line "\n%\n", so "a\n%\nb" gives ["a", "b"]; a newline at the
        // end of the file would stay on the last tagline.
        return Arrays.asList(read(STOCK).split("\n%\n"));
    }

    static String dialogMessage() {
        // Only the latest dialog counts, so when two are shown the earlier message can no longer
        // be checked.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private String shown(MainActivity activity) {
        // The shown text keeps the newline that getFortuneCookie puts at the end of each tagline.
        return ((TextView) activity.findViewById(R.id.fortuneText)).getText().toString();
    }

    @Test
    public void startCopiesStockFileAndShowsOneOfItsTaglines() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The copy must match the stock file byte for byte; the shown text has its final newline
        // stripped before it is looked up among the stock taglines.
        assertEquals(read(STOCK), read(cookiesFile()));
        assertTrue(stockTaglines().contains(shown(activity).replaceAll("\n$", "")));
    }

    @Test
    public void startKeepsAnExistingFile() throws Exception {
        // A file holding only "mine" exists before start, and start must leave it as it is and
        // show that single tagline.
        FortuneCookie.addFortuneCookie("mine");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("mine", read(cookiesFile()));
        assertEquals("mine\n", shown(activity));
    }

    @Test
    public void tapShowsATaglineReadAfresh() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The file is swapped after start for one holding only "fresh", so the tap passes only if
        // it reads the file again.
        FortuneCookie.deleteCookieFile();
        FortuneCookie.addFortuneCookie("fresh");
        activity.findViewById(R.id.layout).performClick();
        assertEquals("fresh\n", shown(activity));
    }

    /** The options menu as MainActivity fills it. */
    private MenuItem menuItem(MainActivity activity, int id) {
        // The PopupMenu gives an empty Menu for the activity to fill, with no action bar needed;
        // findItem then picks the item by its id.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.layout)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    @Test
    public void menuNewCookieStartsNewFortuneActivity() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A true result means the item was handled; the started intent is then taken from the
        // shadow's record.
        assertTrue(activity.onOptionsItemSelected(menuItem(activity, R.id.newcookie)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFortuneActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuAboutShowsTheAboutDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.onOptionsItemSelected(menuItem(activity, R.id.about)));
        // Only the start of the about text is checked, so the rest may change.
        assertTrue(dialogMessage().startsWith("Tagline v0.1"));
    }

    @Test
    public void unmountedStorageShowsTheErrorDialog() {
        // This overrides the mounted state from mount before the activity starts, so the start
        // cannot reach storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("Could not access external media.", dialogMessage());
    }

    @Test
    public void deletedFileIsCopiedAgainOnTheNextStart() throws Exception {
        FortuneCookie.addFortuneCookie("mine");
        // The file is deleted after it holds "mine", so the next start must copy the stock file
        // again rather than find the old one.
        FortuneCookie.deleteCookieFile();
        assertFalse(cookiesFile().exists());
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(read(STOCK), read(cookiesFile()));
    }
}
