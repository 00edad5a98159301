package belvidor.systeminfo.report;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Generates TXT file of report.
 */
public class SystemInfoTXT
{
	private PrintWriter file = null;

	/**
	 * Constructor.
	 */
	public SystemInfoTXT( String dest_dir )
		throws Exception
	{
		// The file name is fixed and any existing file is overwritten.
		file = new PrintWriter( new FileOutputStream( dest_dir + java.io.File.separator + "SystemInfo.txt") );
	}

	/**
	 * Write header to the file.
	 */
	public void writeHeader( String header ) 
		throws Exception
	{
	}

	/**
	 * Write footer to the file.
	 */
	public void writeFooter( String footer )
		throws Exception
	{
	}
	
	/**
	 * Write a SystemInfo entry into the txt file.
	 */
	public void writeEntry( String id,String group, String category
		, String sub_category, String property, String value )
		throws Exception
	{
		// One tab-separated line per entry, with the index prefixes kept. A tab inside any field
		// shifts the columns.
		file.println( id + "\t" + group + "\t" + category
			+ "\t" + sub_category + "\t" + property + "\t" + value );
		file.flush();
	}

}
