/*
 * Tests the screen for adding a tagline. MainActivity is started first so that the stock file is
 * in place, and each test reads that file before submitting. The submit helper fills the text
 * field and clicks the button. The tests then check the file, whether the screen is finishing and
 * the latest dialog.
 */
package be.pelvivel.tagline;

import static be.pelvivel.tagline.MainActivityTest.cookiesFile;
import static be.pelvivel.tagline.MainActivityTest.dialogMessage;
import static be.pelvivel.tagline.MainActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The job of the 'New cookie' screen: a typed tagline is appended, an empty one refused. */
@RunWith(RobolectricTestRunner.class)
public class NewFortuneActivityTest {
    private NewFortuneActivity activity;

    @Before
    public void startBehindMainActivity() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starting MainActivity first creates the stock file, so read(cookiesFile()) has something
        // to read before a submit.
        Robolectric.setupActivity(MainActivity.class);
        activity = Robolectric.setupActivity(NewFortuneActivity.class);
    }

    private void submit(String text) {
        ((EditText) activity.findViewById(R.id.fortuneText)).setText(text);
        activity.findViewById(R.id.newFortune).performClick();
    }

    @Test
    public void typedTaglineIsAppendedAndTheScreenCloses() throws Exception {
        String before = read(cookiesFile());
        submit("hello");
        // The new tagline goes after a separator line at the end of the old contents, with no
        // newline after it.
        assertEquals(before + "\n%\nhello", read(cookiesFile()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldShowsErrorAndKeepsScreenAndFile() throws Exception {
        String before = read(cookiesFile());
        submit("");
        assertEquals("No text entered.", dialogMessage());
        // A refused entry must keep the screen open and leave the file unchanged byte for byte.
        assertFalse(activity.isFinishing());
        assertEquals(before, read(cookiesFile()));
    }

    @Test
    public void secondErrorDialogShowsTheSecondMessage() {
        submit("");
        // The first submit shows "No text entered."; storage is then unmounted, so the second
        // submit fails on the media. Because dialogMessage reads only the latest dialog, this
        // checks that the new dialog carries the new message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        submit("hello");
        assertEquals("Could not access external media.", dialogMessage());
    }
}
