/*
 * Parses an application version string of the form v<major>.<minor>.<service
 * pack>[.<build>]-r<SDK>, exposes its parts, and formats it back either compactly or for display.
 * It also checks the version against the installed SDK before adding it to the shared registry.
 * The constructor picks one of two layouts. The older layout is used when a system property asks
 * for it or when the installed SDK's major version contains a dot, and keeps the SDK part
 * undivided with no service pack. Otherwise the parsed fields are shifted so that the service pack
 * and SDK minor stand apart. toString, getDisplayString and register all branch on that choice.
 */
package belvidor.core;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.XSoftwareFailure;

/**
 * <b>Description</b>:
 * <p>
 * Provides a mechanism for registering versions of the Belvidor Applications.
 * <p>
 */
public class ApplicationVersion extends AVersion
{
		protected String major_version = null; // e.g. "3"
		protected String minor_version = null; // e.g. "5"
		protected String release_number = null; // e.g. "07"
		protected String build_number = null; // e.g. "12345"
		protected String sdk_major_version = null; // e.g. "4"
		protected String sdk_minor_version = null; // e.g. "0"
		private boolean use_pre_4_1_behaviour;
		
	//================================================================================================
	/**
	 * @return The major version of the application, e.g. "3"
	 */
	//------------------------------------------------------------------------------------------------
	public String getMajorVersion()
	{
		return major_version;
	}
	
	//================================================================================================
	/**
	 * @return The minor version of the application, e.g. "5"
	 */
	//------------------------------------------------------------------------------------------------
	public String getMinorVersion()
	{
		return minor_version;
	}
	
	//================================================================================================
	/**
	 * @return The service pack number of the application, e.g. "07"
	 */
	//------------------------------------------------------------------------------------------------
	public String getServicePackNumber()
	{
		return release_number;
	}
	
	//================================================================================================
	/**
	 * @return The target SDK version major number the application was designed for, e.g. "4"
	 */
	//------------------------------------------------------------------------------------------------
	public String getTargetSDKMajorVersion()
	{
		return sdk_major_version;
	}
	
	//================================================================================================
	/**
	 * 
	 * @return The target SDK minor version
	 */
	//------------------------------------------------------------------------------------------------
	public String getTargetSDKMinorVersion()
	{
		return sdk_minor_version;
	}
	
	//================================================================================================
	/**
	 * @return The build number of the application, e.g. "45298"
	 */
	//------------------------------------------------------------------------------------------------
	public String getBuildNumber()
	{
		return build_number;
	}
	
	//================================================================================================
	/**
	 * @return <tt>true</tt> if this is an alpha release. <tt>false</tt> if not.
	 */
	//------------------------------------------------------------------------------------------------
	public boolean isAlphaRelease()
	{
		// Throws NullPointerException when no service pack number is set, so getDisplayString
		// checks for null first; either case of the letter counts.
		return getServicePackNumber ().indexOf ("a") != -1 || 
		getServicePackNumber ().indexOf ("A") != -1;

	}
	
	//================================================================================================
	/**
	 * @return if this is an Alpha release, the Alpha release number. if not, <tt>null</tt>.
	 */
	//------------------------------------------------------------------------------------------------
	public String getAlphaReleaseNumber ()
	{
		if (!isAlphaRelease ())
		{
			return null;
		}
		
		int alpha_idx = getServicePackNumber ().indexOf ("a");
		if (alpha_idx < 0)
		{
			alpha_idx = getServicePackNumber ().indexOf ("A");
		}
		
		// Everything after the first "a" (or, failing that, "A") is the alpha number, so service
		// pack "00a2" gives "2".
		return getServicePackNumber ().substring (alpha_idx + 1);
	}
	
	//================================================================================================
	/**
	 * @return <tt>true</tt> if this is an beta release. <tt>false</tt> if not.
	 */
	//------------------------------------------------------------------------------------------------
	public boolean isBetaRelease()
	{
		return getServicePackNumber ().indexOf ("b") != -1 || 
		getServicePackNumber ().indexOf ("B") != -1;

	}
	
	//================================================================================================
	/**
	 * @return if this is an Beta release, the Beta release number. if not, <tt>null</tt>.
	 */
	//------------------------------------------------------------------------------------------------
	public String getBetaReleaseNumber ()
	{
		if (!isBetaRelease ())
		{
			return null;
		}
		
		int beta_idx = getServicePackNumber ().indexOf ("b");
		if (beta_idx < 0)
		{
			beta_idx = getServicePackNumber ().indexOf ("B");
		}
		
		// As with alpha, "00b1" gives "1"; the lowercase letter is searched first.
		return getServicePackNumber ().substring (beta_idx + 1);
	}
	
	//================================================================================================
	public String toString()
	{		
		// Under the older layout the parsed major already holds "3.5" and the minor holds "00", so
		// v3.5.00.12345-r4.0 is rebuilt unchanged.
		String app_ver = getMajorVersion () + "." + getMinorVersion ();
		String sdk_ver = getTargetSDKMajorVersion ();
		
		if (!use_pre_4_1_behaviour)
		{
			// In the newer layout the service pack is added only when present and the SDK minor
			// rejoins the major, so the same string also round-trips.
			if (getServicePackNumber () != null )
			{
				app_ver = app_ver + "." + getServicePackNumber ();
			}
			sdk_ver = sdk_ver + "." + getTargetSDKMinorVersion ();
		}
		
		if (getBuildNumber () != null)
		{
			return "v" + app_ver + "." + getBuildNumber () + "-r" + sdk_ver;
		}
		else
		{
			return "v" + app_ver + "-r" + sdk_ver;
		}
	}
	
	//================================================================================================
	public String getDisplayString()
	{
		StringBuffer sb = new StringBuffer ();
		
		sb.append ("v");
	
		if (use_pre_4_1_behaviour)
		{
			sb.append (getMajorVersion ());
		}
		else
		{
			sb.append (getMajorVersion ());
			sb.append (".");
			sb.append (getMinorVersion ());
		}
		
		// Service packs starting "00" are not shown. Otherwise only the first two characters are
		// used, with one leading zero dropped, so "07b1" shows as 7 and "12" as 12; at least two
		// characters are assumed.
		if (getServicePackNumber () != null && !getServicePackNumber ().startsWith ("00"))
		{
			sb.append (" service pack ");
		
			String sp = getServicePackNumber ().substring (0, 2);
			int zero_idx = sp.startsWith ("0") ? 0 : -1;
			sb.append (sp.substring (zero_idx + 1));
		}
		
		// Alpha takes precedence when both letters are present; for example, v3.5 with service
		// pack "07b1" and build 12345 reads "v3.5 service pack 7 beta release 1 (build 12345)".
		if (getServicePackNumber () != null && isAlphaRelease ())
		{
			sb.append (" alpha release ");
			sb.append (getAlphaReleaseNumber ());
		}
		
		else if (getServicePackNumber () != null && isBetaRelease ())
		{
			sb.append (" beta release ");
			sb.append (getBetaReleaseNumber ());
		}
		
		String build_num = getBuildNumber ();
		if (build_num != null)
		{
			sb.append (" (build ");
			sb.append (build_num);
			sb.append (")");
		}
		
		return sb.toString ();
	}
	
	//================================================================================================
	/**
	 * <b>Decription</b>:
	 * <p>
	 * The version constructor
	 * @param version_string the full standard format version string of the application
	 * @exception NumberFormatException is thrown if the version string is not in the standard format
	 */
	//------------------------------------------------------------------------------------------------
	public ApplicationVersion (String version_string) throws NumberFormatException
	{
	
		// Format: v<major>.<minor>.<service pack>[a/b<release number>][.<build number>]-r<SDK major>.<SDK minor>
		// Example: v3.5.00-r4.0
		
		try
		{
			// Check for v prefix
			if (!version_string.startsWith ("v"))
			{
				throw new NumberFormatException ();
			}	
			
			// extract the major and minor version
			int release_idx = version_string.indexOf ("-r");
			// For v3.5.00.12345-r4.0, release_idx is 13, the first dot is at 2 and the second at
			// 4. Since 4 comes before 13 the split moves to 4, giving major "3.5". For v3.5-r4.0
			// no second dot precedes "-r", so the split stays at 2 and major is "3".
			int minor_idx = version_string.indexOf (".");
			int tmp_minor_idx = version_string.indexOf (".", minor_idx + 1);
			// A tmp_minor_idx of -1 also passes this test and makes the substring below throw, so
			// a string with only one dot is rejected.
			if (tmp_minor_idx < release_idx)
			{
				minor_idx = tmp_minor_idx;
			}
			
			major_version = version_string.substring (1, minor_idx);
			// A further dot before "-r" marks a build number: here it is at 7, giving minor "00"
			// and build "12345"; otherwise everything up to "-r" is the minor.
			int build_idx = version_string.indexOf (".", minor_idx + 1);
			if (build_idx != -1 && build_idx < release_idx)
			{
				minor_version = version_string.substring (minor_idx + 1, build_idx);
				
				// the build number follows the minor version
				build_number = version_string.substring (build_idx + 1, release_idx);
			}
			else
			{
				minor_version = version_string.substring (minor_idx + 1, release_idx);
			}
			
			// now deal with the SDK version
			sdk_major_version = version_string.substring (release_idx + 2);
			
			
			// Property defined so revert to old behaviour
			if (SystemProperties.getAsBoolean ("belvidor.version.revert_to_4_0_behaviour", false))
			{
				use_pre_4_1_behaviour = true;
			}
			else
			{
				// work with the version of the installed SDK
				SDKVersion installed_sdk_version =  SDKVersion.getInstance ();
			
				int sp_idx = installed_sdk_version.getMajorVersion ().indexOf (".");
				if (sp_idx == -1)
				{		
					use_pre_4_1_behaviour = false;
					
					// split the target SDK version into its major and minor parts
					sp_idx = sdk_major_version.indexOf (".");
					String part1 = sdk_major_version.substring (0, sp_idx);
					String part2 = sdk_major_version.substring (sp_idx + 1);
					sdk_major_version = part1;
					sdk_minor_version = part2;
					
					// the parsed minor version is the service pack number
					release_number = minor_version;
					sp_idx = major_version.indexOf (".");
					if (sp_idx >= 0)
					{
						part1 = major_version.substring (0, sp_idx);
						part2 = major_version.substring (sp_idx + 1);
						major_version = part1;
						minor_version = part2;
					}
					else
					{
						release_number = null;
					}
				}
				else
				{
					use_pre_4_1_behaviour = true;
				}
			}
		
			return;
		}
		catch (Throwable e)
		{
			// Every failure, including null input, a missing "-r" (index -1) or exceptions from
			// the property and SDK lookups, is reported as a NumberFormatException with no message
			// or cause.
			throw new NumberFormatException ();
		}
	}
	
	//================================================================================================
	public void register (String component_name)
	{
		SDKVersion sdk_ver = SDKVersion.getInstance ();
		String sdk_major_ver = sdk_ver.getMajorVersion ();
		String app_target_ver = getTargetSDKMajorVersion ();

		
		// Under the older layout the whole installed and target SDK strings are compared as
		// numbers, so installed 4.1 against target 4.0 passes and 3.9 fails.
		if (use_pre_4_1_behaviour)
		{
			try
			{
				double installed_ver = Double.valueOf (sdk_major_ver).doubleValue ();
				double target_ver = Double.valueOf (app_target_ver).doubleValue ();
				
				if (installed_ver < target_ver)
				{
					throw new XIncompatibleApplicationVersion (
							component_name,
							this.toString (),
							sdk_ver.toString ());
				}
			}
			catch (NumberFormatException e)
			{
				// Non-numeric SDK strings become an XSoftwareFailure that carries the parse error
				// as its cause.
				throw (XSoftwareFailure)new XSoftwareFailure ().initCause (e);
			}
		}
		else
		{
			try
			{
				int installed_minor_ver = Integer.parseInt (sdk_ver.getMinorVersion ());
				int target_minor_ver = Integer.parseInt (getTargetSDKMinorVersion ());
				
				// Under the newer layout the majors must match exactly as strings and the
				// installed minor must be at least the target's, so installed 4.0 rejects target
				// 4.1.
				if (!sdk_ver.getMajorVersion ().equals (getTargetSDKMajorVersion ()) ||
						installed_minor_ver < target_minor_ver)
				{
					throw new XIncompatibleApplicationVersion (
							component_name,
							this.toString (),
							sdk_ver.toString ());
				}
			}
			catch (NumberFormatException e)
			{
				throw (XSoftwareFailure)new XSoftwareFailure ().initCause (e);
			}
		}
		
		// The shared registry is updated only after the check passes, so an incompatible
		// application is never listed.
		super.register (component_name);
	}
	
	//================================================================================================
	public static ApplicationVersion getInstance (String application_name)
	{
		// Returns null for an unregistered name; a name registered by another AVersion subclass
		// makes the cast throw ClassCastException.
		return (ApplicationVersion)getComponentVersion (application_name);
	}
	
	//================================================================================================
	public static void main (String[] args)
	{
		// Each valid string must survive parsing and toString unchanged; the results depend on the
		// installed SDK and the revert property, which the constructor reads.
		String[] strs = new String[]
		{
			"v3.5.00.12345-r4.0",
            "v10.5.00.12345-r4.0",
            "v3.5.00b1.12345-r4.0",
            "v3.5.00a2.12345-r4.0",
            "v10.5.00-r4.0"
		};
		for (int i = 0; i < strs.length; i++)
		{
			ApplicationVersion v = new ApplicationVersion (strs[i]);
			String test = v.toString ();
			if (!test.equals (strs[i]))
			{
				System.out.println ("Error: '" + test + "' != '" + strs[i] + "'");
			}
		}
		// Each of these lacks the "v" prefix, and the last also lacks "-r", so construction must
		// throw.
		String[] errs = new String[]
		{
			"3.5.00.12345-r4.0",
			"3.00.12345-r4.0",
			"10.5.00.12345-4.0"
		};
		for (int i = 0; i < errs.length; i++)
		{
			try
			{
				new ApplicationVersion (errs[i]);
				System.out.println ("Error: Expected NumberFormatException for '" + errs[i] + "'");
			}
			catch (NumberFormatException e)
			{
				/* expected */
			}
		}
		// Printed whether or not any mismatches were reported above.
		System.out.println ("OK");
	}	
}
