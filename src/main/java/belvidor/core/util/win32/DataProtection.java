/*
 * Encrypts and decrypts byte arrays through native routines in the post_win32 library, which the
 * description above ties to the Win32 DPAPI, and exposes them as static protect and unprotect
 * overloads. The static initializer loads the library once, before any native routine can be
 * called, and ends the process if loading fails. The one-argument overloads pass null entropy and
 * the two-argument overloads pass entropy from the caller. The test main decrypts
 * entropy-protected data by passing the same entropy back.
 */
package belvidor.core.util.win32;

import java.io.IOException;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DllUnableToLoadFatal;
import belvidor.core.util.Convert;
import belvidor.core.util.DynamicLibrary;
import belvidor.core.util.XFailedToLoadDynamicLibrary;

/**
 *  The DataProtection class provides a simple way to protect and
 *  unprotect data using the Win32 DPAPI.
 *
 */
public class DataProtection
{
    /**
     * Holds the loaded library so the native methods declared below can bind to its routines; it
     * is set once during class initialization.
     */
    private static DynamicLibrary post_win32_dll;

    /*---[ Initialization ]-------------------------------------------------*/
    static
    {
        try
        {
            post_win32_dll = new DynamicLibrary("post_win32");
        }
        catch (XFailedToLoadDynamicLibrary e)
        {
            // A failure to load is recorded as a fatal event before the messages and exit below.
            // The event carries the exception and the application name as contexts, with the
            // library name and a description as its arguments.
            EventRecorder.recordEvent(new DllUnableToLoadFatal(
                new AContext[] {
                new ExceptionContext(e),
                new ApplicationContext(App.getName())},
                new String[] {e.getLibraryName(),"Belvidor Win32 Utility Routines"}));
            System.err.println("Failed to load the library '"+e.getLibraryName()+"'");
            System.err.println("Required Win32 routines are not available,");
            System.err.println("this application will terminate.");
            // Exits with status 1, so the class never finishes initializing without its native
            // routines.
            System.exit(1);
        }
        catch (Throwable e)
        {
            // Any other failure while loading is also recorded and printed, and then ends the
            // process the same way.
            EventRecorder.recordEvent(e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /*---[ Constructors ]---------------------------------------------------*/
    private DataProtection()
    {
    }

    /*---[ Public methods ]-------------------------------------------------*/

    /**
     * Decrypt (unprotect).
     *
     */
    public static byte[] unprotect(byte[] ciphertext) throws IOException
    {
        // Null entropy means only the ciphertext itself goes to the native routine.
        return unprotectData(ciphertext,null);
    }

    /**
     * Decrypt (unprotect) using extra entropy.
     *
     */
    public static byte[] unprotect(byte[] ciphertext,byte[] entropy) throws IOException
    {
        return unprotectData(ciphertext,entropy);
    }

    /*---[ Private methods ]------------------------------------------------*/

    /**
     * Native Win32 routine
     *
     */
    private native static byte[] unprotectData(byte[] ciphertext,byte[] entropy) throws IOException;

    /*---[ Testing ]--------------------------------------------------------*/
    public static void main(String[] args)
    {
        try
        {
            String s;
            String entropy_s;
            byte[] entropy,enc,dec;

            s = "Mary had a little lamb";
            System.out.println("In ["+s+"]");

            // --- WITHOUT ENTROPY
            System.out.println("------[ No Entropy ]-------------------------------------");
            // Runs a round trip without entropy. The string is converted to bytes, protected and
            // printed as hex, then unprotected and converted back, so the Dec line should match
            // the In line.
            enc = protect(Convert.getData(s));
            System.out.println("Enc ["+Convert.toStringHex(enc)+"]");
            dec = unprotect(enc);
            System.out.println("Dec ["+Convert.getString(dec)+"]");
            // --- WITH ENTROPY
            System.out.println("------[ With Entropy ]-----------------------------------");
            entropy_s = "SecondaryEntropy";
            entropy = Convert.getData(entropy_s);
            enc = protect(Convert.getData(s),entropy);
            System.out.println("Enc ["+Convert.toStringHex(enc)+"]");
            // The same entropy bytes given to protect are passed here, as DPAPI needs them to
            // decrypt.
            dec = unprotect(enc,entropy);
            System.out.println("Dec ["+Convert.getString(dec)+"]");
            System.out.println("---------------------------------------------------------");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Encrypt (protect).
     *
     */
    public static byte[] protect(byte[] plaintext) throws IOException
    {
        // Both protect overloads fix ui_forbidden to true and local_machine to false, and callers
        // cannot change either flag.
        return protectData(plaintext,null,true,false);
    }

    /**
     * Encrypt (protect) using extra entropy.
     *
     */
    public static byte[] protect(byte[] plaintext,byte[] entropy) throws IOException
    {
        return protectData(plaintext,entropy,true,false);
    }

    /**
     * Native Win32 routine
     *
     */
    private native static byte[] protectData(byte[] plaintext,
                                             byte[] entropy,
                                             boolean ui_forbidden,
                                             boolean local_machine) throws IOException;
}
