/*
 * Collects the installed Office framework's registry details and the configuration tables in its
 * database into the system information report, filing everything under one group. save is the
 * entry point: it checks that the component is installed and opens an ODBC connection. Only when
 * that succeeds does it call each section writer in a fixed order, then release the connection.
 * Registry sections walk subkeys of OFFICE_SOFTWARE_KEY and write Edition, Install Type, Version
 * and patch pairs. Database sections either run their own queries or hand a table to DbTools,
 * several of them only when a matching registry key exists. Every writer catches its own
 * exceptions, so one failing section does not stop the sections after it.
 */
package belvidor.systeminfo.report.office;

import com.ms.lang.RegKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.systeminfo.SystemInfoConfig;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.report.SystemInfoReport;
import belvidor.systeminfo.util.DbTools;
import belvidor.systeminfo.util.Utils;

public class OfficeInformation extends SystemInfoReport
{
	/**
	 * Top-level group label passed as the first argument of every writeProperty, DbTools and Utils
	 * call in this class, so all Office rows land in one group.
	 */
	static String GROUP = "Belvidor Office Information";

	/**
	 * Name of the framework's registry subkey, also used as the row label for the framework's own
	 * edition, install type and version.
	 */
	static String OFFICEFRAMEWORKNAME = "OfficeFramework";

	/**
	 * Ends with a backslash so callers can append subpaths directly; for example, adding
	 * "Components\\PlugIns\\" gives "SOFTWARE\\Mosaic
	 * Software\\Belvidor\\Office\\OfficeFramework\\Components\\PlugIns\\".
	 */
	static String OFFICE_SOFTWARE_KEY =
		    "SOFTWARE\\Mosaic Software\\"
		    + "Belvidor" + "\\" + "Office" + "\\"
		    + OfficeInformation.OFFICEFRAMEWORKNAME
		    + "\\";


	
	 //write belvidor office plug-ins install information
	private static void writeOfficePlugInsInstalled(String category, SystemInfoConfig cfg)
	{
		// Walks two levels of subkeys below Components\PlugIns: each first-level key is a
		// component and each key under it is a plug-in. Each plug-in is reported as a row labelled
		// like "Crystal (Reports plug-in)". No database connection is needed and cfg is not read.
		try
		{
			System.out.println ("Write " + category);
						
			String  
				property_help = "Information read from the Software\\Mosaic Software\\postilion\\office\\components\\plugins Registry key", 
				SOFTWARE_KEY = OFFICE_SOFTWARE_KEY + "Components\\PlugIns\\",
				node0,
				node1;

			RegKey
				key1,
				key2,
				key3;
			
			int
				component_index = 0,
				plugin_index = 0;
			
			// When the plug-ins key is absent, the method writes nothing beyond the console line.
			if (Utils.regKeyExist (SOFTWARE_KEY))
			{
				key1 = new RegKey(ROOT_KEY, SOFTWARE_KEY, 1);
			
				// enumKey returns null past the last subkey, which ends the loop; the
				// post-increment moves the index to the next subkey on each pass.
				while ((node0 = key1.enumKey(component_index++)) != null)
				{
	               key2 = new RegKey(ROOT_KEY, SOFTWARE_KEY+node0, 1);
	               // Reset for each component so that its plug-ins are enumerated from index 0;
	               // without it, later components would start past their first plug-ins.
	               plugin_index = 0;
               
	               while ((node1 = key2.enumKey(plugin_index++)) != null)
	               {
	                    key3 = new RegKey(ROOT_KEY, SOFTWARE_KEY+node0 + "\\" + node1, 1);
	                    
	                    // Failures in this block are only printed, not recorded as events, and the
	                    // loop moves on to the next plug-in; key3 is still closed below.
	                    try
	                    {  	                    	
	                    	SystemInfoReport.writeProperty (GROUP, category, node1+" ("+node0+" plug-in)", "Install Type",key3.getStringValue ("InstallType", 			null), property_help);
	                    	SystemInfoReport.writeProperty (GROUP, category, node1+" ("+node0+" plug-in)", "Version",key3.getStringValue ("Version",null),property_help);
	                    	// Only the plug-in name is lowercased. Component "Reports" with
	                    	// plug-in "Crystal" looks up "belvidor.office.Reports.crystal".
	                    	Vector ver = Utils.getBelvidorPatchesList ("belvidor.office." + node0 + "." + node1.toLowerCase());
	                    	Enumeration patch_list = ver.elements();
	                    	
	                    	// The patch list is consumed two elements per pass, the first as the
	                    	// property name and the second as its value, so the Vector holds
	                    	// alternating name and value entries.
	                    	while (patch_list.hasMoreElements())
	           				 SystemInfoReport.writeProperty(GROUP, category, node1+" ("+node0+" plug-in)", (String)patch_list.nextElement(), (String)patch_list.nextElement());
						}
	                    catch(Exception e)
	                    {	                       	
	                        e.printStackTrace();
	                    }
	                    key3.close();
	                }
	               key2.close();
	           }
	           key1.close();                
		    }
		}
		catch(Exception e)
		{
			// Reached when a registry key cannot be opened or enumerated; the remaining components
			// and plug-ins are then skipped.
			e.printStackTrace();
		    EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));
		}
	}
	
	// escape single quotes for use inside a SQL string literal
	private static String sqlQuote(String value)
	{
		// Doubles each single quote so the value stays inside a quoted SQL literal, for example
		// it's becomes it''s; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	// write belvidor office processes information
	
	private static void writeOfficeProcessInfo(Connection cn, String category, SystemInfoConfig cfg)
	{
		// Reports every row of post_process. For each process it writes its class name, its
		// post_process_param rows and the processes it depends on, then a second, headed listing
		// of its parameters. Only the connection and category are used; cfg is not read.
		String 
			property_help,
			process_name = "";

		Vector 
			processes = new Vector();
		
		try
		{
			System.out.println ("Write " + category);			
			// One Statement serves all queries below; under JDBC, executing a new query on a
			// Statement closes that Statement's previous ResultSet.
			Statement  stmt = cn.createStatement();
			ResultSet rs = null;
                        
			try
            {
	            // write process name into Vector
	            rs = stmt.executeQuery("select process_name from post_process (nolock)");
	            // All names are buffered first because the per-process queries below reuse stmt,
	            // which would close this ResultSet partway through iteration.
	            while (rs != null && rs.next())
				 processes.addElement(rs.getString(1));
				
			    if (rs != null)	rs.close();
				Enumeration p = processes.elements();
			
			    while (p.hasMoreElements())
			    {
				 process_name = (String)p.nextElement();
				 property_help = "Information read from the post_process table";
				 // Only the first returned row is used; if the process has no row here, no Class
				 // Name property is written.
				 rs = stmt.executeQuery("select process_class_name "
									    + "from post_process (nolock) "
									    + "where process_name = '"
									    + sqlQuote(process_name) + "'");
			
            //write processes name list from post_process table
			 if (rs != null && rs.next())
			 {				    
				 SystemInfoReport.writeProperty (GROUP, category, process_name, "Class Name", rs.getString(1), property_help);
			 }
            
			if (rs != null) rs.close();	
			property_help = "Information read from the post_process_param table";

			// Each param_name becomes its own property under the process, with the value column as
			// its value.
			rs = stmt.executeQuery ("select param_name,value " +
								    "from post_process_param (nolock) "+
								    "where process_name='" + sqlQuote(process_name) +"'");
	        // write process name & value from post_process_param table
			 while (rs != null && rs.next())            
			 {
				SystemInfoReport.writeProperty (GROUP, category, process_name, rs.getString(1), rs.getString(2), property_help);
			 }							     

			if (rs != null) rs.close();
			property_help = "Information read from the post_process_dependency table";
			rs = stmt.executeQuery ("select depend_on_process_name "+
									"from post_process_dependency (nolock) "+
									"where process_name = '" + sqlQuote(process_name) + "'");

            // write the processes this process depends on
			while (rs != null && rs.next())
			   SystemInfoReport.writeProperty (GROUP, category, process_name, "Depend on Process", rs.getString(1), property_help);
				
				// write parameter name & value from post_process_param table
				Statement param_stmt = null;
				ResultSet param_rs = null;
			try
			{
				// Acts as a first-row flag that goes from 1 to 2 on the first parameter row, so
				// the blank separator and the Parameters: header are written once, and only when
				// at least one row exists.
				int	i = 1;
				
				String 
				    sql = "select * from post_process_param where process_name = '" + sqlQuote(process_name) + "'",
				    process_param_value = "parameter value",
				    process_param_name = "parameter name";					

				param_stmt = cn.createStatement();
				param_rs = stmt.executeQuery(sql);

				while (param_rs != null && param_rs.next())
				{
					if(i == 1)
					{
					  SystemInfoReport.writeProperty (GROUP, category, process_name, "", "", property_help);
					  SystemInfoReport.writeProperty (GROUP, category, process_name, "Parameters:", "", property_help);
					   i+=1;										 
					}
					// Columns are read by position from select *: column 1 becomes the row label,
					// column 2 the parameter name and column 4 its value, so a change to the
					// table's column order changes the output.
					process_name = param_rs.getString(1);
					process_param_name = param_rs.getString(2);
					process_param_value = param_rs.getString(4);
								 								 							 			 					 
					SystemInfoReport.writeProperty (GROUP, category, process_name, process_param_name, process_param_value, property_help);
				}
			}
			catch(Exception e)
			{
				// A failure here is recorded and the loop continues with the next process, unlike
				// failures in the queries above, which end the whole method.
				e.printStackTrace();
				EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
			}
			finally
			{
			  try 
			  { 
			    if(param_stmt != null) 
			       param_stmt.close(); 
			   
			       if(param_rs != null) 
			           param_rs.close(); 
			   } 
			  catch(SQLException sqle) 
			  { 
			    sqle.printStackTrace(); 
			    EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(sqle)}));
			  } 
			}
		}
     }
		finally
		{
			// Runs after the loop ends or a query fails, closing the last ResultSet and the shared
			// statement; an exception from close reaches the outer catch and is recorded.
			if (rs != null) 
			  rs.close ();
			if (stmt != null)
			  stmt.close ();
		}
	 }
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));
		}	    
  }
	
	 // write belvidor office extract plug-in information
	private static void writeOfficeExtractEntityInfo(Connection cn, String category, SystemInfoConfig  cfg)
	{		
		// Dumps the extract_entity table grouped by its name column, but only when the Extract
		// plug-in key exists; without the key, no rows are written and no event is recorded.
		try
		{
			System.out.println ("Write " + category);
			
			String 
				SOFTWARE_KEY = OFFICE_SOFTWARE_KEY + "Components\\PlugIns\\Extract";
			 // write extract entity table from belvidor_office database if it is installed 
			if (Utils.regKeyExist (SOFTWARE_KEY))
				DbTools.dumpDatabaseTableUsingGroupColumn (cn, "extract_entity", "name", GROUP, category);
				    
		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
		}
	}	
	
	// write belvidor office cleaner entity informations
	private static void writeOfficeCleanerEntityInfo(Connection cn, String category, SystemInfoConfig  cfg)
	{
		// Unlike the extract, recon and settlement writers, this one dumps cleaner_entity with no
		// registry check.
		try
		{
			System.out.println ("Write " + category);
			// write cleaner entity table from belvidor_office database
	    	DbTools.dumpDatabaseTableUsingGroupColumn (cn, "cleaner_entity", "name", GROUP, category);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
		}		    			
	}
	
	// write Belvidor Office Reports Crystal Plug-in informations
	private static void writeOfficeReportsCrystalPluginInfo(Connection cn, String category)
	{
		// Gated on the Reports\Crystal key, one level deeper than the key
		// writeOfficeReportsEntityInfo checks, so this section can be skipped while the general
		// Reports section still runs. It takes no config parameter.
		try
		{
			System.out.println ("Write " + category);
						
			String 
			 	SOFTWARE_KEY = OFFICE_SOFTWARE_KEY + "Components\\PlugIns\\Reports\\Crystal";	           
			
			if (Utils.regKeyExist (SOFTWARE_KEY))
			{				
				String 
					sTable1 = "reports_entity",
					sTable2 = "reports_crystal",
					sJoin1 = "entity_id",
					sJoin2 = "entity";
					
				Vector 
					vColumns1 = new Vector(),
					vColumns2 = new Vector();
					
	            vColumns1.addElement("name");
	            
	            vColumns2.addElement("template");
	            vColumns2.addElement("destination");
	            vColumns2.addElement("output_format");
	            vColumns2.addElement("output_params");
	            vColumns2.addElement("report_params");
	            // write reports_entity and reports_crystal table from belvidor_office database
	   			DbTools.dumpOfficeInfoFromSQLString(cn, sTable1, sTable2, sJoin1, sJoin2, vColumns1, vColumns2, "name", GROUP, category);
	   		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
		}
	}
	
	// write post data summary entity informations
	private static void writeOfficeDataSummaryEntityInfo(Connection cn, String category, SystemInfoConfig  cfg)
	{
		try
		{
			// Dumps post_datasummary_entity grouped by name, with no registry check.
			System.out.println ("Write " + category);

			// write post data summary entity table from belvidor_office database
			DbTools.dumpDatabaseTableUsingGroupColumn (cn, "post_datasummary_entity", "name", GROUP, category);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
		}		
	}


    // check if belvidor office product installed
	public static void save (SystemInfoConfig cfg)
	{ 
		// If the component is not installed, or the connection cannot be opened, nothing is
		// written at all, including the sections that read only the registry or ODBC settings.
		try
		{
			if (Utils.belvidorComponentInstalled ("Office"))
			{
				Connection cn = null;
			
				try
				{
					// A connection failure is swallowed and leaves cn null, so it is neither
					// printed nor recorded as an event.
					cn = JdbcUtils.getConnection("jdbc:odbc:belvidor_office");
				}
				catch (java.lang.Exception ex)
				{}
        
			try
			{				
				if (cn != null)
				{
					// Sections run in this order. writeOfficeSoftwareInstalled and
					// writeOfficePlugInsInstalled share the Office Software category, so the
					// framework and component rows are written before the plug-in rows.
					writeBelvidorDataSources("ODBC");  // belvidor ODBC data sources 
					writeOfficeSoftwareInstalled(cn, "Office Software", cfg);  // office software installed
					writeOfficePlugInsInstalled("Office Software", cfg);       // office plug-ins
					writeOfficeProcessInfo(cn, "Processes", cfg);              // office process install list and details                  
					writeOfficeReconEntityInfo(cn, "Recon",cfg);               // office recon entity table details
					writeOfficeExtractEntityInfo(cn, "Extracts", cfg);         // office extract entity table details
					writeOfficeDataSummaryEntityInfo(cn, "Data Summaries", cfg); // office post data summary entity table details
					writeOfficeDTSEntityInfo(cn, "DTS Extensions", cfg);         // office DTS entity table details
					writeOfficeFieldExtensionInfo(cn, "Field Extensions",cfg);   //belvidor field extensions
					writeOfficeSettlementEntityInfo(cn, "Settlement",cfg);       // office settlement entity table details
					writeOfficeReportsEntityInfo(cn, "Reports",cfg);             // office reports entity table details
					writeOfficeReportsCrystalPluginInfo(cn, "Reports - Crystal Plug-in"); // office reports crystal table details
					writeOfficeCleanerEntityInfo(cn, "Cleaners", cfg);                    // office cleaner entity table details
				}					
			}
			finally
			{
				// Runs even when a section throws something other than an Exception; such a
				// throwable escapes that section's own catch and skips the remaining sections.
				if (cn != null)
					JdbcUtils.cleanup(cn);
			}
		}
	  }
    catch(Throwable e)
	{
		// Catches Throwable, so Errors raised by any section are recorded here instead of
		// propagating to the caller.
		e.printStackTrace();
		EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));
	}
  }
    
	// write belvidor office recon entity informations
	private static void writeOfficeReconEntityInfo(Connection cn, String category, SystemInfoConfig  cfg)
	{
		// Follows the extract writer's pattern: recon_entity is dumped only when the Recon plug-in
		// key exists.
		try
		{
			System.out.println ("Write " + category);
			
			String 
				SOFTWARE_KEY = OFFICE_SOFTWARE_KEY + "Components\\PlugIns\\Recon";
			 // write recon entity table from belvidor_office database if it is installed 
			if (Utils.regKeyExist (SOFTWARE_KEY))
				DbTools.dumpDatabaseTableUsingGroupColumn (cn, "recon_entity", "name", GROUP, category);
			}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
		}
	}
	
	// write belvidor office DTS entity informations
	private static void writeOfficeDTSEntityInfo(Connection cn, String category, SystemInfoConfig  tInfo)
	{
		// No registry check, so post_dts_entity is dumped whenever the connection is open. The
		// config parameter, named tInfo here, is not read.
		try
		{
			System.out.println ("Write " + category);

			// write post DTS entity table from belvidor_office database 
			DbTools.dumpDatabaseTableUsingGroupColumn (cn, "post_dts_entity", "name", GROUP, category);

		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
		}
	}
    
    // write belvidor office field extensions informations
	private static void writeOfficeFieldExtensionInfo(Connection cn, String category, SystemInfoConfig  tInfo)
	{
		// Gated on Extensions\Field\FieldExtensions, a key outside Components\PlugIns, unlike the
		// other registry-gated writers.
		try
		{
			System.out.println ("Write " + category);

			String 
				SOFTWARE_KEY = OFFICE_SOFTWARE_KEY + "Extensions\\Field\\FieldExtensions";
			 // write field extension entity table from belvidor_office database if it is installed 
			if (Utils.regKeyExist (SOFTWARE_KEY))
				DbTools.dumpDatabaseTableUsingGroupColumn (cn, "post_normalization_fields_extension_entity", "name", GROUP, category);					

		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
		}		
	}
    
	// write belvidor office settlement informations
	private static void writeOfficeSettlementEntityInfo(Connection cn, String category, SystemInfoConfig  tInfo)
	{
		// settlement_entity is dumped only when the Settlement plug-in key exists.
		try
		{
			System.out.println ("Write " + category);
	
			String 
				SOFTWARE_KEY = OFFICE_SOFTWARE_KEY + "Components\\PlugIns\\Settlement";
			
			if (Utils.regKeyExist (SOFTWARE_KEY))
			   DbTools.dumpDatabaseTableUsingGroupColumn (cn, "settlement_entity", "name", GROUP, category);				

		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));				
		}
	}

    // write belvidor ODBC data source information
    private static void writeBelvidorDataSources(String category)
	{
		// Reports three fixed data source names; because they share one try block, a failure on
		// one skips those after it.
		try
		{
			Utils.belvidorODBCDatasourceInfo("belvidor", GROUP, category);
			Utils.belvidorODBCDatasourceInfo("belvidor_office", GROUP, category);
			Utils.belvidorODBCDatasourceInfo("belvidor_mirror", GROUP, category);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));
		}
	}
	
    //write belvidor office information: (edition, install type, version, audit trail, patches)
	private static void writeOfficeSoftwareInstalled(Connection cn, String category, SystemInfoConfig cfg)
	{
		// Writes two independent parts. First come the framework key's own values, with the audit
		// flag and the framework patches. Then come Edition, Install Type, Version and patches for
		// each component key under Components. The component part runs even when the framework key
		// is missing.
		try
		{
			System.out.println ("Write " + category);
			String 
				property_help = "Information read from the Software\\Mosaic Software\\postilion\\office Registry key", 
				SOFTWARE_KEY = OFFICE_SOFTWARE_KEY,
				node;
			RegKey
				key1,
				key2;
			int index = 0;
			
			if (Utils.regKeyExist (SOFTWARE_KEY))
			{
				key1 = new RegKey(ROOT_KEY, SOFTWARE_KEY, 1);
				node = OFFICEFRAMEWORKNAME;
				// Defaults to False, and only a true result from isAuditTrailEnabled changes it.
				// That check sits outside the inner try, so if it throws, the outer catch records
				// it and the component listing below is skipped too.
				String audit_enabled = "False";
								
			//check for audit trail enable or disable
				if(Utils.isAuditTrailEnabled(cn))
					audit_enabled = "True";				
	               
				// Errors in these reads are only printed; key1 is still closed and the component
				// listing still runs.
				try
				{
					SystemInfoReport.writeProperty(GROUP, category, node, "Edition", key1.getStringValue ("Edition", null), property_help);
                    SystemInfoReport.writeProperty(GROUP, category, node, "Install Type", key1.getStringValue ("InstallType", null), property_help);
                    SystemInfoReport.writeProperty(GROUP, category, node, "Version", key1.getStringValue ("Version", null), property_help);                       
                    property_help = "Information read through the at_is_monitoring_enabled stored procedure";
                    SystemInfoReport.writeProperty (GROUP, category, node, "Audit Trail Enabled", audit_enabled, property_help);
                       
                    Vector ver = Utils.getBelvidorPatchesList ("belvidor.office");
					Enumeration patch_list = ver.elements();
                    property_help = "Information read using the Version class";
                       
					// Framework patches are looked up under belvidor.office and written as name
					// and value pairs, like the plug-in patches.
					while (patch_list.hasMoreElements())
					SystemInfoReport.writeProperty(GROUP, category, node, (String)patch_list.nextElement(), (String)patch_list.nextElement(), property_help);					
				}						           
                catch(Exception e)
                { 	
                	e.printStackTrace();
                }
				key1.close();
			}
			SOFTWARE_KEY = OFFICE_SOFTWARE_KEY + "Components\\";

			if (Utils.regKeyExist (SOFTWARE_KEY))
			{
				key1 = new RegKey(ROOT_KEY, SOFTWARE_KEY, 1);
			
                // node is reused: above it held the framework label, and here it takes each
                // component subkey name in turn.
                while ((node = key1.enumKey(index++)) != null)
				{
					// PlugIns is skipped in any letter case because its subkeys are components
					// with plug-ins beneath them, which writeOfficePlugInsInstalled reports.
					if (!node.equalsIgnoreCase("PlugIns"))
					{
	                    key2 = new RegKey(ROOT_KEY, SOFTWARE_KEY+node, 1);
	               
	                    try
	                    {
	                    	property_help = "Information read from the Software\\Mosaic Software\\postilion\\office\\components Registry key";
	                    	SystemInfoReport.writeProperty (GROUP, category, node, "Edition", 	key2.getStringValue ("Edition", null), property_help);
							SystemInfoReport.writeProperty (GROUP, category, node, "Install Type", 	key2.getStringValue ("InstallType", null), property_help);
							SystemInfoReport.writeProperty (GROUP, category, node, "Version", key2.getStringValue ("Version", null), property_help);
						}
	                    catch(Exception e)
	                    {	                    	
							e.printStackTrace();
	                    }
	                    key2.close();
	                
	                    // Patches are listed even when the registry reads above failed. The name
	                    // is lowercased, so "Reports" looks up "belvidor.office.reports".
	                    Vector ver = Utils.getBelvidorPatchesList ("belvidor.office." + node.toLowerCase());
	                    Enumeration 
	                    	patch_list = ver.elements();
	                    property_help = "Information read using the Version class";
	                    
	                    while (patch_list.hasMoreElements())
	            			SystemInfoReport.writeProperty(GROUP, category, node, (String)patch_list.nextElement(), (String)patch_list.nextElement(), property_help);
	                }
				}
				key1.close();
			}
	     }
         catch(Exception e)
         { 	
         	e.printStackTrace();
    		EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));
         }
	}

	// write belvidor office reports entity informations
	private static void writeOfficeReportsEntityInfo(Connection cn, String category, SystemInfoConfig  tInfo)
	{
		try
		{
			System.out.println ("Write " + category);
		
			String 
				SOFTWARE_KEY = OFFICE_SOFTWARE_KEY + "Components\\PlugIns\\Reports";			
			
			// Dumps reports_plugin grouped by plugin_id rather than name, when the Reports plug-in
			// key exists.
			if (Utils.regKeyExist (SOFTWARE_KEY))
				DbTools.dumpDatabaseTableUsingGroupColumn (cn, "reports_plugin", "plugin_id", GROUP, category);		            

		}
		catch(Exception e)
		{
			e.printStackTrace();
			EventRecorder.recordEvent(new ReportGenerationStepFailed(new String[] {Convert.toStackBackTrace(e)}));
		}
	}

}
