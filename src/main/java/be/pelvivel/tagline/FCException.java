package be.pelvivel.tagline;

/**
 * Checked exception whose message is shown directly to the user in the error dialogs of both
 * activities.
 */
public class FCException extends Exception {
     public static final String BUNDLE_MESSAGE = "ErrorMessage";

    /** Initialized a new FCException containing error message.
     * @param detailMessage String error message
     */
    public FCException(String detailMessage) {
        super(detailMessage);
    }

    /** Initialized a new FCException containing error message and a
     * detailed exception.
     * @param detailMessage Error message
     * @param ex Exception containing details
     */
    public FCException(String detailMessage, Throwable ex) {
        super(detailMessage, ex);
    }    
    
}
