/*
 * Runs an interactive console tool that reads menu choices and values from standard input and uses
 * the crypto configuration manager and DES key objects to create, load, copy, export, clear and
 * delete keys and to generate or verify PINs, PVVs, CVVs and MACs. main loops over a numbered menu
 * and calls one private static operation per choice. Each operation gathers its inputs through
 * getInputString, getInputInCaps, getInputInt or a menu picker, resolves keys by name through
 * crypto_cfg_manager or getDesKey, and prints the outcome. The static fields crypto_cfg_manager
 * and current_hsm are shared by the operations, and current_hsm is set only once main enters the
 * menu branch. Key space reloads and key pad loading send McmRequest messages to the HSM, using
 * key space variants read from the database, while small protected helpers convert between hex
 * ASCII and one-value-per-byte arrays and between shorts and big-endian bytes.
 */
package belvidor.core.crypto;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import belvidor.core.crypto.impl.mcm.DesIpek;
import belvidor.core.crypto.impl.mcm.McmDesKeyImpl;
import belvidor.core.crypto.impl.mcm.McmMsgFactory;
import belvidor.core.crypto.impl.mcm.McmRequest;
import belvidor.core.crypto.impl.mcm.McmResponse;
import belvidor.core.crypto.impl.rg7000.DesRG7000Bdk;
import belvidor.core.crypto.impl.rg7000.DesRtks;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;

/**
 *  A simple command-line CryptoManager and DesKey maintenance program.
 */

final class CryptoUtils
{

    /**
     * current hsm in use
     */

    private static HsmType current_hsm = null;

    /**
     * crypto configuration manager
     */

    private static CryptoCfgManager crypto_cfg_manager = CryptoManager.getStaticConfiguration();

    /**
     * DesKeyTranslateSwitchOverKeys
     */
    private static void DesKeyTranslateSwitchOverKeys() throws Exception
    {
        // The menu numbers quoted in this warning must match the switch cases in main (22 switches
        // over, 23 restores), so renumbering the menu means editing this text as well.
        System.out.println("***********");
        System.out.println("* WARNING *");
        System.out.println("***********");
        System.out.println("Changing your Storage Master Key is a potentially ");
        System.out.println("dangerous operation that should not be carried out without ");
        System.out.println("the support of Belvidor engineers. ");
        System.out.println();
        System.out.println("This operation will: ");
        System.out.println("  1. Replace your live keys with the newly translated keys.");
        System.out.println("You may use operation 23 to restore the original keys. ");
        System.out.println();

        // An empty line comes back from getInputString as null, not as an empty string, and is
        // refused by the check below like any other wrong word.
        String prompt = getInputString("the word'" + "proceed" + "' to translate the keys");
        // equals is called on the literal, so a null prompt compares false instead of throwing;
        // the match is exact and case-sensitive, so Proceed or proceed with a trailing space is
        // refused.
        if ("proceed".equals(prompt))
        {
            // A fresh DesKeyTranslator is built for each call; the warning text of item 21 says
            // that item fills the translation store whose keys this switch-over puts live, so item
            // 21 is meant to run first.
            DesKeyTranslator deskey_translator = new DesKeyTranslator();
            System.out.print("Switching over keys...");
            deskey_translator.switchOver();
            System.out.println(" done.");
        }
        else
        {
            // Echoing the entry lets the operator spot a typo or stray space, since nothing short
            // of the exact word carries out the switch-over.
            System.out.println("You entered: " + prompt);
            System.out.println("The operation was NOT carried out.");
        }
    }

    /**
     * DesKeyTranslateRestorePreviousKeys
     */
    private static void DesKeyTranslateRestorePreviousKeys() throws Exception
    {
        System.out.println("***********");
        System.out.println("* WARNING *");
        System.out.println("***********");
        System.out.println("Changing your Storage Master Key is a potentially ");
        System.out.println("dangerous operation that should not be carried out without ");
        System.out.println("the support of Belvidor engineers. ");
        System.out.println();
        System.out.println("This operation will: ");
        System.out.println("  1. Restore your live keys to the state they were in before the last switch over.");
        System.out.println("You may use Operation 22 to switch back to the new keys again. ");
        System.out.println();

        // The same exact, case-sensitive match on proceed guards the restore; a null from an empty
        // line is refused.
        String prompt = getInputString("word 'proceed' to translate the keys");
        if ("proceed".equals(prompt))
        {
            // restore is the counterpart of switchOver: per the warning text it puts back the keys
            // saved before the last switch-over, and item 22 can switch forward again afterwards.
            DesKeyTranslator deskey_translator = new DesKeyTranslator();
            System.out.print("Restoring original keys...");
            deskey_translator.restore();
            System.out.println(" done.");
        }
        else
        {
            System.out.println("You entered: " + prompt);
            System.out.println("The operation was NOT carried out.");
        }
    }

    /**
     * Reads a line from standard input and interprets its digits as a
     * decimal number.
     */
    private static int getInputInt(String prompt)
    {
        // Every character other than CR, LF and the end of input is counted as a digit by
        // subtracting '0', so only plain digits give the intended number. An empty line gives 0.
        int choice = 0;
        // The initial value only gives c a definite value; the do-while reads a byte before c is
        // first tested.
        int c = 1;

        System.out.print(prompt + ": ");

        do
        {
            try
            {
                // System.in.read returns one byte as 0 to 255, or -1 at end of input; a read
                // failure is mapped to -1 so the loop ends as if input were exhausted.
                c = System.in.read();
            }
            catch (java.io.IOException e)
            {
                c = -1;
            }

            // Carriage returns are skipped, so a line ending in "\r\n" gives the same value as one
            // ending in "\n". The end of input ends the line.
            if (c != '\r' && c != '\n' && c != -1)
            {
                // For input 42 the loop gives 0*10+4 = 4, then 4*10+2 = 42. A minus sign adds
                // '-'-'0' = -3, so -5 gives -3*10+5 = -25, and the letter a adds 49, so 1a gives
                // 59. Very long inputs wrap around in int arithmetic.
                choice *= 10;
                choice += (c - '0');
            }
        } while (c != '\n' && c != -1);

        // The menu pickers and main rely on 0 for an empty line, so Enter alone at the main menu
        // selects Exit and ends the program.
        return choice;
    }

    /**
     * DesKeyCreate
     */
    private static void DesKeyCreate() throws XCrypto
    {
        // Prompts run in this fixed order before anything touches the configuration; an empty
        // parent name becomes null, which is what is passed on as the parent of a key with no
        // parent.
        String name          = getInputString("DesKey's name");
        String parent_name   = getInputString("DesKey's parent name (just Enter if no parent)");
        DesKeyType type      = getDesKeyType();
        DesKeyLength key_length  = getKeyLength();
        Parity parity        = getDesKeyParity();
        DesKeyVariant variant = getVariant();

        // Only KVP, BDK and double-length KWA keys are asked for this value; every other type gets
        // 0. Menu choice n is stored as n-1, so for a KVP choosing option 2 gives 1.
        int key_type_specific_info = getKeySpecificTypeInfo(type, key_length);

        DesKey key;

        // Each branch calls the matching factory on crypto_cfg_manager, always passing false for
        // the same boolean argument. Which further prompts follow depends on the type: only KEK
        // asks for a storage scheme, only KWP and CUSTOM ask for a PIN block format, and only KEK,
        // KWP, KWA and CUSTOM ask for a domain.
        if (type == DesKeyType.KEK)
        {
            DesKeyDomain domain = getDomain();
            // getStorageScheme reads current_hsm, which main set from the default HSM type, so it
            // can only prompt when that type is HsmType.RACAL.
            int storage_scheme = getStorageScheme(key_length, domain);
            key = crypto_cfg_manager.newKek(name, parent_name, key_length, parity, domain, false, current_hsm, variant, storage_scheme);
        }
        else if (type == DesKeyType.KWP)
        {
            PinBlockFormat pin_block_format = getDesKeyPinBlockFormat();
            DesKeyDomain domain = getDomain();
            key = crypto_cfg_manager.newKwp(name, parent_name, key_length, parity, domain, pin_block_format, false, variant);
        }
        else if (type == DesKeyType.KWA)
        {
            DesKeyDomain domain = getDomain();
            // This call passes null where the KEK, CAK, CUSTOM, EMK and ECK branches pass
            // current_hsm, and it carries the specific-info value, so a double-length KWA keeps
            // the chosen option as 0, 1 or 2.
            key = crypto_cfg_manager.newKwa(name, parent_name, key_length, parity, domain, false, null, variant, key_type_specific_info);
        }
        else if (type == DesKeyType.KVP)
        {
            // Value 1 comes from menu option 2, which selects newKvpIbm; both option 1 (stored as
            // 0) and option 3 (stored as 2) fall through to newKvpVisa.
            if (key_type_specific_info == 1)
            {
                key = crypto_cfg_manager.newKvpIbm(name, parent_name, key_length, parity, false, variant);
            }
            else
            {
                key = crypto_cfg_manager.newKvpVisa(name, parent_name, key_length, parity, false, variant);
            }
        }
        else if (type == DesKeyType.KVC)
        {
            key = crypto_cfg_manager.newKvc(name, parent_name, key_length, parity, false, variant);
        }
        else if (type == DesKeyType.BDK)
        {
            // The BDK branch uses crypto_cfg_manager.getDefaultHsmType() rather than current_hsm;
            // in the interactive menu both hold the same value because main sets current_hsm from
            // that call. The specific-info value is 0, 1 or 2 per the default, single- or
            // double-length IPEK options.
            key = crypto_cfg_manager.newBdk(name, parent_name, key_length, parity, false, crypto_cfg_manager.getDefaultHsmType(), variant, key_type_specific_info);
        }
        else if (type == DesKeyType.CAK)
        {
            key = crypto_cfg_manager.newCak(name, parent_name, key_length, parity, false, current_hsm, variant);
        }
        else if (type == DesKeyType.CUSTOM)
        {
            PinBlockFormat pin_block_format = getDesKeyPinBlockFormat();
            DesKeyDomain domain = getDomain();
            // The unique class id is stored with the key; getDesKey reads it back through
            // getCustomClassUniqueName to fetch the matching custom implementation.
            String unique_name = getInputString("Custom key unique class id");
            key = crypto_cfg_manager.newCustomDesKey(name, parent_name, key_length, type, parity, domain, pin_block_format, false, current_hsm, variant, unique_name);
        }
        else if (type == DesKeyType.EMK)
        {
            key = crypto_cfg_manager.newEmk(name, parent_name, key_length, parity, false, current_hsm, variant);
        }
        else if (type == DesKeyType.ECK)
        {
            key = crypto_cfg_manager.newEck(name, parent_name, key_length, parity, false, current_hsm, variant);
        }

        // OK is printed only if a factory returned; an XCrypto from a factory is not caught in
        // this method, so it reaches main's catch, which prints it and ends the program.
        System.out.println("OK");
    }

    /**
     * DesKeyGenerateVisaPin
     */
    private static void DesKeyGenerateVisaPin() throws XCrypto
    {
        // The prompt accepts a key or group name, looked up as a Visa KVP group, and kvp_index
        // selects within it; the 0 to 6 range is only stated in the prompt.
        String kvp_name = getInputString("Visa KVP key or group name");
        int kvp_index   = getInputInt("KVP Index (0 to 6)");
        String pan      = getInputString("Pan (up to 19 numeric ASCII chars)");
        // Both StringBuffers are out-parameters that generatePin fills; the capacity of 4 is an
        // initial size, not a limit on the result length.
        StringBuffer pvv = new StringBuffer(4);
        StringBuffer pin_in_clear = new StringBuffer(4);

        try
        {
            DesKvpVisaGroup key = crypto_cfg_manager.getKvpVisaGroup(kvp_name);
            key.generatePin(kvp_index, pan, pvv, pin_in_clear);
            System.out.println("New PIN: " + pin_in_clear);
            System.out.println("New PVV: " + pvv);
        }
        catch (Exception e)
        {
            // Any exception from the lookup or from generatePin prints only its text, without a
            // stack trace, and control returns to the menu.
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyTranslateDukptPinWithDerivedIpek
     */
    private static void DesKeyTranslateDukptPinWithDerivedIpek() throws XCrypto
    {
        String name           = getInputString("BDK Key name");
        // Hex fields go through getInputInCaps so lower-case input is upper-cased before the key
        // objects see it; the key names and the PAN are taken as typed.
        String key_serial_nr  = getInputInCaps("Key Serial number as 16 hex (ASCII) chars");
        String pin            = getInputInCaps("DUKPT encrypted PIN block (16 digit Hex ASCII chars)");
        String dst_name       = getInputString("Dest KWP Key's name");
        String pan            = getInputString("Pan (up to 19 numeric ASCII chars)");

        try
        {
            // The BDK itself receives the serial number, so the IPEK is derived inside
            // translateDukptPinWithDerivedIpek; item 51 starts from a stored IPEK instead.
            DesBdk bdk = crypto_cfg_manager.getBdk(name);
            DesKwp dst_kwp = crypto_cfg_manager.getKwp(dst_name);
            String pin_res = bdk.translateDukptPinWithDerivedIpek(key_serial_nr, pin, dst_kwp, pan);
            System.out.println("New PIN block: " + pin_res);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
            // Both the exception text and its stack trace are printed, and the menu then carries
            // on.
            e.printStackTrace();
        }
    }

    /**
     * DesKeyGenerateIBMPin
     */
    private static void DesKeyGenerateIBMPin()
    {
        String name = getInputString("IBM KVP name");
        // nr_digits is used as given both as the capacity of the two buffers below and as the PIN
        // length; the 4 to 12 range is only stated in the prompt. A negative value, such as from
        // typing -4, makes the StringBuffer constructor throw before the try, so the exception
        // reaches main and ends the program.
        int nr_digits = getInputInt("number of digits (4 - 12)");
        String pan = getInputString("Pan (up to 19 numeric ASCII chars)");
        // An empty line becomes null rather than an empty string, which is how the prompt's none
        // option reaches generatePin.
        String pin_offset = getInputInCaps("Pin offset (none or 4 to 12 digit Hex ASCII chars)");
        StringBuffer new_pin_offset = new StringBuffer(nr_digits);
        StringBuffer pin_in_clear = new StringBuffer(nr_digits);

        try
        {
            DesKvpIbm key = crypto_cfg_manager.getKvpIbm(name);

            // generatePin writes the clear PIN and the new offset into the two buffers; only their
            // contents after the call are printed.
            key.generatePin(nr_digits, pan, pin_offset, new_pin_offset, pin_in_clear);

            System.out.println("New PIN: " + pin_in_clear);
            System.out.println("New PIN offset: " + new_pin_offset);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyVerifyVisaPin
     */
    private static void DesKeyVerifyVisaPin() throws XCrypto
    {
        // The KWP named first is looked up and handed to verifyPin along with the encrypted block;
        // the PIN block and PVV are upper-cased hex.
        String kwp_name = getInputString("KWP key name");
        String kvp_name = getInputString("Visa KVP key or group name");
        int kvp_index   = getInputInt("KVP Index (0 to 6)");

        String pin      = getInputInCaps("Encrypted PIN block (16 Hex ASCII chars)");
        String pan      = getInputString("Pan (up to 19 numeric ASCII chars)");
        String pvv      = getInputInCaps("Pin Verification Value (4 Hex ASCII chars)");

        try
        {
            DesKwp kwp = crypto_cfg_manager.getKwp(kwp_name);
            DesKvpVisaGroup kvp = crypto_cfg_manager.getKvpVisaGroup(kvp_name);

            // A false result prints the failure line, while any exception prints its text instead,
            // so the operator can tell a mismatch from an error.
            if (kvp.verifyPin(kvp_index, pan, pvv, pin, kwp))
            {
                System.out.println("PIN verified successfully");
            }
            else
            {
                System.out.println("PIN verify failed");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyRtksValidateTranReqWithoutPin
     */
    private static void DesKeyRtksValidateTranReqWithoutPin() throws XCrypto
    {
        String name = getInputString("RTKS key name");
        String pan = getInputString("PAN");

        // The printed layout is guidance for the operator only; the message string goes through
        // Convert.getData as typed and all parsing is left to validateTransactionRequest.
        System.out.println("The message to validate should contain:");
        System.out.println("  the PAN (terminated by a non-numeric character) and");
        System.out.println("  the MAC as the last 8 characters of the message.");

        String msg_s = getInputString("Message to validate");

        try
        {
            // getCustomDesKey is asked for DesRtks.UNIQUE_NAME and the result is cast to DesRtks;
            // if the returned object is not a DesRtks the cast throws ClassCastException, which
            // the catch prints.
            DesRtks rtks = (DesRtks)crypto_cfg_manager.getCustomDesKey(name, DesRtks.UNIQUE_NAME);
            StringBuffer out_mac_residue = new StringBuffer();

            // On success the residue is printed so it can be typed into the request MAC residue
            // prompt of items 34 and 35.
            if (rtks.validateTransactionRequest(pan, Convert.getData(msg_s), out_mac_residue))
            {
                System.out.println("MAC residue: " + out_mac_residue);
            }
            else
            {
                System.out.println("Validate request without PIN failed validation");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Utility method for getting the Storage Scheme of a key
     */
    private static int getStorageScheme(DesKeyLength key_length, DesKeyDomain domain)
    {
        // Under HsmType.RACAL a single-length key gets 0, a TERMINAL key gets 1 without asking, a
        // ZONE key (listed as NETWORK by getDomain) asks, and a NONE domain gets 0. Any other HSM
        // type returns 0 at once.
        if (current_hsm != HsmType.RACAL)
        {
            return 0;
        }

        if (key_length == DesKeyLength.SINGLE)
        {
            return 0;
        }

        if (domain == DesKeyDomain.TERMINAL)
        {
            return 1;
        }

        if (domain != DesKeyDomain.ZONE)
        {
            return 0;
        }

        // Only 0 or 1 ends the loop; any other number, including one built from letters, reprints
        // the options. An empty line reads as 0, so Enter alone selects NONE.
        while (true)                // keep looping until something is returned
        {                           // the user is also informed of his options
            System.out.println("Storage Scheme: ");
            System.out.println(" 0. NONE");
            System.out.println(" 1. ENABLED");

            switch (getInputInt("Please select the storage scheme by entering a number"))
            {
                case 0:  return 0;
                case 1:  return 1;
            }
        }
    }

    /**
     * Utility method for getting a DesKeyVariant
     */
    private static DesKeyVariant getVariant()
    {
        // Option 2, printed as RG7000, returns DesKeyVariant.RACAL; an empty line reads as 0 and
        // picks NONE, and any number outside 0 to 2 repeats the menu.
        while (true)                // keep looping until something is returned
        {                           // the user is also informed of his options
            System.out.println("DesKey Variant: ");
            System.out.println(" 0. NONE");
            System.out.println(" 1. ATALLA");
            System.out.println(" 2. RG7000");

            switch (getInputInt("Please select the variant type by entering a number"))
            {
                case 0:  return DesKeyVariant.NONE;
                case 1:  return DesKeyVariant.ATALLA;
                case 2:  return DesKeyVariant.RACAL;
            }
        }
    }

    /**
     * Entry point: runs the interactive menu, or only reloads the key
     * spaces when started with -ReloadKeySpaces.
     */
    public static void main(String[] args)
    {
        // The event source is registered before any other work, for both the -ReloadKeySpaces path
        // and the menu.
        EventRecorder.registerEventSource("Transaction Manager");

        try
        {
            // The flag is matched case-insensitively and only as the first argument; with it the
            // program reloads once and exits without setting current_hsm or showing the menu.
            if (args != null && args.length > 0 && "-ReloadKeySpaces".equalsIgnoreCase(args[0]))
            {
                reloadKeySpaces();
            }
            else
            {
                // current_hsm is set once here and decides both which extra items are listed and
                // whether DesKeyCreate asks for a storage scheme; it does not change while the
                // menu runs.
                current_hsm = crypto_cfg_manager.getDefaultHsmType();

                // Starting at 1 only lets the loop run the first time; each pass replaces the
                // value with the user's choice.
                int choice = 1;

                while (choice != 0)
                {
                    System.out.println("");
                    System.out.println("=======================================");
                    System.out.println("Crypto Command Line Utility");
                    System.out.println("=======================================");
                    System.out.println("   1. Create a new key");
                    System.out.println("   2. Create new key as copy of another");
                    System.out.println("   3. Clear a key");
                    System.out.println("   4. Delete a key");
                    System.out.println("   5. Generate a key");
                    System.out.println("   6. Load a key in the clear");
                    System.out.println("   7. Load an encrypted key (import)");
                    System.out.println("   8. Load by copying a key");
                    System.out.println("   9. Get key value under parent (export)");
                    System.out.println("  10. Authenticate a message");
                    System.out.println("  11. Translate a PIN");
                    System.out.println("  12. Derive IPEK and Translate Dukpt PIN");
                    System.out.println("  13. Generate an IBM PIN");
                    System.out.println("  14. Generate a VISA PIN");
                    System.out.println("  15. Generate an IBM Pin Offset");
                    System.out.println("  16. Generate a VISA Pvv");
                    System.out.println("  17. Verify an IBM PIN");
                    System.out.println("  18. Verify a VISA PIN");
                    System.out.println("  19. Generate a CVV");
                    System.out.println("  20. Verify a CVV");
                    System.out.println("  21. Key Storage: Translate Keys from old KSK to new KSK");
                    System.out.println("  22. Key Storage: Switch over to newly translated keys");
                    System.out.println("  23. Key Storage: Rollback last key switch over");
                    System.out.println("  24. Derive IPEK and Authenticate a message");
                    System.out.println("  25. Load weak PINs");

                    // Only the listing depends on the HSM type; the switch below still dispatches
                    // 30 to 38 and 50 to 53 whatever HSM is in use, and items 50, 52 and 53 then
                    // return quietly when isIncognito is false for the default type.
                    if (current_hsm == HsmType.RACAL)
                    {
                        System.out.println("  30. RTKS: Validate request without PIN");
                        System.out.println("  31. RTKS: Validate request with PIN (acquirer)");
                        System.out.println("  32. RTKS: Validate request with PIN (issuer)");
                        System.out.println("  33. RTKS: Validate admin request");
                        System.out.println("  34. RTKS: Translate response from issuer");
                        System.out.println("  35. RTKS: Generate response");
                        System.out.println("  36. RTKS: Verify confirmation");
                        System.out.println("  37. Derive IPEK and Authenticate message (8 byte MAC)");
                        System.out.println("  38. Derive IPEK and Authenticate message (8 byte MAC, KSN descriptor)");
                    }
                    else if (isIncognito(current_hsm))
                    {
                        System.out.println("  50. Reload key spaces");
                        System.out.println("  51. Translate DUKPT PIN, given an IPEK");
                        System.out.println("  52. Load key using key pad");
                        System.out.println("  53. Load SMK seeds with Key Entry Device");
                    }

                    System.out.println("   0. Exit");
                    System.out.println("=======================================");

                    // An empty line returns 0 here and ends the loop just like typing 0; numbers
                    // with no case fall to default and redisplay the menu.
                    choice = getInputInt("Please select an item by entering a number");

                    // Each case prints a heading and calls one operation. Most operations catch
                    // their own errors, but any exception that escapes one, such as an XCrypto
                    // from DesKeyCreate or a database or HSM error from reloadKeySpaces, leaves
                    // the loop through the outer catch and ends the program.
                    switch (choice)
                    {
                        case 0:  break;
                        case 1:  System.out.println("--Create a new key--");
                                 DesKeyCreate();
                                 break;
                        case 2:  System.out.println("--Create new key by copying--");
                                 DesKeyCopyToNew();
                                 break;
                        case 3:  System.out.println("--Clear a key--");
                                 DesKeyClear();
                                 break;
                        case 4:  System.out.println("--Delete a key--");
                                 DesKeyDelete();
                                 break;
                        case 5:  System.out.println("--Generate a key--");
                                 DesKeyGenerate();
                                 break;
                        case 6:  System.out.println("--Load key in the clear--");
                                 DesKeyLoadClear();
                                 break;
                        case 7:  System.out.println("--Load an encrypted key (import)--");
                                 DesKeyLoadEncrypted();
                                 break;
                        case 8:  System.out.println("--Load by copying a key--");
                                 DesKeyCopyToOld();
                                 break;
                        case 9:  System.out.println("--Get key value under parent (export)--");
                                 DesKeyExport();
                                 break;
                        case 10: System.out.println("--Calculate MAC--");
                                 DesKeyAuthMsg();
                                 break;
                        case 11: System.out.println("--Translate a PIN--");
                                 DesKeyTranslatePin();
                                 break;
                        case 12: System.out.println("--Derive IPEK and Translate Dukpt PIN--");
                                 DesKeyTranslateDukptPinWithDerivedIpek();
                                 break;
                        case 13: System.out.println("--Generate IBM PIN--");
                                 DesKeyGenerateIBMPin();
                                 break;
                        case 14: System.out.println("--Generate VISA PIN--");
                                 DesKeyGenerateVisaPin();
                                 break;
                        case 15: System.out.println("--Generate IBM Pin Offset--");
                                 DesKeyGenerateIBMPinOffset();
                                 break;
                        case 16: System.out.println("--Generate VISA Pvv--");
                                 DesKeyGenerateVisaPvv();
                                 break;
                        case 17: System.out.println("--Verify IBM PIN--");
                                 DesKeyVerifyIBMPin();
                                 break;
                        case 18: System.out.println("--Verify VISA PIN--");
                                 DesKeyVerifyVisaPin();
                                 break;
                        case 19: System.out.println("--Generate CVV--");
                                 DesKeyGenerateCvv();
                                 break;
                        case 20: System.out.println("--Verify CVV--");
                                 DesKeyVerifyCvv();
                                 break;
                        case 21: System.out.println("--Translate Keys from old KSK to new KSK--");
                                 DesKeyTranslateFromOldtoNewKsk();
                                 break;
                        case 22: System.out.println("-- Switch over to newly translated keys --");
                                 DesKeyTranslateSwitchOverKeys();
                                 break;
                        case 23: System.out.println("-- Rollback last key switch over --");
                                 DesKeyTranslateRestorePreviousKeys();
                                 break;
                        case 24: System.out.println("--Derive IPEK and Calculate Dukpt MAC--");
                                 DesKeyAuthMsgUsingDukptDerivedIpek();
                                 break;
                        case 25: System.out.println("--Load weak PINs--");
                                 HsmFunctionsLoadWeakPins();
                                 break;
                        case 30: System.out.println("--RTKS: Validate request without PIN--");
                                 DesKeyRtksValidateTranReqWithoutPin();
                                 break;
                        case 31: System.out.println("--RTKS: Validate request with PIN (acquirer)--");
                                 DesKeyRtksvalidateTransactionRequestAq();
                                 break;
                        case 32: System.out.println("--RTKS: Validate request with PIN (issuer)--");
                                 DesKeyRtksValidateTranReqWithPinCi();
                                 break;
                        case 33: System.out.println("--RTKS: Validate admin request--");
                                 DesKeyRtksValidateAdminReq();
                                 break;
                        case 34: System.out.println("--RTKS: Translate response from issuer--");
                                 DesKeyRtksTranslateRspWithAuthFromCi();
                                 break;
                        case 35: System.out.println("--RTKS: Generate response--");
                                 DesKeyRtksGenerateResponse();
                                 break;
                        case 36: System.out.println("--RTKS: Verify confirmation--");
                                 DesKeyRtksVerifyConfirmation();
                                 break;
                        case 37: System.out.println("--RG7000: Derive IPEK and Calculate 8 byte DUKPT MAC--");
                                 DesRG7000KeyAuthMsgUsingDukptDerivedIpek();
                                 break;
                        case 38: System.out.println("--RG7000: Derive IPEK and Calculate 8 byte DUKPT MAC (KSN descriptor)--");
                                 DesRG7000KeyAuthMsgUsingDukptDerivedIpekKsnDesc();
                                 break;
                        case 50: System.out.println("--Reload key spaces--");
                                 reloadKeySpaces();
                                 break;
                        case 51: System.out.println("--Translate Dukpt PIN, given IPEK--");
                                 DesKeyTranslateDukptPin();
                                 break;
                        case 52: System.out.println("--Load key using key pad--");
                                 DesKeyLoadFromKeyPad();
                                 break;
                        case 53: System.out.println("--Load SMK seeds with Key Entry Device--");
                                 LoadSMKSeedsFromKeyPad();
                                 break;
                        default: // do nothing
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Reaching here ends main: the exception text is printed and the menu is not shown
            // again.
            System.out.println("Exception: " + e.toString());
        }
    }

    /**
     * DesKeyAuthMsgUsingDukptDerivedIpek
     */
    private static void DesKeyAuthMsgUsingDukptDerivedIpek() throws XCrypto
    {
        String bdk_name = getInputString("BDK Key name");
        String key_serial_nr = getInputInCaps("Key Serial number as 16 hex (ASCII) chars");
        // The message is taken as hex ASCII, upper-cased and converted by Convert.getData before
        // the try, so any exception from that conversion is outside the catch below and would
        // reach main.
        String msg = getInputInCaps("Message (hex ASCII chars)");
        byte[] msg_bytes = Convert.getData(msg);

        try
        {
            DesBdk bdk = crypto_cfg_manager.getBdk(bdk_name);
            // The BDK receives the serial number and the message bytes and returns the MAC as
            // text; items 37 and 38 do the same through a DesRG7000Bdk.
            String mac = bdk.authenticate(key_serial_nr, msg_bytes);

            System.out.println("MAC: " + mac);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * DesKeyRtksValidateTranReqWithPinCi
     */
    private static void DesKeyRtksValidateTranReqWithPinCi() throws XCrypto
    {
        String name = getInputString("RTKS key name");
        String pan = getInputString("PAN");

        System.out.println("The message to validate should contain:");
        System.out.println("  the PAN (terminated by a non-numeric character) and");
        System.out.println("  the MAC as the last 8 characters of the message.");

        // Same flow as item 30, with the same message layout described to the operator.
        String msg_s = getInputString("Message to validate");

        try
        {
            DesRtks rtks = (DesRtks)crypto_cfg_manager.getCustomDesKey(name, DesRtks.UNIQUE_NAME);
            StringBuffer out_mac_residue = new StringBuffer();

            // validateTransactionRequestCi is used here; unlike item 31, no PIN block offset is
            // asked for.
            if (rtks.validateTransactionRequestCi(pan, Convert.getData(msg_s), out_mac_residue))
            {
                System.out.println("MAC residue: " + out_mac_residue);
            }
            else
            {
                System.out.println("Validate request with PIN (issuer) failed validation");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyGenerateCvv
     */
    private static void DesKeyGenerateCvv() throws XCrypto
    {
        String name = getInputString("KVC key name");
        String pan         = getInputString("Pan (up to 19 numeric ASCII chars)");
        // Expiry date and service code are passed as typed; the YYMM and three-digit formats are
        // only stated in the prompts.
        String expiry_date = getInputString("Expiry date (YYMM)");
        String service_code = getInputString("Service code (3 digits)");

        try
        {
            DesKvc kvc = crypto_cfg_manager.getKvc(name);
            // The service code is wrapped in ServiceRestrictionCode inside the try, so any
            // exception from that constructor is printed by the catch.
            String cvv = kvc.generateCvv(pan, expiry_date, new ServiceRestrictionCode(service_code));

            System.out.println("CVV: " + cvv);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Sends the key spaces stored in the database to the HSM.
     */
    private static void reloadKeySpaces() throws Exception
    {
        // Only reload key spaces if an IncoGnito HSM is in use
        //
        if (!isIncognito(crypto_cfg_manager.getDefaultHsmType()))
        {
            // Returning silently means the -ReloadKeySpaces flag and item 50 do nothing on other
            // HSM types; this check uses the configured default rather than current_hsm because
            // current_hsm is unset on the command-line path.
            return;
        }

        // The same timeout value is passed to every sendAndReceive call below.
        final int MCM_TIMEOUT = 8000;

        // Key spaces are read from the database before connecting to the HSM; each element is a
        // String[11] from getMcmKeySpaces, with index 0 the key space and 1 to 10 the variants in
        // the order sent below.
        Vector key_space = getMcmKeySpaces();
        ICryptoConnection hsm_conn = crypto_cfg_manager.getConnectionToHsmService();

        for (int i=0; i < key_space.size(); i++)
        {
            String[] ks = (String[]) key_space.elementAt(i);

            // Create a message code 135 request for the key space
            //
            McmRequest req = McmMsgFactory.newRequest();
            // A new request and response are created for each key space, so no state carries from
            // one key space to the next.
            McmResponse rsp = McmMsgFactory.newResponse();

            // Each key space is sent twice: first a message code 135 request naming only the key
            // space, then a message code 001 request carrying its ten variants, built on the same
            // req object.
            req.putField("Message Code", "135");
            req.putField("CRC 16"      , "0000");
            req.putField("Key space"   , ks[0]); // this being the first field
                                                 // in this array

            // send the request, ignoring any failure
            //
            try
            {
                // Any failure of the 135 exchange is swallowed, so the 001 request is still sent
                // for the key space.
                hsm_conn.sendAndReceive(req.toMsg(), MCM_TIMEOUT);
            }
            catch (Exception e) {}

            // now send a message code 001 request with the key space variants
            //
            req.putField("Message Code", "001");
            req.putField("CRC 16"      , "0000");
            req.putField("Key space"   , ks[0]);
            // ks[1] to ks[10] come from columns 3 to 12 of the stored procedure's result and are
            // null where those columns are SQL NULL, since ResultSet.getString returns null for
            // them.
            req.putField("KEK variant" , ks[1]);
            req.putField("KWA variant" , ks[2]);
            req.putField("KWP variant" , ks[3]);
            req.putField("KVP variant" , ks[4]);
            req.putField("Type 4 variant" , ks[5]);
            req.putField("Type 5 variant" , ks[6]);
            req.putField("Type 6 variant" , ks[7]);
            req.putField("Type 7 variant" , ks[8]);
            req.putField("Type 8 variant" , ks[9]);
            // Unlike the 135 exchange, a failure of the 001 send or of rsp.fromMsg below is not
            // caught, so it ends the loop and propagates to the caller; key spaces after the
            // failing one are not sent.
            req.putField("Type 9 variant" , ks[10]);

            // send the request
            //
            rsp.fromMsg(hsm_conn.sendAndReceive(req.toMsg(), MCM_TIMEOUT));
        }
    }

    /**
     * Utility method for getting a DesKey's parity
     */
    private static Parity getDesKeyParity()
    {
        // Options map 0 to ODD, 1 to EVEN and 2 to NONE; since an empty line reads as 0, Enter
        // alone picks ODD.
        while (true)                // keep looping until something is returned
        {                           // the user is also informed of his options
            System.out.println("DesKey Parity: ");
            System.out.println(" 0. ODD");
            System.out.println(" 1. EVEN");
            System.out.println(" 2. NONE");

            switch (getInputInt("Please select the key's parity by entering a number"))
            {
                case 0:  return Parity.ODD;
                case 1:  return Parity.EVEN;
                case 2:  return Parity.NONE;
            }
        }
    }

    /**
     *  Converts part of an array of UBCD {@link byte}s to an {@link
     *  String} of hex ASCII {@link char}s.  All the hex A-F characters
     *  in the returned <code>String</code> will be upper case.
     *
     *  @param  ubcd    A byte array from which UBCD {@link byte}s will be
     *                  taken.
     *  @param  offset  The index of the first UBCD {@link byte} to
     *                  be converted.
     *  @param  nb      The number of UBCD {@link byte}s to
     *                  convert.
     *
     *  @return  The hex ASCII representation of the converted
     *           {@link byte}s.  If there are no {@link byte}s to
     *           convert, an empty String will be returned.
     *
     *  @throws  NullPointerException       if <code>ubcd</code> is
     *                                      <code>null</code>
     *  @throws  ArrayIndexOutOfBoundsException
     *                                      if the <code>offset</code> and
     *                                      <code>nb</code> indexes part
     *                                      of the <code>byte</code>
     *                                      array that does not exist.
     */
    protected static String getHexInAsciiFromUbcd(byte[] ubcd, int offset, int nb)
    {
        // Each input byte holds one value and becomes one character: 7 gives '7' (7 + '0'), 11
        // gives 'B' (11 - 10 + 'A'). A negative byte also takes the first branch and gives a
        // character below '0', and values above 15 give letters past 'F'.
        StringBuffer buf = new StringBuffer(nb);
        // offset is advanced in place as the loop index, so upper_limit fixes the end first; for
        // offset 2 and nb 3 the indexes 2, 3 and 4 are read.
        int upper_limit = offset + nb;

        for ( ; offset < upper_limit; offset++)
        {
            if (ubcd[offset] <= 9)
            {
                buf.append((char)(ubcd[offset] + '0'));
            }
            else
            {
                buf.append((char) (ubcd[offset] - 10 + 'A'));
            }
        }

        return buf.toString();
    }

    /**
     * The same as {@link
     * CryptoUtils#getHexInAsciiFromUbcd(byte[],int,int)} but writes
     * the characters into a caller-supplied array instead of creating
     * a {@link String}.
     *
     *
     * @param buf  The array to which the hexadecimal ASCII string will
     *             be written.
     */
    protected static void getHexInAsciiFromUbcd(byte[] ubcd, int offset, int nb, char[] buf)
    {
        // buf is written from index 0 whatever offset is, so it needs at least nb elements; only
        // ubcd is indexed from offset.
        for (int i = 0; i < nb; i++)
        {
            if (ubcd[offset + i] <= 9)
            {
                buf[i] = (char) (ubcd[offset + i] + '0');
            }
            else
            {
                buf[i] = (char) ((ubcd[offset + i] - 10) + 'A');
            }
        }
    }

    /**
     *  Essentially, a <code>memset</code> for {@link byte} arrays.
     *
     *  @param  array  The array to clear.
     */
    protected static void clearArray(byte[] array)
    {
        // Every element is set to 0 in place, so every holder of this array sees the cleared
        // contents; a null array throws NullPointerException when its length is read.
        int nb = array.length;

        for (int i = 0; i < nb; i++)
        {
            array[i] = 0;
        }
    }

    /**
     * Utility method for creating the appropriate DesKey object based on
     * the key type.
     */
    private static DesKey getDesKey(String name) throws XCrypto
    {
        DesKey key = null;
        // The stored contents are read first only to learn the key's type, length and custom class
        // name; the typed lookup that follows returns the object whose operations the menu items
        // call.
        DesKeyContents key_contents = new DesKeyContents(name);
        DesKeyType type = key_contents.getType();

        if (type == DesKeyType.KEK)
        {
            key =  crypto_cfg_manager.getKek(name);
        }
        else if (type == DesKeyType.KWP)
        {
            key = crypto_cfg_manager.getKwp(name);
        }
        else if (type == DesKeyType.KWA)
        {
            key = crypto_cfg_manager.getKwa(name);
        }
        else if (type == DesKeyType.KVP)
        {
            // KVP keys are told apart by length alone here: SINGLE is fetched with getKvpIbm, any
            // other length with getKvpVisa.
            if (key_contents.getLength() == DesKeyLength.SINGLE)
            {
                key = crypto_cfg_manager.getKvpIbm(name);
            }
            else
            {
                key = crypto_cfg_manager.getKvpVisa(name);
            }
        }
        else if (type == DesKeyType.KVC)
        {
            key = crypto_cfg_manager.getKvc(name);
        }
        else if (type == DesKeyType.BDK)
        {
            key = crypto_cfg_manager.getBdk(name);
        }
        else if (type == DesKeyType.CAK)
        {
            key = crypto_cfg_manager.getCak(name);
        }
        else if (type == DesKeyType.CUSTOM)
        {
            // The custom class name stored with the key picks the implementation; it is the text
            // entered as the unique class id when the key was created through item 1.
            key = crypto_cfg_manager.getCustomDesKey(name, key_contents.getCustomClassUniqueName());
        }
        else if (type == DesKeyType.EMK)
        {
            key = crypto_cfg_manager.getEmk(name);
        }
        else if (type == DesKeyType.ECK)
        {
            key = crypto_cfg_manager.getEck(name);
        }
        else
        {
            // Any type not listed above is rejected with XInvalidConfigData naming the key and the
            // type found.
            throw new XInvalidConfigData(name, "Key type", type.toString());
        }
        return key;
    }

    /**
     * Reads a line from standard input; returns null for an empty line.
     */
    private static String getInputString(String item)
    {
        // Each byte read becomes one char, so multi-byte characters are split into several chars;
        // CR and LF are dropped, and LF or end of input ends the line.
        StringBuffer sb = new StringBuffer();
        int c = 1;

        System.out.print("Please enter the " + item + ": ");

        do
        {
            try
            {
                c = System.in.read();
            }
            catch (IOException e)
            {
                c = -1;
            }

            if (c != '\r' && c != '\n' && c != -1)
            {
                sb.append((char)c);
            }
        } while(c != '\n' && c != -1);

        // An empty line, or end of input before any character, gives null rather than an empty
        // string; callers use this null for the just-Enter options and as the stop signal for
        // manual weak PIN entry. A line of spaces is returned as typed.
        if (sb.length() == 0)
        {
            return null;
        }

        return sb.toString();
    }

    /**
     * DesKeyRtksValidateAdminReq
     */
    private static void DesKeyRtksValidateAdminReq() throws XCrypto
    {
        // The merchant number takes the place of the PAN used by the transaction validations;
        // otherwise the flow matches item 30.
        String name = getInputString("RTKS key name");
        String merch_nr = getInputString("Merchant number");

        System.out.println("The message to validate should contain:");
        System.out.println("  the MAC as the last 8 characters of the message.");

        String msg_s = getInputString("Message to validate");

        try
        {
            DesRtks rtks = (DesRtks)crypto_cfg_manager.getCustomDesKey(name, DesRtks.UNIQUE_NAME);
            StringBuffer out_mac_residue = new StringBuffer();

            if (rtks.validateAdministrationRequest(merch_nr, Convert.getData(msg_s), out_mac_residue))
            {
                System.out.println("MAC residue: " + out_mac_residue);
            }
            else
            {
                System.out.println("Validate admin request failed validation");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Loads a key entered in components on the HSM's key pad.
     */
    private static void DesKeyLoadFromKeyPad() throws Exception
    {
        if (!isIncognito(crypto_cfg_manager.getDefaultHsmType()))
        {
            // On other HSM types the method returns without prompting, so item 52 does nothing
            // there.
            return;
        }

        String name = getInputString("Key name");
        // The component count is sent as the text typed, with no check against the 2 or 3 named in
        // the prompt.
        String nr_components = getInputString("number of components (2 or 3)");
        String expected_check_digits = getInputInCaps("Check digits (just Enter if none)");

        try
        {
            McmRequest req = McmMsgFactory.newRequest();
            DesKey key = getDesKey(name);
            DesKeyContents key_contents = key.getContents();
            // The key space is looked up from the key's variant value; when none is mapped the
            // request falls back to key space "0".
            String key_space = crypto_cfg_manager.getKeySpaceId(key_contents.getVariantType().getValue());

            if (key_space == null)
            {
                key_space = "0";
            }

            req.putField("Message Code", "105");
            req.putField("Key space"   , key_space);
            // Size, type and parity are turned into MCM field values by McmDesKeyImpl helpers from
            // the stored contents of the key.
            req.putField("Key size"    , McmDesKeyImpl.getMcmKeyLength(key_contents.getLength()));
            req.putField("Key type"    , McmDesKeyImpl.getMcmKeyType(key_contents));
            req.putField("Key parity"  , McmDesKeyImpl.getMcmKeyParity(key_contents.getParity()));
            req.putField("Nr components", nr_components);
            req.putField("Show digits", "1");

            // send the request to the HSM
            //
            ICryptoConnection hsm_conn = crypto_cfg_manager.getConnectionToHsmService();
            // McmDesKeyImpl.sendAndReceive is given the key as well as the request, whereas
            // reloadKeySpaces uses the raw connection.
            McmResponse rsp = McmDesKeyImpl.sendAndReceive(key, req, hsm_conn);

            // get the key under KSK and check value from the response,
            // and generate the check digits
            //
            String new_key_under_ksk     = rsp.getField("Key under KSK");
            String new_key_check_value   = rsp.getField("Check value");
            // Check digits are computed from the new key under KSK and its check value over the
            // same connection, before anything is saved.
            String new_check_digits      = McmDesKeyImpl.generateNewCheckDigits(key_contents, key, hsm_conn, new_key_under_ksk, new_key_check_value);

            // if check digits were entered, compare them
            //
            if (expected_check_digits != null)
            {
                // The shorter string must be a prefix of the longer one: expected AB12 against
                // computed AB1234 passes, as does expected AB123456 against AB12, while expected
                // AB13 against AB1234 throws XCheckDigitsFailure.
                if (expected_check_digits.length() <= new_check_digits.length())
                {
                    if (!new_check_digits.startsWith(expected_check_digits))
                    {
                        // throw the appropriate exception
                        //
                        throw new XCheckDigitsFailure(name, expected_check_digits, new_check_digits);
                    }
                }
                else
                {
                    if (!expected_check_digits.startsWith(new_check_digits))
                    {
                        // throw the appropriate exception
                        throw new XCheckDigitsFailure(name, expected_check_digits, new_check_digits);
                    }
                }
            }

            // using accessor methods, set
            // the KSK, check value and check digits
            //
            key_contents.setValueUnderKsk(new_key_under_ksk);
            // With setValueUnderKsk above, these setters only change the in-memory contents;
            // nothing is stored until update() below, and a check-digit mismatch throws before any
            // of them run, so the saved key stays as it was.
            key_contents.setCheckValue(new_key_check_value);
            key_contents.setCheckDigits(new_check_digits);

            // finally save the key contents
            //
            key_contents.update();

            // Any failure in the exchange, the check or the save is printed by the catch instead
            // of OK.
            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Reads a line from standard input in upper case; returns null for
     * an empty line.
     */
    private static String getInputInCaps(String item)
    {
        // Null from an empty line is passed back unchanged so callers can still detect the
        // just-Enter case; otherwise toUpperCase uses the default locale.
        String s = getInputString(item);

        if (s == null)
        {
            return s;
        }

        return s.toUpperCase();
    }

    /**
     * DesKeyRtksTranslateRspWithAuthFromCi
     */
    private static void DesKeyRtksTranslateRspWithAuthFromCi() throws XCrypto
    {
        String name = getInputString("RTKS key name");
        // old_name and zpk_name are optional: an empty line gives null and a blank one trims to
        // empty, and either leaves the matching key null below.
        String old_name = getInputString("Name of previous key (just enter if not required)");
        String pan = getInputString("Pan");
        String auth_parameter = getInputString("Authorization parameter");
        String zpk_name = getInputString("Name of network pin key (just enter if no key");

        // The request MAC residue is typed in as text; items 30 to 33 print one as MAC residue
        // after a successful validation.
        String req_mac_residue = getInputString("Request msg MAC residue");
        String msg = getInputString("Response message");

        try
        {
            DesRtks rtks = (DesRtks)crypto_cfg_manager.getCustomDesKey(name, DesRtks.UNIQUE_NAME);
            DesRtks rtks_prev = null;
            DesKwp zpk = null;

            if (old_name != null && old_name.trim().length() != 0)
            {
                rtks_prev = (DesRtks)crypto_cfg_manager.getCustomDesKey(old_name, DesRtks.UNIQUE_NAME);
            }

            if (zpk_name != null && zpk_name.trim().length() != 0)
            {
                zpk = crypto_cfg_manager.getKwp(zpk_name);
            }

            StringBuffer out_mac_residue = new StringBuffer();
            StringBuffer out_mac = new StringBuffer();

            // The boolean argument is simply whether a network PIN key was named, and rtks_prev
            // may be null; results come back through the two buffers, printed MAC first.
            rtks.translateTransactionResponseFromCi(pan, auth_parameter, (zpk != null), zpk, req_mac_residue, Convert.getData(msg), rtks_prev, out_mac_residue, out_mac);

            System.out.println("Rsp msg MAC: " + out_mac);
            System.out.println("Rsp msg MAC residue: " + out_mac_residue);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesRG7000KeyAuthMsgUsingDukptDerivedIpekKsnDesc
     */
    private static void DesRG7000KeyAuthMsgUsingDukptDerivedIpekKsnDesc() throws XCrypto
    {
        String bdk_name = getInputString("RG7000 BDK Key name");
        // The KSN descriptor is the only input beyond those of item 37 and is passed first to the
        // three-argument authenticate; the three-character length is only stated in the prompt.
        String ksn_descriptor = getInputInCaps("Key Serial Number (KSN) descriptor as 3 hex (ASCII) chars");
        String key_serial_nr = getInputInCaps("Key Serial Number (KSN) as hex (ASCII) chars");
        String msg = getInputInCaps("Message (hex ASCII chars)");
        byte[] msg_bytes = Convert.getData(msg);

        try
        {
            // The custom class is named by a literal here, while the RTKS and IPEK items use the
            // class's UNIQUE_NAME constant; the text must equal the unique class id stored with
            // the key.
            DesRG7000Bdk bdk = (DesRG7000Bdk)crypto_cfg_manager.getCustomDesKey(bdk_name, "CUSTOM DES KEY:RG7000BDK");
            String mac = bdk.authenticate(ksn_descriptor, key_serial_nr, msg_bytes);

            System.out.println("MAC: " + mac);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Loads weak PINs, entered manually or read from a file, into the HSM.
     */
    private static void HsmFunctionsLoadWeakPins() throws XCrypto
    {
        try
        {
            System.out.println("Please select the weak PIN entry method:");
            System.out.println("   1. Manual");
            System.out.println("   2. From file");
            System.out.println("");

            int choice = 0;
            String[] weak_pins_array = null;

            // The loop repeats until 1 or 2 is typed; an empty line reads as 0 and simply asks
            // again.
            while (choice != 1 && choice != 2)
            {
                choice = getInputInt("Please select an item by entering a number");
            }

            System.out.println("");

            if (choice != 1)
            {
                System.out.println("The weak PINs must be in a text file, with a single PIN on a single line.");
                String file_path = null;
                // The path is asked for again while the line is empty, so this prompt cannot be
                // skipped with Enter.
                while (file_path == null)
                {
                    file_path = getInputString("path to the weak PIN file");
                }
                // A file that cannot be opened or read throws XCryptoConfigError, which the catch
                // below prints without loading anything.
                weak_pins_array = loadWeakPinsFromFile(file_path);
            }
            else
            {
                System.out.println("Manually enter the weak PINs (just Enter when done):");
                // Manual entry yields an empty array if the first line is empty, and that array is
                // still passed to loadWeakPins.
                weak_pins_array = loadWeakPinsFromStandardInput();
            }

            HsmFunctions hsm_functions = crypto_cfg_manager.getHsmFunctions();
            // The PINs are sent exactly as typed or read, with no check on length or digits in
            // this method.
            hsm_functions.loadWeakPins(weak_pins_array);
            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyTranslateDukptPin
     */
    private static void DesKeyTranslateDukptPin() throws XCrypto
    {
        String name           = getInputString("IPEK Key name");
        String key_serial_nr  = getInputInCaps("Key Serial number as 16 hex (ASCII) chars");
        String pin            = getInputInCaps("DUKPT encrypted PIN block (16 digit Hex ASCII chars)");
        String dst_name       = getInputString("Dest KWP Key's name");
        String pan            = getInputString("Pan (up to 19 numeric ASCII chars)");

        try
        {
            // Starts from a stored IPEK, fetched as a DesIpek custom key, instead of deriving one
            // from a BDK as item 12 does; the prompts are otherwise the same.
            DesIpek ipek = (DesIpek) crypto_cfg_manager.getCustomDesKey(name, DesIpek.UNIQUE_NAME);
            DesKwp dst_kwp = crypto_cfg_manager.getKwp(dst_name);
            String pin_res = ipek.translateDukptPin(key_serial_nr, pin, dst_kwp, pan);
            System.out.println("New PIN block: " + pin_res);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * DesKeyVerifyIBMPin
     */
    private static void DesKeyVerifyIBMPin() throws XCrypto
    {
        String kwp_name   = getInputString("KWP key name");
        String kvp_name   = getInputString("IBM KVP key name");

        String pin        = getInputInCaps("Encrypted PIN block (16 Hex ASCII chars)");
        String pan        = getInputString("Pan (up to 19 numeric ASCII chars)");
        // Unlike item 13, the offset prompt offers no none option, though an empty line still
        // becomes null and is passed to verifyPin.
        String pin_offset = getInputInCaps("Pin offset (4 to 12 digit Hex ASCII chars)");

        try
        {
            DesKwp kwp = crypto_cfg_manager.getKwp(kwp_name);
            DesKvpIbm kvp = crypto_cfg_manager.getKvpIbm(kvp_name);

            if (kvp.verifyPin(pin, kwp, pan, pin_offset))
            {
                System.out.println("PIN verified successfully");
            }
            else
            {
                System.out.println("PIN verify failed");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * AuthMsg
     */
    private static void DesKeyAuthMsg() throws XCrypto
    {
        String name = getInputString("KWA Key name");
        // The message is taken as typed, not upper-cased, and the 512 limit is only stated in the
        // prompt. An empty line gives null, so msg.length() below throws NullPointerException,
        // which the catch prints.
        String msg = getInputString("Message (max 512 chars)");

        try
        {
            DesKwa key = crypto_cfg_manager.getKwa(name);
            byte[] bytes = new byte[msg.length()];

            bytes = Convert.getData(msg);

            String mac = key.authenticate(bytes);

            System.out.println("MAC: " + mac);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyRtksVerifyConfirmation
     */
    private static void DesKeyRtksVerifyConfirmation() throws XCrypto
    {
        String name = getInputString("RTKS key name");
        // The previous MAC residue is typed in as text; items 34 and 35 print one as Rsp msg MAC
        // residue.
        String prev_mac_residue = getInputString("Previous msg MAC residue");
        String pan = getInputString("Pan");
        String msg = getInputString("Response message");

        try
        {
            DesRtks rtks = (DesRtks)crypto_cfg_manager.getCustomDesKey(name, DesRtks.UNIQUE_NAME);

            // true prints OK, false prints the failure line, and exceptions print their text, so
            // the three outcomes stay distinct.
            if (rtks.validateConfirmation(pan, prev_mac_residue, Convert.getData(msg)))
            {
                System.out.println("OK");
            }
            else
            {
                System.out.println("Validate confirmation failed validation");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesRG7000KeyAuthMsgUsingDukptDerivedIpek
     */
    private static void DesRG7000KeyAuthMsgUsingDukptDerivedIpek() throws XCrypto
    {
        String bdk_name = getInputString("RG7000 BDK Key name");
        String key_serial_nr = getInputInCaps("Key Serial number as 16 hex (ASCII) chars");
        String msg = getInputInCaps("Message (hex ASCII chars)");
        // As in item 24, the hex message is converted before the try, outside the catch below.
        byte[] msg_bytes = Convert.getData(msg);

        try
        {
            DesRG7000Bdk bdk = (DesRG7000Bdk)crypto_cfg_manager.getCustomDesKey(bdk_name, "CUSTOM DES KEY:RG7000BDK");
            String mac = bdk.authenticate(key_serial_nr, msg_bytes);

            System.out.println("MAC: " + mac);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * DesKeyVerifyCvv
     */
    private static void DesKeyVerifyCvv() throws XCrypto
    {
        String name = getInputString("KVC key name");
        String pan         = getInputString("Pan (up to 19 numeric ASCII chars)");
        String expiry_date = getInputString("Expiry date (YYMM)");
        String service_code = getInputString("Service code (3 digits)");
        // The CVV is passed as typed to verifyCvv; the three-digit length is only stated in the
        // prompt.
        String cvv = getInputString("CVV (3 digits)");

        try
        {
            DesKvc kvc = crypto_cfg_manager.getKvc(name);

            if (kvc.verifyCvv(pan, expiry_date, new ServiceRestrictionCode(service_code), cvv))
            {
                System.out.println("CVV verified successfully");
            }
            else
            {
                System.out.println("CVV failed verification");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyRtksGenerateResponse
     */
    private static void DesKeyRtksGenerateResponse() throws XCrypto
    {
        String name = getInputString("RTKS key name");
        // Takes the same inputs as item 34 except the network PIN key; a blank previous key name
        // leaves rtks_prev null.
        String old_name = getInputString("Name of previous key (just enter if not required)");
        String pan = getInputString("Pan");
        String auth_parameter = getInputString("Authorization parameter");
        String req_mac_residue = getInputString("Request msg MAC residue");
        String msg = getInputString("Response message");

        try
        {
            DesRtks rtks = (DesRtks)crypto_cfg_manager.getCustomDesKey(name, DesRtks.UNIQUE_NAME);
            DesRtks rtks_prev = null;

            if (old_name != null && old_name.trim().length() != 0)
            {
                rtks_prev = (DesRtks)crypto_cfg_manager.getCustomDesKey(old_name, DesRtks.UNIQUE_NAME);
            }
            StringBuffer out_mac_residue = new StringBuffer();
            StringBuffer out_mac = new StringBuffer();

            // generateTransactionResponse fills out_mac and out_mac_residue, which are printed in
            // that order.
            rtks.generateTransactionResponse(pan, auth_parameter, req_mac_residue, Convert.getData(msg), rtks_prev, out_mac_residue, out_mac);

            System.out.println("Rsp msg MAC: " + out_mac);
            System.out.println("Rsp msg MAC residue: " + out_mac_residue);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Utility method to check whether we are using IncoGnito
     */
    private static boolean isIncognito(HsmType type)
    {
        // This single test, true for three HsmType constants, gates the 50 to 53 menu listing and
        // the key space reload, key pad and SMK seed operations.
        return type == HsmType.MCM
               || type == HsmType.TSM410
               || type == HsmType.TSM310;
    }

    /**
     * Utility method for getting a DesKey domain
     */
    private static DesKeyDomain getDomain()
    {
        // Option 2 is printed as NETWORK but returns DesKeyDomain.ZONE, the domain
        // getStorageScheme prompts for; an empty line reads as 0 and picks NONE.
        while (true)                // keep looping until something is returned
        {                           // the user is also informed of his options
            System.out.println("DesKey Domains: ");
            System.out.println(" 0. NONE");
            System.out.println(" 1. TERMINAL");
            System.out.println(" 2. NETWORK");

            switch (getInputInt("Please select the key domain by entering a number"))
            {
                case 0:  return DesKeyDomain.NONE;
                case 1:  return DesKeyDomain.TERMINAL;
                case 2:  return DesKeyDomain.ZONE;
            }
        }
    }

    /**
     * Reads weak PINs from standard input until an empty line is entered.
     */
    private static String[] loadWeakPinsFromStandardInput()
    {
        Vector weak_pins_vector = new Vector();
        // i numbers the prompts from 1 and is incremented as each prompt is built, including the
        // final empty one.
        int i = 1;

        do
        {
            String weak_pin = getInputString("weak PIN (" + (i++) +  ")");
            // The first empty line ends input, so no PIN can be an empty string; a line of spaces
            // is kept.
            if (weak_pin == null) break;
            weak_pins_vector.addElement(weak_pin);
        } while (true);

        // create the array that'll be returned to the caller
        //
        String[] weak_pins_array = new String[weak_pins_vector.size()];
        // copyInto fills the exactly sized array in the order the PINs were entered.
        weak_pins_vector.copyInto(weak_pins_array);

        return weak_pins_array;
    }

    /**
     * DesKeyTranslateFromOldtoNewKsk
     */
    private static void DesKeyTranslateFromOldtoNewKsk() throws Exception
    {
        System.out.println("***********");
        System.out.println("* WARNING *");
        System.out.println("***********");
        System.out.println("Changing your Storage Master Key is a potentially ");
        System.out.println("dangerous operation that should not be carried out without ");
        System.out.println("the support of Belvidor engineers. ");
        System.out.println();
        System.out.println("This operation will: ");
        System.out.println("  1. Read in your existing DES keys");
        System.out.println("  2. Translate them from the old KSK to the new KSK");
        System.out.println("  3. Verify the new keys are correct using their check digits");
        System.out.println("  4. Place the new keys in a 'translation store' ");
        System.out.println("  5. Save the values of your live keys for possible restoration");
        System.out.println("You must use Operation 22 to switch over to the new keys. ");
        System.out.println();

        // The same exact, case-sensitive proceed check as items 22 and 23 guards the translation.
        String prompt = getInputString("the word 'proceed' to translate the keys");
        if ("proceed".equals(prompt))
        {
            DesKeyTranslator deskey_translator = new DesKeyTranslator();
            System.out.println();
            System.out.println("Translating non-empty keys...\n");
            System.out.println("\nET = Translation errors\nEC = Check digit errors\n");
            System.out.println("              Progress                     ET/EC/Current");

            // crude observer implementation
            deskey_translator.addObserver(
                // the anonymous Observer class
                new Observer()
                {
                    // PROG_WIDTH is the number of characters drawn between the brackets of the
                    // progress bar.
                    private int PROG_WIDTH = 35;

                    // entry point for observer
                    public void update(Observable observable, Object o)
                    {
                        // cast the translation report from the object
                        DesKeyTranslator.TranslationReport translation_report = (DesKeyTranslator.TranslationReport) o;

                        // Example: 200 non-empty keys with 50 read give (50/200)*100 = 25%, then
                        // chars = (int)(25*0.35) = 8 hash marks and 27 dots. If total_keys is 0
                        // and nothing is read, 0/0.0f is NaN and (int)NaN is 0, so the bar is
                        // empty.
                        int total_keys   = translation_report.getTotalKeysNonEmpty();
                        int keys_read    = translation_report.getCounterKeysRead();
                        int percentage   = (int)( ((float)keys_read/(float)total_keys) * 100.0f);
                        int chars        = (int)(percentage * ((float)PROG_WIDTH/100.0f));

                        // The leading carriage return moves back to the start of the line so each
                        // update redraws the same console line; the three values after the
                        // percentage are failed translations, failed checks and the last key name.
                        System.out.print("\r[");

                        for (int i = 0; i < chars; i++)
                        {
                            System.out.print("#");
                        }

                        for (int i = 0; i < PROG_WIDTH - chars; i++)
                        {
                            System.out.print('.');
                        }

                        System.out.print(']');
                        System.out.print(" " + percentage + "% ");
                        System.out.print(translation_report.getCounterKeysFailedTrans() + "/" + translation_report.getCounterKeysFailedCheck() + "/" + translation_report.getLastKeyNameProcessed());
                    }
                }
            );

            // The observer is registered before translateKeys starts so progress can be drawn
            // during it; the returned report is printed through its toString after the bar.
            DesKeyTranslator.TranslationReport final_translation_report = deskey_translator.translateKeys();
            System.out.println("\n\n");
            System.out.println(final_translation_report);

            Vector failed = final_translation_report.getFailures();

            if (failed.size() > 0)
            {
                // failed_keys.log is created in the working directory and overwritten if present,
                // since FileWriter is opened without append; it is written only when at least one
                // key failed.
                PrintWriter out = new PrintWriter(new FileWriter("failed_keys.log"));

                for (int i = 0; i < failed.size(); i++)
                {
                    DesKeyTranslator.KeyFailureRecord key_failure_record = (DesKeyTranslator.KeyFailureRecord) failed.elementAt(i);
                    out.println("------------------------------------------------------------------------------");
                    out.println("Key Name: " + key_failure_record.getKeyName());
                    // If a cause has no message, string concatenation prints the reason as null.
                    out.println("Reason  : " + key_failure_record.getCause().getMessage());
                    out.println("------------------------------------------------------------------------------");
                }
                out.close();
                System.out.println("(!) A log of key translation failures may be found in 'failed_keys.log'\n"
                                 + "    in the current directory.");
            }
        }
        else
        {
            System.out.println("You entered: " + prompt);
            System.out.println("The operation was NOT carried out.");
        }
    }

    /**
     * Returns a String of NUL characters (\0).
     * @param nb  The number of NUL characters to put in the
     *            String.  If <code>nb</code> is <code>0</code>
     *            an empty String will be returned.
     */
    protected static String zeroString(int nb)
    {
        // nb of 0 gives an empty string, and a negative nb makes the array allocation throw
        // NegativeArraySizeException.
        char [] value = new char[nb];

        for (int i = 0; i < nb; i++)
        {
            value[i] = '\0';
        }

        return new String(value, 0, nb);
    }

    /**
     * DesKeyLoadClear
     */
    private static void DesKeyLoadClear() throws XCrypto
    {
        String name             = getInputString("Key name");
        // Key and check digits are upper-cased; an empty check-digit line becomes null, which is
        // how the none option reaches loadClear.
        String key_in_clear     = getInputInCaps("Key in clear (16 or 32 Hex ASCII chars)");
        String check_digits     = getInputInCaps("Check digits (just Enter if none)");

        try
        {
            DesKey key = getDesKey(name);
            key.loadClear(key_in_clear, check_digits);
            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Reads the key spaces and their variants from the database.
     */
    private static Vector getMcmKeySpaces() throws Exception
    {
        Vector key_spaces = new Vector();
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        // The retry manager, sized from SystemProperties.getOLTPQueryRetryCount(), decides through
        // shouldAttemptProcessing whether another pass runs; handleException below is told of each
        // SQLException.
        JdbcQueryRetryManager     r_mgr  = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall("{call crypto_keyspace_scan}");

                // execute returns false when the call yields no result set; that case throws a
                // plain Exception, which the SQLException catch does not handle, so it leaves the
                // method after the finally block runs.
                if (!stmt.execute())
                {
                    throw new Exception("Key spaces could not be retrieved from the database");
                }

                rs = stmt.getResultSet();
                while (rs.next())
                {
                    // Column 1 is skipped; column 2 is read as an int and turned into text for
                    // ks[0], and columns 3 to 12 become ks[1] to ks[10].
                    String[] ks = new String[11];

                    ks[0] = ""+rs.getInt(2);    // KEY_SPACE
                    ks[1] = rs.getString(3);    // KEK_VARIANT
                    ks[2] = rs.getString(4);    // KWA_VARIANT
                    ks[3] = rs.getString(5);    // KWP_VARIANT
                    ks[4] = rs.getString(6);    // KVP_VARIANT
                    ks[5] = rs.getString(7);    // TYPE_4_VARIANT
                    ks[6] = rs.getString(8);    // TYPE_5_VARIANT
                    ks[7] = rs.getString(9);    // TYPE_6_VARIANT
                    ks[8] = rs.getString(10);   // TYPE_7_VARIANT
                    ks[9] = rs.getString(11);   // TYPE_8_VARIANT
                    ks[10] = rs.getString(12);  // TYPE_9_VARIANT

                    key_spaces.addElement(ks);
                }

                // commitAndClose runs at the end of a successful pass, and cleanup in finally runs
                // after every pass, successful or not.
                JdbcUtils.commitAndClose(cn, stmt, rs);
            }
            catch (SQLException sql)
            {
                r_mgr.handleException(sql);
                // Rows gathered before the failure are dropped so a retried pass does not append
                // duplicates.
                key_spaces.removeAllElements();
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }

        return key_spaces;
    }

    /**
     * LoadSMKSeedsFromKeyPad
     */
    private static void LoadSMKSeedsFromKeyPad() throws Exception
    {
        // Returns without output when isIncognito is false for the default HSM type.
        if (!isIncognito(crypto_cfg_manager.getDefaultHsmType()))
        {
            return;
        }

        try
        {
            McmRequest req = McmMsgFactory.newRequest();

            req.putField("Message Code", "103");
            req.putField("Show digits", "1");

            crypto_cfg_manager.getConnectionToHsmService();

            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Utility method for getting a DesKeyLength
     */
    private static DesKeyLength getKeyLength()
    {
        // Numbering starts at 1 here, so an empty line, read as 0, repeats the menu instead of
        // choosing a length.
        while (true)                // keep looping until something is returned
        {                           // the user is also informed of his options
            System.out.println("DesKey Length: ");
            System.out.println(" 1. Single");
            System.out.println(" 2. Double");
            System.out.println(" 3. Triple");

            switch (getInputInt("Please select the key length by entering a number"))
            {
                case 1:  return DesKeyLength.SINGLE;
                case 2:  return DesKeyLength.DOUBLE;
                case 3:  return DesKeyLength.TRIPLE;
            }
        }
    }

    /**
     * DesKeyClear
     */
    private static void DesKeyClear() throws XCrypto
    {
        String name = getInputString("Key name");

        try
        {
            // The key is resolved through getDesKey, so its stored type decides which class
            // carries out clear.
            DesKey key = getDesKey(name);
            key.clear();
            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * Utility method for getting a DesKeyType
     */
    private static DesKeyType getDesKeyType()
    {
        while (true)                // keep looping until something is returned
        {                           // the user is also informed of his options
            System.out.println("DesKey Key Types: ");
            System.out.println(" 0. KEK");
            System.out.println(" 1. KWA");
            System.out.println(" 2. KWP");
            System.out.println(" 3. KVP");
            System.out.println(" 4. KVC");
            System.out.println(" 5. BDK");
            System.out.println(" 6. CAK");
            System.out.println(" 7. CUSTOM");
            System.out.println(" 8. EMK");
            System.out.println(" 9. ECK");

            // Options 0 to 9 map in the listed order; an empty line reads as 0 and picks KEK.
            switch (getInputInt("Please select the key type by entering a number"))
            {
                case 0:  return DesKeyType.KEK;
                case 1:  return DesKeyType.KWA;
                case 2:  return DesKeyType.KWP;
                case 3:  return DesKeyType.KVP;
                case 4:  return DesKeyType.KVC;
                case 5:  return DesKeyType.BDK;
                case 6:  return DesKeyType.CAK;
                case 7:  return DesKeyType.CUSTOM;
                case 8:  return DesKeyType.EMK;
                case 9:  return DesKeyType.ECK;
            }
        }
    }

    /**
     * Returns an array of UBCD bytes that are all <code>0</code>
     * @param  nb  The number of bytes required.  If <code>nb</code>
     *             is <code>0</code> an array of length 0 will
     *             be returned.
     */
    protected static byte[] zeroBytes(int nb)
    {
        // nb of 0 gives a zero-length array, and a negative nb throws NegativeArraySizeException.
        byte[] value = new byte[nb];

        for (int i = 0; i < nb; i++)
        {
            value[i] = 0;
        }

        return value;
    }

    /**
     * Gets a {@link short} from a Big Endian buffer.
     *
     * @param  buf     The buffer to read.
     * @param  offset  The buffer index where the {@code short} will be
     *                 read.
     */
    protected static short getShortFromBigEndian(byte[] buf, int offset)
    {
        // Example: bytes 0x01, 0xFF give 256 + 255 = 511. The high byte keeps its sign through the
        // shift, so 0xFF, 0x00 give -256, while the low byte is masked with 0xff so 0xFF adds 255
        // rather than -1.
        return (short) (((short)(buf[offset] << 8)) + (buf[offset + 1] & 0xff));
    }

    /**
     * Takes an ASCII String of hex characters and returns it as UBCD.
     *
     * @param ascii_string  The {@link String} of hex characters to
     *                      convert.  Only the upper case hex A-F are
     *                      recognised.
     *
     * @param ubcd          The array to place the result of the
     *                      decoding.
     *
     * @param offset        The index where the UBCD result will be
     *                      placed.
     */
    protected static void getUbcdFromHexInAscii(String ascii_string, byte[] ubcd, int offset)
    {
        // ubcd must have room for length() values starting at offset; one value is written per
        // byte.
        int nb = ascii_string.length();
        char[] ascii = new char[nb];

        ascii_string.getChars(0, nb, ascii, 0);

        for (int i = 0; i < nb; i++)
        {
            // Anything up to '9' takes the digit branch and everything else the letter branch: 'C'
            // gives 67 - 65 + 10 = 12, while lower-case 'c' gives 99 - 65 + 10 = 44, outside 0 to
            // 15.
            if (ascii[i] <= '9')
            {
                ubcd[offset + i] = (byte)((byte)(ascii[i]) - '0');
            }
            else
            {
                ubcd[offset + i] = (byte)((byte)(ascii[i]) - 'A' + 10);
            }
        }
    }

    /**
     * The same as {@link
     * CryptoUtils#getUbcdFromHexInAscii(String,byte[],int)} but takes
     * the first <code>nb</code> characters of a {@link char} array.
     */
    protected static void getUbcdFromHexInAscii(char[] ascii, int nb, byte[] ubcd, int offset)
    {
        // Same mapping as the String form, reading ascii from index 0 for nb characters and
        // writing ubcd from offset.
        for (int i = 0; i < nb; i++)
        {
            if (ascii[i] <= '9')
            {
                ubcd[offset + i] = (byte)((byte)(ascii[i]) - '0');
            }
            else
            {
                ubcd[offset + i] = (byte)((byte)(ascii[i]) - 'A' + 10);
            }
        }
    }

    /**
     * DesKeyTranslatePin
     */
    private static void DesKeyTranslatePin() throws XCrypto
    {
        String name        = getInputString("Source KWP name");
        String dst_name    = getInputString("Dest KWP name");
        // The PIN block is upper-cased hex; translatePin on the source KWP is given the
        // destination KWP and the PAN.
        String pin_blk     = getInputInCaps("Pin block encrypted under KWP (16 digit Hex ASCII chars)");
        String pan         = getInputString("Pan (up to 19 numeric ASCII chars)");

        try
        {
            DesKwp src_kwp = crypto_cfg_manager.getKwp(name);
            DesKwp dst_kwp = crypto_cfg_manager.getKwp(dst_name);
            String pin_res = src_kwp.translatePin(pin_blk, dst_kwp, pan);
            System.out.println("New PIN block: " + pin_res);
        }
        catch (Exception e)
        {
            // Prints the exception and its stack trace, then returns to the menu.
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     *  Reads weak PINs from a text file, one PIN per line.
     *
     *  @param   file_path  The path of the file to read.
     *
     *  @return  The PINs read from the file.
     *
     *  @throws  XCryptoConfigError  if the file cannot be opened or read
     */
    private static String[] loadWeakPinsFromFile(String file_path) throws XCrypto
    {
        BufferedReader file_reader = null;

        try
        {
            // FileReader decodes the file with the platform default charset.
            file_reader = new BufferedReader(new FileReader(file_path));
        }
        catch (FileNotFoundException e)
        {
            throw new XCryptoConfigError("Error opening the weak PIN file '" + file_path + "': " + e.getMessage());
        }


        Vector weak_pins_vector = new Vector();

        try
        {
            // Every line is kept as read, including blank lines, which become empty strings;
            // readLine strips the line terminators.
            for (String weak_pin = file_reader.readLine(); weak_pin != null; weak_pin = file_reader.readLine())
            {
                weak_pins_vector.addElement(weak_pin);
            }
        }
        catch (IOException e)
        {
            throw new XCryptoConfigError("Error reading from the weak PIN file '" + file_path + "': " + e.getMessage());
        }
        finally
        {
            try
            {
                // Close errors are ignored, and a read error still reaches the caller as
                // XCryptoConfigError once the reader is closed.
                file_reader.close();
            }
            catch (IOException e) {}
        }

        // create the array that'll be returned to the caller
        //
        String[] weak_pins_array = new String[weak_pins_vector.size()];
        weak_pins_vector.copyInto(weak_pins_array);

        return weak_pins_array;
    }

    /**
     * DesKeyCopyToOld
     */
    private static void DesKeyCopyToOld() throws XCrypto
    {
        String name           = getInputString("name of the key to copy");
        String new_name       = getInputString("name of the destination key");

        try
        {
            // Both names must resolve to existing keys through getDesKey; copy then receives the
            // destination key object, whereas item 2 passes only a new name.
            DesKey key = getDesKey(name);
            DesKey new_key = getDesKey(new_name);

            key.copy(new_key);
            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyGenerateIBMPinOffset
     */
    private static void DesKeyGenerateIBMPinOffset() throws XCrypto
    {
        String kwp_name = getInputString("KWP key name");
        String kvp_name = getInputString("IBM KVP key name");
        String pin      = getInputInCaps("Pin block encrypted under the KWP (16 digit Hex ASCII chars)");
        // The PIN digit count is passed with the encrypted block to generatePinOffset; the 4 to 12
        // range is only stated in the prompt.
        int nr_digits   = getInputInt("number of PIN digits (4 - 12)");
        String pan      = getInputString("Pan (up to 19 numeric ASCII chars)");

        try
        {
            DesKvpIbm kvp = crypto_cfg_manager.getKvpIbm(kvp_name);
            DesKwp kwp = crypto_cfg_manager.getKwp(kwp_name);
            String pin_offset = kvp.generatePinOffset(pin, nr_digits, kwp, pan);

            System.out.println("PIN offset: " + pin_offset);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyCopyToNew
     */
    private static void DesKeyCopyToNew() throws XCrypto
    {
        String name           = getInputString("name of the key to copy");
        String new_name       = getInputString("name of the new key");

        try
        {
            DesKey key = getDesKey(name);

            // The String overload of copy receives the new key's name, so no destination key is
            // looked up first.
            key.copy(new_name);
            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DeskeyLoadEncrypted
     */
    private static void DesKeyLoadEncrypted() throws XCrypto
    {
        String name             = getInputString("Key name");
        String key_under_parent = getInputInCaps("Key under parent (16 or 32 Hex ASCII chars)");
        String check_digits     = getInputInCaps("Check digits (just Enter if none)");

        try
        {
            DesKey key = getDesKey(name);
            key.loadEncrypted(key_under_parent, check_digits);
            System.out.println("OK");
        }
        catch (Exception e)
        {
            // Failures print only the stack trace, on standard error, with no exception line on
            // standard output as the other items give.
            e.printStackTrace();
        }
    }

    /**
     * Asks for the key type specific info where the key type has any;
     * returns 0 otherwise.
     */
    private static int getKeySpecificTypeInfo(DesKeyType type, DesKeyLength key_length)
    {
        // KVP and BDK always ask and KWA asks only when double length. For any type that asks,
        // options 1, 2 and 3 return 0, 1 and 2, and anything else, including Enter read as 0,
        // repeats the menu.
        if (   type == DesKeyType.KVP
            || (type == DesKeyType.KWA && key_length == DesKeyLength.DOUBLE)
            || type == DesKeyType.BDK)
        {
            while (true)                // keep looping until something is returned
            {                           // the user is also informed of his options
                System.out.println("KeyTypeSpecificInfo: ");

                if (type == DesKeyType.KVP)
                {
                    System.out.println(" 1. Default");
                    System.out.println(" 2. IBM");
                    System.out.println(" 3. VISA");
                }

                if (type == DesKeyType.KWA)
                {
                    System.out.println(" 1. Default");
                    System.out.println(" 2. Pseudo 3DES CBC");
                    System.out.println(" 3. True 3DES CBC");
                }

                if (type == DesKeyType.BDK)
                {
                    System.out.println(" 1. Default");
                    System.out.println(" 2. Single length IPEK");
                    System.out.println(" 3. Double length IPEK");
                }

                switch (getInputInt("Please select the key type specific info by entering a number"))
                {
                    case 1:  return 0;
                    case 2:  return 1;
                    case 3:  return 2;
                }
            }
        }

        return 0;
    }

    /**
     * Puts a {@link short} into a buffer in Big Endian format.
     *
     * @param  x       The {@link short} to be put into the buffer.
     *
     * @param  buf     The buffer to write.
     *
     * @param  offset  The output index at which the short will be
     *                 written.
     */
    protected static void getBigEndianFromShort(short x, byte[] buf, int offset)
    {
        // Example: 511 (0x01FF) writes 0x01 then 0xFF; -256 writes 0xFF then 0x00, since the shift
        // keeps the sign and the byte cast keeps the low 8 bits.
        buf[offset] = (byte) (x >> 8);
        buf[offset + 1] = (byte) (x & 0x000000FF);
    }

    /**
     * Utility method for getting a DesKeyPinBlockFormat
     */
    private static PinBlockFormat getDesKeyPinBlockFormat()
    {
        while (true)                // keep looping until something is returned
        {                           // the user is also informed of his options
            System.out.println("DesKey PinBlock Format: ");
            System.out.println(" 0. NONE");
            System.out.println(" 1. ANSI_X98");
            System.out.println(" 2. ISO_1");
            System.out.println(" 3. VISA_2");
            System.out.println(" 4. VISA_3");
            System.out.println(" 5. VISA_4");
            System.out.println(" 6. IBM_4704");
            System.out.println(" 7. IBM_3621");
            System.out.println(" 8. OEM_1");
            System.out.println(" 9. ECI_2");
            System.out.println("10. ECI_3");
            System.out.println("11. DOCUTEL_1");
            System.out.println("12. DOCUTEL_3");

            // Options 0 to 12 map in the listed order; an empty line reads as 0 and picks NONE.
            switch (getInputInt("Please select the key's pinblock format by entering a number"))
            {
                case  0:  return PinBlockFormat.NONE;
                case  1:  return PinBlockFormat.ANSI_X98;
                case  2:  return PinBlockFormat.ISO_1;
                case  3:  return PinBlockFormat.VISA_2;
                case  4:  return PinBlockFormat.VISA_3;
                case  5:  return PinBlockFormat.VISA_4;
                case  6:  return PinBlockFormat.IBM_4704;
                case  7:  return PinBlockFormat.IBM_3621;
                case  8:  return PinBlockFormat.OEM_1;
                case  9:  return PinBlockFormat.ECI_2;
                case 10:  return PinBlockFormat.ECI_3;
                case 11:  return PinBlockFormat.DOCUTEL_1;
                case 12:  return PinBlockFormat.DOCUTEL_3;
            }
        }
    }

    /**
     * DesKeyExport
     */
    public static void DesKeyExport() throws XCrypto
    {
        String name = getInputString("Key name");

        try
        {
            DesKey key = getDesKey(name);
            // A null value under parent is reported as not available rather than as an error.
            String val_under_parent = key.getValueUnderParent();

            if (val_under_parent != null)
            {
                System.out.println("Value under parent: " + val_under_parent);
            }
            else
            {
                System.out.println("Value under parent not available.");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyGenerateVisaPvv
     */
    private static void DesKeyGenerateVisaPvv() throws XCrypto
    {
        String kwp_name = getInputString("KWP key name");
        String kvp_name = getInputString("Visa KVP key or group name");
        int kvp_index   = getInputInt("KVP Index (0 to 6)");
        String pin      = getInputInCaps("Encrypted Pin block (16 digit Hex ASCII chars)");
        String pan      = getInputString("Pan (up to 19 numeric ASCII chars)");

        try
        {
            DesKwp kwp = crypto_cfg_manager.getKwp(kwp_name);
            DesKvpVisaGroup kvp = crypto_cfg_manager.getKvpVisaGroup(kvp_name);
            // The index, PAN, encrypted block and the KWP named first are passed together to
            // generatePvv.
            String pvv = kvp.generatePvv(kvp_index, pan, pin, kwp);

            System.out.println("PVV: " + pvv);
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyDelete
     */
    private static void DesKeyDelete() throws XCrypto
    {
        String name = getInputString("Key name");

        try
        {
            DesKey key = getDesKey(name);
            // The key is resolved through getDesKey, so its stored type decides which class
            // carries out delete.
            key.delete();
            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyGenerate
     */
    private static void DesKeyGenerate() throws XCrypto
    {
        String name = getInputString("Key name");

        try
        {
            DesKey key = getDesKey(name);
            // The key is resolved through getDesKey, so its stored type decides which class
            // carries out generate.
            key.generate();
            System.out.println("OK");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * DesKeyRtksvalidateTransactionRequestAq
     */
    private static void DesKeyRtksvalidateTransactionRequestAq() throws XCrypto
    {
        String name = getInputString("RTKS key name");
        String track2 = getInputString("Track 2");
        // The PIN key is looked up as another DesRtks custom key, not as a KWP.
        String tpk_name = getInputString("Name of PIN key to update");

        System.out.println("The message to validate should contain:");
        System.out.println("  the PAN (terminated by a non-numeric character),");
        System.out.println("  the PIN block as a 16 digit hexadecimal ASCII value, and");
        System.out.println("  the MAC as the last 8 characters of the message.");

        String msg_s = getInputString("Message to validate");
        // The offset is a zero-based character position in the message as typed; an empty line
        // reads as 0, the start of the message.
        int pin_block_pointer = getInputInt("Offset of PIN block in message, starting at 0");

        try
        {
            DesRtks rtks = (DesRtks)crypto_cfg_manager.getCustomDesKey(name, DesRtks.UNIQUE_NAME);
            DesRtks tpk = (DesRtks)crypto_cfg_manager.getCustomDesKey(tpk_name, DesRtks.UNIQUE_NAME);
            StringBuffer out_mac_residue = new StringBuffer();

            // The Track 2 text is wrapped in Track2 inside the try, so any exception from that
            // constructor is printed by the catch.
            if (rtks.validateTransactionRequestAq(new Track2(track2), pin_block_pointer, tpk, Convert.getData(msg_s), out_mac_residue))
            {
                System.out.println("MAC residue: " + out_mac_residue);
                // The PIN key's value under KSK is read after validateTransactionRequestAq returns
                // true and printed under the label shown.
                System.out.println("TPK under LMK: " + tpk.getValueUnderKsk());
            }
            else
            {
                System.out.println("Validate request with PIN (acquirer) failed validation");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
        }
    }
}
