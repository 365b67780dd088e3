package be.pelvivel.tagline;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class for Fortune Cookie file and cookie management.
 * 
 */
public final class FortuneCookie {    
    /** Filename of the cookies file. */
    public static final String FILENAME = "taglines.txt";
    /** Separator char which delimits each cookie in the cookies file. */
    private static final String SEPARATOR = "%";

    /** Copies the stock fortune cookie file from the assets directory
     * to a file on the external directory.
     * 
     * If the file is not found or an I/O error occurs while transferring the
     * file an <code>FCException</code> is thrown.
     * @param activity Current activity.
     * @throws FCException
     */
    public static void copyAssetToCookieFile(Activity activity) throws FCException {
        // Fails before any asset is opened when external storage is not mounted for writing.
        checkStorage();
        AssetManager assets = activity.getAssets();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = assets.open(FILENAME);
            File file = getCookiesFile();
            // Opened without append, so an existing cookies file is replaced by the stock content.
            out = new FileOutputStream(file);
            int read = 0;
            byte[] bytes = new byte[2048];
            while ((read = in.read(bytes)) != -1) {
                // Only the bytes filled by this read are written; the final chunk is usually
                // shorter than 2048.
                out.write(bytes, 0, read);
            }            
            out.flush();
        } catch (IOException e) {
            throw new FCException("Could not write to taglines file.",e);
        } finally {
            // Close failures are logged rather than thrown, so an FCException from the copy still
            // reaches the caller.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(FortuneCookie.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /** Adds a new fortune cookie to the end of the existing cookie file.
     * On errors the method throws an <code>FCException</code> containing
     * an error message.
     * @param taglineText String containing the tagline text.
     * @exception FCException if the cookie could not be added
     */
    public static void addFortuneCookie(String taglineText) throws FCException {
        // Empty text is rejected; a null argument is not handled here.
        if (taglineText.length() == 0) {
            throw new FCException("No text entered.");
        }
        File file = getCookiesFile();
        boolean fileExists = true;

        if (!file.exists()) {
            fileExists = false;
            try {
                boolean result = file.createNewFile();
                if (!result) {
                    throw new FCException("Could not create taglines file "
                            + file.getCanonicalPath());
                }
            } catch (IOException ex) {
                try{
                    throw new FCException("Could not create taglines file "
                        + file.getCanonicalPath(),ex);
                } catch (IOException e) {
                    Logger.getLogger(FortuneCookie.class.getName()).log(Level.SEVERE, null, e);
                }
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            // The separator goes on its own line before the new text only when the file already
            // existed, so a new file starts with the first cookie and no separator. For example, a
            // file holding "a" plus new text "b" becomes "a\n%\nb".
            if (fileExists) {
                taglineText = "\n" + SEPARATOR + "\n" + taglineText;
            }                                
            // Encoded with the platform default charset.
            out.write(taglineText.getBytes());
            out.flush();
        } catch (FileNotFoundException ex) {
            throw new FCException("File not found.",ex);
        } catch (IOException e) {
            throw new FCException("Could not write to taglines file.",e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                throw new FCException("Could not close taglines file.",ex);
            }                
        }
    }
    
    /** Deletes the fortune cookie from the external storage. */
    public static void deleteCookieFile() {
        File file = null;
        try {
            file = getCookiesFile();
        } catch (FCException ex) {
            Logger.getLogger(FortuneCookie.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (file != null) {
            file.delete();
        }
    }
    
    /** Checks if the external storage is available for reading and writing.
     * The method will generate an error message and throw an exception if the
     * external storage isn't ready for I/O. 
     * @throws FCException if the storage could not be accessed
     */
    private static void checkStorage() throws FCException {
        String state = Environment.getExternalStorageState();       
        // Throws unless the state is exactly MEDIA_MOUNTED, so read-only media is rejected.
        if (!(Environment.MEDIA_MOUNTED.equals(state)) || 
             (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
            throw new FCException("Could not access external media.");
        }
    }
    
    /** Gets a <code>File</code> pointing at the <code>FILENAME</code> file
     * located at the application's external directory.
     * It returns a valid reference even if the file doesn't exist.
     * @return <code>File</code> to the application's cookies file.
     * @throws FCException if the storage could not be accessed
     */
    private static File getCookiesFile() throws FCException {
        // Every public method reaches storage through here, so each one fails with FCException
        // when storage is not writable.
        checkStorage();
        File parent = Environment.getExternalStorageDirectory();
        File path =
                new File(parent.getAbsolutePath() + "/Android/data/be.pelvivel.tagline/files/");
        if (!path.exists()) {
            // Creates the directory as a side effect, even for read-only callers such as
            // isTaglineFileExists.
            path.mkdirs();
        }
        File file = new File(path, FILENAME);        
        return file;
    }

    /** Determines if the taglines file exists.
     * @return <code>true</code> if the file exists, <code>false</code> otherwise.
     */
    public static boolean isTaglineFileExists() throws FCException {
        File file = getCookiesFile();
        return (file.exists());
    }
    
    /** Returns a random fortune cookie chosen from the external cookiesFile file.
     * @return <code>String</code> containing the fortune cookie.
     * @exception FCException if cookie could not be read from file. 
     */
    public static String getFortuneCookie() throws FCException {
        File file = getCookiesFile();
        if (!file.exists()) {
            throw new FCException("Taglines file not found.");
        } else if (file.length() == 0) {
            throw new FCException("Taglines file is empty.");
        }

        FileReader reader = null;
        try {
            reader = new FileReader(file);
        } catch (FileNotFoundException ex) {
            throw new FCException("Taglines file not found.",ex);
        }
        BufferedReader buffer = new BufferedReader(reader);
        
        String line = null;
        int cookies = 0;
        try {
            // First pass counts separator lines only; a line must equal "%" exactly to count.
            while ((line = buffer.readLine()) != null) {
                if (line.equals(SEPARATOR)) {
                    cookies++;
                }
            }
            buffer.close();
            reader = new FileReader(file); // create new reader
            buffer = new BufferedReader(reader);
            
            // N separators delimit N + 1 cookies, so pick falls in 0..N. For example,
            // "a\n%\nb\n%\nc" has 2 separators, 3 cookies and pick in 0..2.
            Random generator = new Random(System.currentTimeMillis());
            int pick = (cookies != 0) ? (generator.nextInt(cookies + 1)) : 0;
            // Reset so the second pass counts which cookie the current line belongs to.
            cookies = 0;            
            StringBuffer sb = new StringBuffer();
            while ((line = buffer.readLine()) != null) {
                if (line.equals(SEPARATOR)) {
                    cookies++;
                    continue;
                }
                // Lines are collected only while inside the chosen cookie; reading stops once past
                // it. Each line gets a trailing newline.
                if (cookies == pick) {
                    sb.append(line);
                    sb.append("\n");
                } else if (cookies > pick) {
                    break;
                }
            }
            return sb.toString();
        } catch (IOException ex) {
            throw new FCException("Error while reading tagline.",ex);
        } finally {
            try {
                buffer.close();
            } catch (IOException ex) {
                throw new FCException("Could not close reader.",ex);
            }                
        }            
    }
}
