/*
 * Drives one report run. generate opens the HTML and text writers in the output directory, writes
 * a header with the computer name read from the registry, has each information section save
 * itself, then writes the footer. writeProperty numbers group, category, sub-category and property
 * names with counters in static fields. It hands the prefixed names and a running row id to both
 * writers. All state is static, so one report is built at a time and counters carry over between
 * runs in the same process.
 */
package belvidor.systeminfo.report;

import com.ms.lang.RegKey;

import java.util.Vector;

import belvidor.core.util.Convert;
import belvidor.systeminfo.SystemInfoConfig;
import belvidor.systeminfo.report.general.GeneralInformation;
import belvidor.systeminfo.report.office.OfficeInformation;
import belvidor.systeminfo.report.plugins.PlugableReports;
import belvidor.systeminfo.report.postcard.PostCardInformation;
import belvidor.systeminfo.report.realtime.RealtimeInformation;
import belvidor.systeminfo.util.Utils;

/**
 * Creates SystemInfo Report.
 */
public class SystemInfoReport
{
	public static final String SOFTWARE_KEY_NAME = "SOFTWARE\\Mosaic Software\\";
	public static final String SERVICE_KEY_NAME = "SYSTEM\\CurrentControlSet\\Services\\";
	// root key 2 is the local machine hive
	public static final RegKey ROOT_KEY = RegKey.getRootKey( 2 );

    private static final String EOL = new String(new byte[]{13,10});

    /**
     * Each counter rises by one whenever its name differs from the last seen at that level, and
     * none is ever reset. Sub-category and property numbers therefore run across the whole report
     * rather than restarting under each parent.
     */
    private static String prev_group = "";
	private static String prev_category = "";
	private static String prev_sub_category = "";
	private static String prev_property = "";
	private static int group_index = 0;
	private static int category_index = 0;
	private static int sub_category_index = 0;
	private static int property_index = 0;
	
    private static String dest_dir;

    private static int id = 0;

    private static SystemInfoHTML reportHTML;
	private static SystemInfoTXT reportTXT;
	private static String new_category = null;
	private static String new_sub_category = null;

	/**
	 * Generate the system info report to the specified output directory.
	 */
    public static void generate( String format, String output_dir, SystemInfoConfig cfg )
		throws Exception
    {
        dest_dir = output_dir;
        // The writers must exist before writeHeader, which dereferences them.
        createFile();
        writeHeader("");                

        // create report
        GeneralInformation.save(cfg);
        RealtimeInformation.save(cfg);
        OfficeInformation.save(cfg);
        PostCardInformation.save(cfg);
        PlugableReports.save(cfg);
		// Closes the HTML file, so every section must finish before this call.
		WriteFooter("");
    }
    
	/**
	 * Write property to set location on disk.
	 */
    public static void writePropertyWithID( String id, String group, String category
		, String sub_category, String property, String value, String property_help )
		throws Exception
    {
        // A null value becomes the text "null", so both writers receive a string.
        if( value == null )
		{
			value = "null";
		}
	
		reportHTML.writeEntry(id,group,category,sub_category,property,value,property_help);
		reportTXT.writeEntry(id,group,category,sub_category,property,value);
    }

	/**
	 * Write start.
	 */
	public static void writeHeader( String header )
		throws Exception
	{
		String server_name = 
			Utils.readRegStr("System\\CurrentControlSet\\Control\\ComputerName\\ComputerName","ComputerName");	

		reportHTML.writeHeader(server_name);
		// The text writer's header and footer bodies are empty, so only the HTML file gets them.
		reportTXT.writeHeader(server_name);
	}

	/**
	 * Write the end.
	 */
	public static void WriteFooter( String footer )
		throws Exception
	{
		reportHTML.writeFooter(footer);
		reportTXT.writeFooter(footer);
	}
	
	public static void writeProperty( String group, String category
		, String sub_category, String property
		, String value, String property_help )
		throws Exception
	{
		// group
		if( ! group.equals( prev_group ) )
		{
				prev_group = group;
				group_index++;
		}

		// Example: the first call with group "General" raises group_index to 1 and, resized to six
		// characters with '0', gives "000001 - General". The HTML writer strips those nine
		// characters again.
		group = Convert.resize( String.valueOf(group_index), 6, '0', false ) + " - " + group;

		// category
		if( ! category.equals( prev_category ) )
		{
			prev_category = category;
			category_index++;
		}

		category = Convert.resize( String.valueOf(category_index), 6, '0', false ) + " - " + category;

		// sub_category
		if( ! sub_category.equals( prev_sub_category ) )
		{
			prev_sub_category = sub_category;
			sub_category_index++;
		}

		sub_category = Convert.resize( String.valueOf(sub_category_index), 6, '0', false ) + " - " + sub_category;

		// property
		if( ! property.equals( prev_property ) )
		{
			prev_property = property;
			property_index++;
		}

		property = Convert.resize( String.valueOf(property_index), 6, '0', false ) + " - " + property;

		// id grows on every call, so each row gets a distinct id even when its name numbers
		// repeat.
		writePropertyWithID( Convert.resize( String.valueOf(id++), 6, '0', false ), group, category, sub_category, property, value, property_help );
	}
    
	public static void writeProperty( String group, String category
		, String sub_category, String property
		, String value )
		throws Exception
	{
		writeProperty( group, category, sub_category, property, value, null );
	}
	
	public static void writeProperty( String group, String category
		, String sub_category, Vector info, String property_help )
		throws Exception
	{
		for( int i = 0; i < info.size(); i++ )
		{
			// A null value is written back into the caller's entry as "null". Each entry's own
			// group, category and sub_category fields are ignored in favour of the arguments.
			SystemInfoEntry sie = (SystemInfoEntry) info.elementAt( i );
			if( sie.value == null )
			{
				sie.value = "null";
			}
		
			writeProperty( group, category, sub_category, sie.property, sie.value, property_help );
		}
	}

	private static void createFile()
		throws Exception
	{
		reportHTML = new SystemInfoHTML(dest_dir);		
		reportTXT = new SystemInfoTXT(dest_dir);		
	}

}
