package be.pelvivel.tagline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
* New Fortune-activity of the Tagline application.
* The layout will be displayed empty and the user can input the new cookie. 
* When done, the cookie can be saved in the external file by pressing the 
* 'New Fortune'-button.
*
*/
public class NewFortuneActivity extends Activity {   
   /**
    * Dialog ids are per activity, so this value need not differ from MainActivity's ids.
    */
   private static final int ERROR = 0;
   private String error_message;
   
   /** Sets the content view.
     * @param icicle
     */
   @Override
   public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      setContentView(R.layout.newcookie);
      Button button = (Button) findViewById(R.id.newFortune);
      button.setOnClickListener(new View.OnClickListener() {

         public void onClick(View view) {
            EditText field = (EditText) findViewById(R.id.fortuneText);
            // finish() runs only after a successful save. On error the activity stays open with
            // the entered text intact.
            try{
               FortuneCookie.addFortuneCookie(field.getText().toString());
               finish();
            } catch (FCException ex) {
               Logger.getLogger(NewFortuneActivity.class.getName()).log(Level.SEVERE, null, ex);
               // Must be set before showDialog, because onCreateDialog reads it when building the
               // dialog.
               error_message = ex.getMessage();
               removeDialog(ERROR);
               showDialog(ERROR);
            }
         }
      });
   }

   /** Creates the <code>Dialog</code> that is shown on error.
     * 
     * @param id int indicating the type of dialog to generate.
     * @return <code>Dialog</code> to display in the UI.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            case ERROR:
                result = createErrorDialog(error_message);
                break;
            default:
                result = null;
        }
        return result;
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
