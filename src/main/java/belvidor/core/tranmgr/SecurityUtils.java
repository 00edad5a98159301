/*
 * A console tool that creates and moves the triple-DES keys kept in the keystore file under the
 * Belvidor directory. main registers the IAIK provider first, because every keystore, key
 * generator and cipher call names that provider. With no arguments it shows a menu loop; with "-g"
 * or "--generate" it generates one key and exits. Adding a key registers a creation time and check
 * value through pki_keys_new, uses the returned number to form the keystore alias, then writes the
 * whole keystore back. Export and import load a keystore with the configured password and store it
 * to the other location.
 */
package belvidor.core.tranmgr;

import iaik.security.cipher.DESParameterSpec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

/**
 * Console utility for managing the keys in the keystore.
 *
 */

public class SecurityUtils {
   /**
    * Provider name passed to each getInstance call; it must already be registered, as main does.
    */
   private static final String PROVIDER = "IAIK";
	private static final String TRIPLE_DES = "DESede";
	/**
	 * Key aliases are this prefix plus the number from pki_keys_new, e.g. key 7 is stored as
	 * "BelvidorKey7".
	 */
	private static final String KEY_PREFIX = "BelvidorKey";

	//KeyStore password, from the belvidor.keystore.password setting
	private static char[] PASSWORD = SystemProperties.getKeystorePassword().toCharArray();
	/**
	 * One shared reader over System.in, so text buffered from one prompt is not lost before the
	 * next prompt reads.
	 */
	private static BufferedReader reader = new BufferedReader (new InputStreamReader (System.in));

	/**
	 * Shows options numbered from 1 and prompts again until the value is in range. With five
	 * options, 0 or 6 triggers a new prompt, and the returned value is the 1-based choice.
	 */
	private static int displayOptions (String msg, String[] options)
	{	
		printSeparator();
		System.out.println(msg);
		System.out.println();
		System.out.println(" Available options:");
		System.out.println();

		for (int i=0; i<options.length; i++)
		{
			System.out.println("  " + (i+1) + ". " + options[i]);
		}
		System.out.println();

		int selection = (readInputAsInt ("Enter selection"));

		while (true)
		{
			if ((selection > 0) && (selection <= options.length))
			{
				break;
			}
			else
			{
				selection = readInputAsInt ("Enter selection (1 - " + options.length + ")");
			}
		}
		return (selection);
	}

	/**
	 * Inserts the key's metadata through pki_keys_new and returns the key number from OUT
	 * parameter 3. Callers use this number to build the keystore alias, so this must run before
	 * setKeyEntry. A returned -1 is rejected with a RuntimeException.
	 */
	private static int storeKey (Timestamp creation, String check_value) throws Exception
	{
		Connection cn = null;
		CallableStatement stmt = null;
		int key_nr = -1;

		try 
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall ("{call pki_keys_new(?,?,?)}");
			stmt.setTimestamp(1, creation);
			stmt.setString(2, check_value);
			stmt.registerOutParameter(3, Types.INTEGER);

			stmt.execute();

			key_nr = stmt.getInt(3);

			// Commits only after the OUT value has been read, so the key number the caller uses
			// matches the committed row.
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally 
		{
			JdbcUtils.cleanup(cn, stmt);
		}

		if (key_nr == -1) 
		{
			throw new RuntimeException ("Key not found!");
		}

		return key_nr;
	}

	/**
	 * Reads an int from the keyboard.
	 */
	private static int readInputAsInt(String prompt) 
	{
		// Repeats the prompt until the input parses as an int. The "(integer required)" hint is
		// appended only once, however many bad entries are made.
		boolean success = false;
		int value = 0;

		while (!success) 
		{
			try 
			{
				value = Integer.valueOf(readInputAsString(prompt)).intValue();
				success = true;
			} 
			catch (NumberFormatException e) 
			{
				if (!prompt.endsWith("(integer required)")) 
				{
					prompt = prompt + " (integer required)";
				}
			}
		}

		return value;
	}

	/**
	 * Reads a line of text from the console, with the user prompted with the
	 * given text message.
	 */
	private static String readInputAsString(String prompt) {
		System.out.print(" " + prompt + ": ");

		try 
		{
			// Returns the line, or null if an IOException is printed. Callers then act on null.
			return reader.readLine();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Prompts for a folder until a keystore is written. An existing non-directory path causes a
	 * new prompt, and a missing folder is created. A missing installed keystore ends the export
	 * and returns to the menu.
	 */
	private static void exportKeyStore() throws Exception 
	{
		System.out.println("---------- Export KeyStore ------------");

		boolean done = false;

		while (!done) 
		{
			String backup_folder = readInputAsString("Enter backup folder");

			File folder = new File(backup_folder.trim());

			if (folder.exists() && !folder.isDirectory()) 
			{
				System.out.println(" Please enter a directory name.");
				continue;
			}

			folder.mkdirs();

			File source = new File (SystemProperties.getBelvidorDirectory(), "core" + File.separator + "keystore" + File.separator + "belvidor.ks");

			if (!source.exists())
			{
				System.out.println (" Cannot find source keystore " + source);
				return;
			}

			// open keystore
			KeyStore ks = KeyStore.getInstance("IAIKKeyStore", PROVIDER);
			try 
			{
				// Loading with the configured password both reads and checks the source. Any
				// failure leads back to the folder prompt.
				ks.load(new FileInputStream(source), PASSWORD);
			}
			catch (Exception e) 
			{
				//the key store is bad, try again
				System.out.println (" " + source + " is not a valid KeyStore file.  [" + e.getMessage() + "]");
				continue;
			}

			// Overwrites any belvidor.ks already in the folder.
			File dest = new File (folder, "belvidor.ks");
			FileOutputStream fos = new FileOutputStream(dest);
			// The loaded keystore is written out with the same password, so the copy opens with
			// the same password.
			ks.store(fos, PASSWORD);
			fos.close();

			System.out.println(" Copied " + source + " to " + dest);

			done=true;	
		}
	}

	/**
	 * Builds the same installed keystore path that export and import construct separately.
	 */
	public static String getFilename()
	{
		return new StringBuffer()
   		.append(SystemProperties.getBelvidorDirectory())
  			.append(File.separator + "core" + File.separator + "keystore" + File.separator + "belvidor.ks")
   		.toString();
	}

	private static void displayKey() throws Exception
	{
		System.out.println("---------- Get Key ------------");
		int key_nr = readInputAsInt ("Enter key number: ");

		// open keystore
		KeyStore ks = KeyStore.getInstance("IAIKKeyStore", PROVIDER);
		ks.load(new FileInputStream (getFilename()), PASSWORD);

		Key key = ks.getKey (KEY_PREFIX + key_nr, PASSWORD);

		if (key == null)
		{
			System.out.println (new StringBuffer()
   			.append("Key ").append(key_nr)
  				.append(" does not exist.")
   			.toString());
			return;
		}

		byte[] bytes = key.getEncoded();

		System.out.println (new StringBuffer()
  			.append("Key ").append(key_nr)
  			.append(" = [")
  			.append(Convert.toStringHex(bytes))
  			.append("]")
   		.toString());
	}

	private static void deleteKey(String name) throws Exception 
	{	
		// open keystore
		KeyStore ks = KeyStore.getInstance("IAIKKeyStore", PROVIDER);
		ks.load(new FileInputStream (getFilename()), PASSWORD);

		ks.deleteEntry (name);
		ks.store(new FileOutputStream(getFilename()), PASSWORD);
	}

	public static void main (String[] args) throws Exception
	{
   	// Loads the IAIK provider class by name and registers it, so that the "IAIK" lookups below
   	// resolve.
   	Class provider_class = Class.forName ("iaik.security.provider.IAIK");
		Provider provider = (Provider)provider_class.newInstance();
		Security.addProvider (provider);

		// no args -> print menu
		if (args.length == 0)
		{
			printHeader();
			int choice = 1;

			// Option 5 ("Exit") ends the loop. Choices 1 to 4 map to the options in array order.
			while (choice != 5)
			{
				String[] options = { 
					"Generate a new key",
					"Load a key in the clear",
					"Export KeyStore",
					"Import KeyStore",
					"Exit"};

				choice = displayOptions (" Security Utils", options);

				switch (choice)
				{
					case 1: generateKey();
					break;

					case 2: loadKeyInClear();
					break;

					case 3: exportKeyStore();
					break;

					case 4: importKeyStore();
					break;
				}
			}
		}

		//back end operation
		else if (args[0].equalsIgnoreCase ("-g")
			|| args[0].equalsIgnoreCase ("--generate"))
		{
			// Non-interactive path: only the first argument is examined.
			generateKey();
		}

		//invalid arg
		else
		{
			System.out.println ("Invalid argument [" + args[0] + "]");
		}
	}

	private static void printSeparator()
	{
		System.out.println();
		System.out.println (" ---------------------------------------------------------------------------");
		System.out.println();	
	}

	private static void loadKeyInClear() throws Exception 
	{
		System.out.println("---------- Load key in the clear ------------");

		// open keystore
		KeyStore ks = KeyStore.getInstance("IAIKKeyStore", PROVIDER);
		ks.load(new FileInputStream (getFilename()), PASSWORD);

		// A triple-length key is 24 bytes, written as 48 hex characters. Any other length returns
		// to the menu before anything is stored.
		String hex_key = readInputAsString ("Enter triple length key in the clear (48 HEX chars)");

		if (hex_key.length() != 48)
		{
			System.out.println (" Expected 48 characters, got " + hex_key.length());
			return;
		}

		byte[] keyBytes = Convert.fromHexStringToHexData(hex_key);
		Key key = new SecretKeySpec(keyBytes, TRIPLE_DES);

		Timestamp date = new Timestamp(System.currentTimeMillis());

		// The database row is created first, and its number names the keystore entry. If storing
		// the keystore then fails, the database row remains.
		int key_nr = storeKey (date, generateCheckValue (key));

		// The key is stored under its numbered alias with the keystore password and no certificate
		// chain.
		ks.setKeyEntry (KEY_PREFIX + key_nr, key, PASSWORD, null);
		// Rewrites the whole installed keystore file with the new entry added.
		ks.store(new FileOutputStream (getFilename()), PASSWORD);

		System.out.println (" Key number " + key_nr + " was stored and set as the current key."); 
	}

	private static void printHeader()
	{
		System.out.println();
		System.out.println ("=============================================================================");
		System.out.println (" Belvidor Realtime Framework Security Utils");
		System.out.println ("=============================================================================");
		System.out.println();
	}

	/**
	 * Follows the same flow as loading a key in the clear, except the key comes from the
	 * provider's DESede key generator.
	 */
	private static void generateKey() throws Exception 
	{
		System.out.println("---------- Generating key ------------");

		// open keystore
		KeyStore ks = KeyStore.getInstance("IAIKKeyStore", PROVIDER);
		ks.load(new FileInputStream (getFilename()), PASSWORD);

		KeyGenerator keyGen = KeyGenerator.getInstance(TRIPLE_DES, PROVIDER);
		SecretKey key = keyGen.generateKey();

		Timestamp date = new Timestamp(System.currentTimeMillis());

		int key_nr = storeKey (date, generateCheckValue (key));

		ks.setKeyEntry (KEY_PREFIX + key_nr, key, PASSWORD, null);
		ks.store(new FileOutputStream (getFilename()), PASSWORD);

		System.out.println (" Key number " + key_nr + " was generated and set as the current key."); 
	}

	/**
	 * Derives a short check value that identifies a key without revealing it. It encrypts an
	 * 8-byte block of zero bytes under the key with a zero IV, converts the output to hex, and
	 * keeps the last six hex characters. For an 8-byte result that is 16 hex characters, of which
	 * the final 6 are kept.
	 */
	private static String generateCheckValue (Key key) throws Exception
	{
		byte[] bytes = new byte[8];
		byte[] iv = new byte[8];

		SecureRandom secure_random = new SecureRandom();
		Cipher triple_des = Cipher.getInstance (TRIPLE_DES, PROVIDER);

		// Create an all-zero initialization vector
		AlgorithmParameters alg_params = AlgorithmParameters.getInstance (TRIPLE_DES, PROVIDER);
		alg_params.init (new DESParameterSpec (null, null, iv));

		// Init the cipher
		triple_des.init (Cipher.ENCRYPT_MODE, key, alg_params, secure_random);

		// Encrypt it
		byte[] encrypted = triple_des.update (bytes);

		// Convert to HEX and keep the last 6 chars
		String hex = Convert.toStringHex (encrypted);
		return hex.substring(hex.length()-6);
	}

	private static void displayKeyStore() throws Exception
	{
		// open keystore
		KeyStore ks = KeyStore.getInstance("IAIKKeyStore", PROVIDER);
		ks.load(new FileInputStream (getFilename()), PASSWORD);

		System.out.println("---------- In KeyStore ------------");

		for (Enumeration en = ks.aliases(); en.hasMoreElements();)
		{
			System.out.println (new StringBuffer()
   			.append("[")
   			.append(en.nextElement())
   			.append("]")
    			.toString());
		}
	}

	/**
	 * Prompts until a valid keystore file is imported. A missing path, a path that is not a file,
	 * or a file that fails to load with the configured password leads back to the prompt.
	 */
	private static void importKeyStore() throws Exception {
		System.out.println("---------- Import KeyStore ------------");

		boolean done = false;

		while (!done) {
			String backup_file = readInputAsString("Enter backup file");

			File source = new File(backup_file.trim());

			if (!source.exists()) 
			{
				System.out.println (" Cannot find source keystore " + source);
				continue;
			}

			if (source.exists() && !source.isFile()) 
			{
				System.out.println(" Please enter a KeyStore file name.");
				continue;
			}

			// open keystore
			KeyStore ks = KeyStore.getInstance("IAIKKeyStore", PROVIDER);
			try 
			{
				ks.load(new FileInputStream(source), PASSWORD);
			} 
			catch (Exception e) 
			{
				//the key store is bad, try again
				System.out.println (" " + source + " is not a valid KeyStore file.  [" + e.getMessage() + "]");
				continue;
			}

			// The destination is the installed keystore, so its current contents are replaced by
			// the imported keystore.
			File dest = new File (SystemProperties.getBelvidorDirectory(), "core" + File.separator + "keystore" + File.separator + "belvidor.ks");
			FileOutputStream fos = new FileOutputStream(dest);
			ks.store(fos, PASSWORD);
			fos.close();

			System.out.println (" Copied " + source + " to " + dest);

			done=true;	
		}
	}
}
