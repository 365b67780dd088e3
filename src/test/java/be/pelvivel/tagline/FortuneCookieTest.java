/*
 * Tests the FortuneCookie calls that read and add taglines, using the taglines file on
 * Robolectric's emulated external storage. Every test first marks that storage as mounted. The
 * file is then either put in place by starting MainActivity or built by hand with
 * addFortuneCookie. The path, the raw file read and the split of the stock file into taglines all
 * come from MainActivityTest, so both classes check the same file.
 */
package be.pelvivel.tagline;

import static be.pelvivel.tagline.MainActivityTest.cookiesFile;
import static be.pelvivel.tagline.MainActivityTest.read;
import static be.pelvivel.tagline.MainActivityTest.stockTaglines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules of the taglines file that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FortuneCookieTest {
    @Before
    public void mount() {
        // Each test gets fresh shadow state, so the mounted state must be set again before every
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Passes only when getFortuneCookie throws FCException carrying exactly this message; if a
     * tagline comes back, fail ends the test instead.
     */
    private static void assertFails(String message) {
        try {
            FortuneCookie.getFortuneCookie();
            fail("no FCException");
        } catch (FCException ex) {
            assertEquals(message, ex.getMessage());
        }
    }

    @Test
    public void pickNeverReturnsASeparatorAndReachesEveryTagline() throws Exception {
        // Starting MainActivity copies the stock file to the cookies path, so every pick below is
        // drawn from the stock taglines.
        Robolectric.setupActivity(MainActivity.class);
        List<String> stock = stockTaglines();
        Set<String> seen = new HashSet<>();
        // The loop stops when every stock tagline has come back or after 20000 ms; the final
        // assert fails in the second case. With duplicate stock taglines, seen could never reach
        // stock.size().
        long deadline = System.currentTimeMillis() + 20000;
        while (seen.size() < stock.size() && System.currentTimeMillis() < deadline) {
            String tagline = FortuneCookie.getFortuneCookie();
            // Each pick must end in one newline, and cutting it off must give a whole stock entry,
            // so "a\n" must match the entry "a"; a separator or a fragment fails.
            assertTrue(tagline, tagline.endsWith("\n"));
            assertTrue(tagline, stock.contains(tagline.substring(0, tagline.length() - 1)));
            seen.add(tagline);
            Thread.sleep(1); // the pick is seeded with the time in milliseconds
        }
        assertEquals(stock.size(), seen.size());
    }

    @Test
    public void taglineAddedToAMissingFileStartsItWithoutSeparator() throws Exception {
        // No activity starts here, so the file does not exist yet: the first add writes "a" alone,
        // and the second puts "\n%\n" before "b", with no newline at the end.
        FortuneCookie.addFortuneCookie("a");
        FortuneCookie.addFortuneCookie("b");
        assertEquals("a\n%\nb", read(cookiesFile()));
    }

    @Test
    public void missingOrEmptyFileCannotBeRead() throws Exception {
        // Before anything creates the file the not-found message comes; createNewFile then leaves
        // a zero-length file, which gives the empty message instead.
        assertFails("Taglines file not found.");
        cookiesFile().createNewFile();
        assertFails("Taglines file is empty.");
    }
}
