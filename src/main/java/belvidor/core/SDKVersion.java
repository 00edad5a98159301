/*
 * Parses and formats version strings of the form v<major>.<minor>.<service pack>[.<build>], and
 * keeps the SDK's own version as a registered global. Loading the class parses Version.version,
 * then registers it and a core-package HotFixVersion under the SDK component name, which
 * getInstance later looks up. For 4.1 or later the constructor splits the first two numbers into
 * major and minor. toString and getDisplayString both branch on the use_pre_4_1_behaviour flag
 * this sets.
 */
package belvidor.core;

import belvidor.core.env.SystemProperties;
import belvidor.core.maintenance.HotFixVersion;
import belvidor.core.util.XSoftwareFailure;

public class SDKVersion extends AVersion
{

// constants: 

	protected final static String	SDK_COMPONENT_NAME		= "Belvidor SDK";

// variables: 

	protected String				major_version			= null;
	/**
	 * Set only by the constructor: the second number for 4.1 or later, a copy of the service pack
	 * before that, and null when the revert property is on.
	 */
	protected String				minor_version			= null;
	/**
	 * Text between the second and third dots, such as "01"; an a/A or b/B in it marks an alpha or
	 * beta release.
	 */
	protected String				service_pack_number		= null;
	protected String				build_number			= null;
	/**
	 * When true, output uses v<major>.<sp>, and major_version still holds both numbers, such as
	 * "4.0".
	 */
	private boolean					use_pre_4_1_behaviour;

// SDK start-up processing: 

	static
	{
		// Reading Version.version first runs Version's static initializer; any failure here
		// becomes an XSoftwareFailure, which fails initialization of this class.
		try
		{		
			// set up the default (global/static) SDKVersion instance:
			SDKVersion	sdk_version	= new SDKVersion(Version.version);
			sdk_version.register(SDK_COMPONENT_NAME);

			// trigger set up of HotFixVersion instance for the core package:
			HotFixVersion hotfixes = new HotFixVersion("belvidor.core.");
			hotfixes.register(SDK_COMPONENT_NAME);
				// if this takes too much processing time, consider moving this to
				// the get methods so that it's only set up to where someone first 
				// requests the global (static) HotFixVersion
		}
		catch (Throwable e)
		{
			throw new XSoftwareFailure("SDK version string could not be parsed: " + Version.version, e);
		}
	}

	public String getMinorVersion()
	{
		return (minor_version );
	}
	
// instance: 

	public boolean isAlphaRelease()
	{
		// True if the service pack contains a or A anywhere, such as "03a2".
		return ( getServicePackNumber().indexOf( "a" ) != -1 || getServicePackNumber().indexOf( "A" ) != -1 );
	}

	public boolean isBetaRelease()
	{
		return ( getServicePackNumber().indexOf( "b" ) != -1 || getServicePackNumber().indexOf( "B" ) != -1 );
	}
	
	public String toString()
	{
		StringBuffer	sb			= new StringBuffer();
		String			build_num	= getBuildNumber();
		
		sb.append("v");

		if (use_pre_4_1_behaviour)
		{
			sb.append(getMajorVersion() );
		}
		else
		{
			sb.append(getMajorVersion() );
			sb.append(".");
			sb.append(getMinorVersion() );
		}
		sb.append(".");
		sb.append(getServicePackNumber() );

		// The build is optional: "v4.0.03" prints with no trailing dot.
		if ( build_num != null )
		{
			sb.append(".");
			sb.append(build_num);
		}

		return ( sb.toString() );
	}

	private SDKVersion()
	{
	}

	public SDKVersion(String version_string) throws NumberFormatException
	{
		try
		{
			if ( ! version_string.startsWith( "v" ))
				throw new NumberFormatException();

			// Skips past the first dot to find the second: for "v4.3.01.163802", sp_idx goes from
			// 2 to 4, so major_version becomes "4.3".
			int sp_idx	= version_string.indexOf( "." );
			sp_idx		= version_string.indexOf( ".", sp_idx + 1 );			

			// With fewer than two dots, as in "v10.0", sp_idx is -1 and substring throws, which
			// the catch turns into NumberFormatException.
			major_version	= version_string.substring( 1, sp_idx );
			
			// For "v4.3.01.163802" the third dot, at index 7, gives service pack "01" and build
			// "163802"; with no third dot the whole rest is the service pack.
			int build_idx	= version_string.indexOf( ".", sp_idx + 1 );
			if ( build_idx < 0 )
			{
				service_pack_number	= version_string.substring( sp_idx + 1 );
			}
			else
			{
				service_pack_number = version_string.substring( sp_idx + 1, build_idx );
				build_number		= version_string.substring( build_idx + 1 );
			}
			
// Code to deal with setting up minor version info
			
			
			if(   SystemProperties.getAsBoolean("belvidor.version.revert_to_4_0_behaviour", false)   ){
				
				// Leaves major_version as "4.3" and minor_version null, so the output keeps the
				// pre-4.1 form.
				use_pre_4_1_behaviour = true;
				
			} else {
				
				sp_idx = major_version .indexOf(".");
			     
				String     part1       = major_version .substring(0, sp_idx);
				String     part2       = major_version .substring(sp_idx + 1);
				       
				   // For "4.3" the parts are 4 and 3, which passes the test below, so major
				   // becomes "4" and minor "3"; for "4.0", major stays whole and minor copies the
				   // service pack.
				   int part1_value   = Integer.parseInt(part1); 
				   int part2_value   = Integer.parseInt(part2); 

// if we have a version >= 4.1.x major & minor will be used
// else service_pack_number used as minor_version
				  if (part1_value > 4 || (part1_value == 4 && part2_value >= 1)){

					  
					  major_version = part1;
					  minor_version = part2;
					  use_pre_4_1_behaviour = false;
					
				  }else{
					  
					  minor_version = service_pack_number;
					  use_pre_4_1_behaviour = true;
				  }
				
					
			}
		}
		catch(Throwable e )
		{
			// Any failure, including a null argument, ends up as this one exception type.
			throw new NumberFormatException( "Invalid version: [" + version_string + "]" );
		}
	}
	
	public String getDisplayString()
	{
		StringBuffer sb	= new StringBuffer();
		sb.append( "v");

		if (use_pre_4_1_behaviour)
		{
			sb.append(getMajorVersion() );
		}
		else
		{
			sb.append(getMajorVersion() );
			sb.append(".");
			sb.append(getMinorVersion() );
		}
		
		// A service pack starting with "00" adds no service pack text.
		if ( ! getServicePackNumber().startsWith( "00" ))
		{
			sb.append( " service pack " );
			// Keeps the first two characters and drops one leading zero, so "01" shows as 1 and
			// "12" as 12; "v4.3.01.163802" displays as "v4.3 service pack 1 (build 163802)".
			String sp	= getServicePackNumber().substring( 0, 2 );
			int zero_idx= sp.startsWith( "0" ) ? 0 : -1;
			sb.append( sp.substring( zero_idx + 1 ));
		}
		
		// Alpha is checked first, so a service pack holding both markers shows only as alpha.
		if (    isAlphaRelease() )
		{
			sb.append( " alpha release " );
			sb.append( getAlphaReleaseNumber() );
		}
		else if (    isBetaRelease() )
		{
			sb.append( " beta release " );
			sb.append( getBetaReleaseNumber() );
		}
		
		String build_num = getBuildNumber();
		if ( build_num != null )
		{
			sb.append( " (build " );
			sb.append( build_num );
			sb.append( ")" );
		}

		return ( sb.toString() );
	}
	
	public String getServicePackNumber()
	{
		return ( service_pack_number );
	}

// static: 

	public static void main( String[] args )
	{
		String[] strs = { "v4.0.03.12345", "v10.0.02.12345", "v4.0.03", "v4.1.00", "v4.1.03.12345" };
		for ( int i=0; i<strs.length; i++ )
		{
			SDKVersion v	= new SDKVersion( strs[i] );
			// Rebuilds the string from the major version and service pack, and prints an Error
			// line if it differs from the input; "OK" is printed after both loops either way.
			String test		= "v" + v.getMajorVersion() + "." + v.getServicePackNumber();
			System.out.println( "Major=" + v.getMajorVersion() );
			System.out.println( "SPNum=" + v.getServicePackNumber() );
			if ( v.getBuildNumber() != null )
			{
				test += "." + v.getBuildNumber();
			}
			if ( ! test.equals( strs[i] ))
			{
				System.out.println( "Error: '" + test + "' != '" + strs[i] + "'" );
			}
		}

		// Neither string should parse: the first has no leading v and the second has too few dots.
		String[] errs = { "4.0.03.12345", "v10.0" };
		for ( int i=0; i<errs.length; i++ )
		{
			try
			{
				new SDKVersion( errs[i] );
				System.out.println( "Error: Expected NumberFormatException for '" + errs[i] + "'" );
			}
			catch ( NumberFormatException e )
			{
				// okay
			}
		}

		System.out.println( "OK" );
	}

	public String getBuildNumber()
	{
		return ( build_number );
	}

	public String getAlphaReleaseNumber()
	{
		if ( ! isAlphaRelease() )
			return ( null );
		// Looks for lowercase a before uppercase A; "03a2" returns "2".
		int alpha_idx = getServicePackNumber().indexOf( "a" );
		if ( alpha_idx < 0 )
			alpha_idx = getServicePackNumber().indexOf( "A" );
		return ( getServicePackNumber().substring( alpha_idx+1 ));
	}

	public String getBetaReleaseNumber()
	{
		if ( ! isBetaRelease() )
			return ( null );
		int beta_idx = getServicePackNumber().indexOf( "b" );
		if ( beta_idx < 0 )
			beta_idx = getServicePackNumber().indexOf( "B" );
		return ( getServicePackNumber().substring( beta_idx+1 ));
	}

	public String getMajorVersion()
	{
		return ( major_version );
	}

	public static SDKVersion getInstance() 
	{
		// Looks the instance up under the same name the static block registers it with.
		return ( (SDKVersion) getComponentVersion( SDK_COMPONENT_NAME ));
	}
}
