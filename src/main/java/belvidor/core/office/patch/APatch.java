package belvidor.core.office.patch;

import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.SimpleVersion;
import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.RegistryKey;
import belvidor.core.util.XSoftwareFailure;

/**
 * Abstract class that all patches must extend.
 */
public abstract class APatch
{
	//---------------------------------------------------------------------------------------
	// Constant definitions
	//---------------------------------------------------------------------------------------
	
	/** Package that contains the patch classes */
	private static final String PACKAGE_PREFIX	= "belvidor.core.office.patch";
	
	/** Prefix used for all Patch class names */
	private static final String PATCH_PREFIX 	= "Patch";
	/** Highest patch number that is tried when loading patch classes */
	private static final int MAX_PATCH_NUM		= 998;
	

	//---------------------------------------------------------------------------------------
	// Attribute definitions
	//---------------------------------------------------------------------------------------

	/** Collection of patch's */
	private static Vector patches = new Vector();

	private Hashtable dates = new Hashtable();

	private static Hashtable env_string_values = new Hashtable();

	/**
	 * Runs once when the class loads, before any patch exists, so the markers are fixed for the
	 * life of the process.
	 */
	static
	{
		loadEnvironmentStringValues();
	}
	
	public APatch()
	{
	}
	
	/**
	 * Registers the patch version with the SimpleVersion
	 */
	public void registerVersion()
	{
		// Registered under the short class name, such as "Patch31", which validatePatches uses to
		// look the version up again.
		SimpleVersion version = new SimpleVersion(getVersionString());
		version.register(getClassName());
	}
	
	/**
	 * Get the class name
	 * @return class name
	 */
	private String getClassName()
	{
		Class patch_class = getClass();
		
		String class_name = patch_class.getName();
		
		// lastIndexOf gives -1 for a class with no package, so adding 1 keeps the whole name.
		int package_period = class_name.lastIndexOf(".") + 1;
		
		class_name = class_name.substring(package_period);
		
		return class_name;
	}

	protected abstract String getVersionString();

	private static final int FILENAME_PAD = 60;//---------------------------------------------------------------------------------------
	// Patch validation methods
	//---------------------------------------------------------------------------------------
	
	private static final String CHECK_PREFIX = "      ";
	
	protected void checkFileDate(String filename, String datestring)
	{
		filename = expandEnvironmentStrings(filename);
		
		String disp_filename = filename;
		
		// A name over 60 characters is shown as "... " plus its last 50 characters. With the
		// trailing space that makes 55, within the 60-character column.
		if(filename.length() > FILENAME_PAD)
		{
			disp_filename = "... " + filename.substring(filename.length() - 50);
		}
		
		System.out.print(CHECK_PREFIX + Convert.resize(disp_filename + " ", FILENAME_PAD, '_', true));
		
		File file = new File(filename);
		
		if(file.exists())
		{
			Date date = null;
			
			// A malformed date prints a stack trace and returns before any status is printed, so
			// this output line gets no OK, Too Old or Not Found.
			try
			{
				
				DateTime dt = new DateTime("yyyy/MM/dd", datestring);
				
				date = dt.toDate();
				
			}
			
			catch(java.text.ParseException e)
			{
				e.printStackTrace();
				
				return;
			}
			
			Date filedate = new Date(file.lastModified());
			
			// "Too Old" only when the file was modified strictly before the given date. A time
			// equal to the date, to the millisecond, counts as OK.
			if(!filedate.equals(date) && !filedate.after(date))
			{
				System.out.println(" Too Old");
			}
			
			else
			{
				System.out.println(" OK");
			}
		}
		
		else
		{
			System.out.println(" Not Found");
		}
	}
	
	
	/**
	 * Each marker is replaced wherever it occurs. The order of markers follows Hashtable
	 * enumeration, which is unspecified.
	 */
	private String expandEnvironmentStrings(String origval)
	{
		Enumeration e = env_string_values.keys();
		
		while(e.hasMoreElements())
		{
			String marker = (String)e.nextElement();
			
			String value = (String)env_string_values.get(marker);
			
			origval = replace(origval, marker, value);
		}
		
		return origval;
	}
	
	private static void loadEnvironmentStringValues()
	{
		env_string_values.put("%POSTILIONDIR%", SystemProperties.getBelvidorDirectory());
		
		//----- System root
		try
		{
			// If this fails, only %POSTILIONDIR% is defined, and paths using %SYSTEMROOT% or
			// %CLASSES% keep the literal marker.
			RegistryKey reg_key = new RegistryKey(RegistryKey.getRootKey(2), "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", 1);
			
			String systemroot = reg_key.getStringValue("SystemRoot");
			
			env_string_values.put("%SYSTEMROOT%", systemroot);
			env_string_values.put("%CLASSES%", systemroot + "\\java\\classes");
		}
		
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	private String replace(String input, String marker, String value)
	{
		int		idx;
		int		marker_len;
		String	result;
		
		result     = input;
		marker_len = marker.length();
		
        idx = 0;
        
		// Searches from the start of the partly replaced string each time.
		while ((idx = result.indexOf(marker)) > -1)
		{
			result = result.substring(0, idx) + value + result.substring(idx + marker_len);
		}
		
		return result;
	}
	
	/**
	 * Validates the patch version of each registered SimpleVersion and runs each of 
	 * of the validation methods for each Patch. 
	 */
	public static void validatePatches()
	{
		// check if patch vector is empty
		if (patches.isEmpty()) 
		{	
			return;
		}

		String class_name = null;
	
		// validate patches
		Enumeration e = patches.elements();

		while (e.hasMoreElements()) 
		{
			// Each patch is caught separately, so one failing validation does not stop the rest
			// from printing.
			try 
			{
				// get APatch object
				APatch patch = (APatch) e.nextElement();

				// get class name for output
				class_name = patch.getClassName();

				// get version of this class
				SimpleVersion version = SimpleVersion.getInstance(class_name);

				System.out.println();
				
				System.out.println("   " + class_name + ": " + version.getVersion());
				
				//specific patch validations
				patch.doValidation();
			}
			
			catch (Throwable t)
			{
				System.out.println(CHECK_PREFIX + t);
				
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Registers all classes in the patch list
	 */
	public static void registerPatches()
	{
		registerPatches(PACKAGE_PREFIX);
	}

	protected abstract void doValidation();

	/**
	 * Loads all of the defined patch classes and registers them
	 * @param package_name - the name of the patch package
	 */
	public static void registerPatches(String package_name)
	{
		// Rejects null and empty names because they would produce class names such as ".Patch1".
		if (package_name == null || package_name.equals(""))
		{	
			throw new XSoftwareFailure("Invalid package_name: '" + package_name + "'");
		}

		// Numbers may have gaps. Patches are kept in ascending number order.
		for (int i = 1; i <= MAX_PATCH_NUM; i++) 
		{
			try 
			{
				String patch_class_name = package_name + "." + PATCH_PREFIX + i;
			
				Class clazz = Class.forName(patch_class_name);
				
				// A missing class, a class that is not an APatch, a constructor failure or a
				// registerVersion failure all drop this number silently.
				APatch patch = (APatch)clazz.newInstance();
				
				patch.registerVersion();
				
				patches.addElement(patch);
			} 
			
			catch (Throwable e) 
			{
				// no usable patch class with this number; skip it
			}
		}
	}
}
