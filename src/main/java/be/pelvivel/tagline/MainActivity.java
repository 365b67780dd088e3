package be.pelvivel.tagline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Main activity of the Fortune Cookie application.
 * The layout will display a randomly chosen fortune cookie.
 * If file containing the fortune cookies has not been found in
 * external storage the stock file will be copied from the application's
 * assets. <code>FCException</code> are caught and will generate an
 * error dialog when occuring.
 * 
 */
public class MainActivity extends Activity {   
    /** Message for onCreateDialog() to generate a 'About' dialog.*/
    private static final int ABOUT = 0;
    /** Message for onCreateDialog() to generate an 'Error' dialog.*/
    private static final int ERROR = 1;
    private String error_message;

    /** Sets the display and generates a random cookie.
     * 
     * The file containing the fortunes is copied from the assets directory if
     * it doesn't exists yet.
     * Next a random fortune is chosen and the <code>TextView</code> of the
     * layout is set. An <code>setOnClickListener</code> is set to be able to get
     * a new random fortune when the layout has been touched.
     * @param icicle
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main);
        View layout = findViewById(R.id.layout);
        // The stock file is copied only when none exists, so cookies added by the user survive
        // restarts.
        try {
            if (!FortuneCookie.isTaglineFileExists()) {
                FortuneCookie.copyAssetToCookieFile(this);
            }
        } catch (FCException ex) {
            Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
            // Must be set before showDialog, because onCreateDialog reads it.
            error_message = ex.getMessage();
            // Execution continues after a failed copy; the read below then raises its own error.
            removeDialog(ERROR);
            showDialog(ERROR);
        }                
        TextView fortune = (TextView) findViewById(R.id.fortuneText);
        try {
            fortune.setText(FortuneCookie.getFortuneCookie());
        } catch (FCException ex) {
            Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
            error_message = ex.getMessage();
            removeDialog(ERROR);
            showDialog(ERROR);
        }
        // The file is read again on every touch, so cookies added in NewFortuneActivity appear
        // without a restart.
        layout.setOnClickListener(new View.OnClickListener() {

             public void onClick(View view) {
                 TextView fortune = (TextView) findViewById(R.id.fortuneText);
                 try {
                    fortune.setText(FortuneCookie.getFortuneCookie());
                 } catch (FCException ex) {
                     Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
                     // Android creates a managed dialog once per id and then reuses it, so ERROR is
                     // removed first to be created anew with this message.
                     error_message = ex.getMessage();
                     removeDialog(ERROR);
                     showDialog(ERROR);
                 }
             }    
        });
    }

    /** Sets the options menu.
     * @param menu
     * @return <code>true</code>
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    /** Determines the selected menu item and process it accordingly. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Returning true marks the item as handled; unknown items go to the superclass.
            case R.id.newcookie:
                Intent intent = new Intent(this, NewFortuneActivity.class);
                startActivity(intent);
                result = true;
                break;
            case R.id.about:
                result = true;
                showDialog(ABOUT);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /** Creates the <code>Dialog</code> that is shown on either 'About' or
     * error.
     * Depending on the <code>id</code> the proper message is chosen.
     * 
     * @param id int indicating the type of dialog to generate.
     * @return <code>Dialog</code> to display in the UI.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            case ABOUT:
                result = createAboutDialog();
                break;            
            case ERROR:
                result = createErrorDialog(error_message);
                break;
            default:
                // An unknown id yields no dialog.
                result = null;
        }
        return result;
    }

    /** Creates the 'About' dialog.
     * @return <code>Dialog</code> with 'about' message.
     */
    private Dialog createAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Tagline v0.1\n" + "Example Author (c) 2011");
        return builder.create();
    }

    /** Creates an 'Error'-dialog with the given <code>String message</code>.
     * @param message <code>String</code> containing the error message.
     * @return <code>Dialog</code> The error dialog
     */
    private Dialog createErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        return builder.create();
    }        
}
