/*
 * Builds the "General Information" group of a system report. It writes machine identity from the
 * registry, optional winmsd hardware sections, .NET framework registry entries, SQL Server
 * properties and settings, and SQL Agent jobs. save opens one JDBC connection through an ODBC DSN
 * and then calls the system, database and scheduled-task writers in that order. The two database
 * writers share that connection, and save closes it at the end. Each writer catches its own
 * exceptions, prints them and records a ReportGenerationStepFailed event, so an exception in one
 * section leaves the later sections to run. All output goes through writeProperty.
 */
package belvidor.systeminfo.report.general;

import com.ms.lang.RegKey;
import com.ms.util.SystemVersionManager;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.OsPipe;
import belvidor.systeminfo.SystemInfoConfig;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.report.SystemInfoReport;
import belvidor.systeminfo.util.DbTools;
import belvidor.systeminfo.util.Utils;

public class GeneralInformation extends SystemInfoReport
{
	/**
	 * Top-level group name passed to every writeProperty call in this class; writeDotNetFramework
	 * receives it as its group parameter instead of reading it directly.
	 */
	static String GROUP = "General Information";

	/**
	 * Writes one property per subkey under the .NET PendingUpdates key, using the subkey name as
	 * the value. Then, for each entry two levels below Updates\.NETFramework, it writes a property
	 * named from that entry's "Type" value with its "Description" as the value. Either top key is
	 * skipped when regKeyExist reports it absent.
	 */
	private static void writeDotNetFramework(String group, 
											 String category, 
											 String sub_category)
	{
		try
		{
			String DOTNET_SOFTWARE_KEY = "SOFTWARE\\Microsoft\\.NETFramework\\PendingUpdates\\";
			String DOTNET_SOFTWARE_UPDATE_KEY = "SOFTWARE\\Microsoft\\Updates\\.NETFramework\\";
			System.out.println("Write " + category + " " + sub_category);

			int    component_index = 0;
			String component;
			if(Utils.regKeyExist(DOTNET_SOFTWARE_KEY))
			{	
				RegKey key1 = new RegKey(ROOT_KEY, DOTNET_SOFTWARE_KEY, 1);
				// The post-increment inside the condition means component_index-1 in the call
				// below is the index just read, so enumKey is asked again for that same subkey.
				// Enumeration stops at the first null.
				while ((component = key1.enumKey(component_index++)) != null)
				{
					// Per-entry try, so one failed write is printed and the loop goes on to the
					// next subkey.
					try
					{
						writeProperty(group, 
								      category, 
									  sub_category, 
									  "Microsoft .NET Framework Version", 
									  key1.enumKey(component_index-1));
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				key1.close();
			}
		
			// Resets the index for the second enumeration; component is reused as the version
			// subkey name.
			component_index = 0;
			if(Utils.regKeyExist(DOTNET_SOFTWARE_UPDATE_KEY))
			{	
				RegKey key1 = new RegKey(ROOT_KEY, DOTNET_SOFTWARE_UPDATE_KEY, 1);
				while ((component = key1.enumKey(component_index++)) != null)
				{
					// key2 opens each version subkey and key3 each entry under it, giving paths of
					// the form Updates\.NETFramework\<version>\<entry>.
					RegKey key2 = new RegKey(ROOT_KEY, DOTNET_SOFTWARE_UPDATE_KEY + component, 1);
					int next_index = 0;
					String next_key = null;
					while ((next_key = key2.enumKey(next_index++)) != null)
					{
						RegKey key3 = new RegKey(ROOT_KEY, DOTNET_SOFTWARE_UPDATE_KEY + component + "\\" + next_key, 1);
						try
						{
							// If getStringValue returns its null default, string concatenation
							// turns the name into "Microsoft .NET Framework null" while the value
							// stays null.
							writeProperty(group, 
									  	  category, 
									      sub_category, 
									      "Microsoft .NET Framework " + key3.getStringValue("Type", null), 
									      key3.getStringValue("Description", null));
						}
						catch(Exception ee)
						{
							ee.printStackTrace();
						}
						// The catch sits inside the loop, so key3 is still closed after a failed
						// write.
						key3.close();
					}
					key2.close();
				}
				key1.close();
			}
		}
		catch(Exception e)
		{
			// An exception outside the per-entry try, such as opening a key, ends the whole
			// method. It is printed and recorded as a failed step.
			e.printStackTrace();
			EventRecorder.recordEvent (new ReportGenerationStepFailed (new String[] {Convert.toStackBackTrace (e)}));
		}
	}

	/**
	 * Writes computer name, report timestamp, organization, owner and Java VM version. It then
	 * writes either the winmsd sections plus .NET entries, or a single OS Version line. The choice
	 * depends on the FullSystemInformation flag and the registry CurrentVersion number.
	 */
	public static void writeSystemInformation (String category, SystemInfoConfig cfg)
	{
		try
		{
			System.out.println ("Write " + category);
			String property_help = "Information read from the Registry";
	
			String reg_key   = "System\\CurrentControlSet\\Control\\ComputerName\\ComputerName";
			String reg_name  = "ComputerName";
			String computer_name = Utils.readRegStr (reg_key, reg_name);
			
			DateTime dt = new DateTime ();

			writeProperty (GROUP, category, "General", "Computer Name", computer_name, property_help); 
		
			property_help = "Information generated at runtime";
			writeProperty (GROUP, category, "General", "Report Last Updated", dt.get ("HH'h'mm:ss MMM dd yyyy"), property_help); 
		
			reg_key                     = "Software\\Microsoft\\Windows NT\\CurrentVersion";
			reg_name                    = "CurrentVersion";
			String os_version           = Utils.readRegStr (reg_key, reg_name);

			reg_key                     = "Software\\Microsoft\\Windows NT\\CurrentVersion";
			reg_name                    = "RegisteredOrganization";
			String org                  = Utils.readRegStr (reg_key, reg_name);
			
			reg_key                     = "Software\\Microsoft\\Windows NT\\CurrentVersion";
			reg_name                    = "RegisteredOwner";
			String owner                = Utils.readRegStr (reg_key, reg_name);

			String java_vm = SystemVersionManager.getVMVersion().toString();
			// Drops the first and last character of the VM version text. A string shorter than two
			// characters would throw here, be caught below, and skip everything after Owner.
			java_vm = java_vm.substring (1, java_vm.length()-1);

			writeProperty (GROUP, category, "General", "Organization", org, property_help);
			writeProperty (GROUP, category, "General", "Owner", owner, property_help);

			property_help = "Information read using the com.ms.util.SystemVersionManager.getVMVersion method";
			writeProperty (GROUP, category, "General", "Java VM Version", java_vm, property_help);
			// Parses CurrentVersion as a float: "5.0" gives 5.0f and "5.1" gives 5.1f. A null or
			// non-numeric value throws (NullPointerException or NumberFormatException), so the
			// catch below records a failure and no OS or winmsd data is written.
			float os_ver  = (new Float (os_version)).floatValue ();
		
			// Trace with the flag set: "5.0" takes this branch and requests SystemSummary; "5.1"
			// takes it without SystemSummary; "4.0" fails the > 4.0f test and falls to the else
			// branch. Without the flag, any version goes to the else branch.
			if (cfg.isSet ("FullSystemInformation") && os_ver > 4.0f)
			{
				property_help = "Information read using the Windows Winmsd utility";
				String si_dir = Utils.getBelvidorDir () + "\\SystemInfo";
		
				OsPipe pipe = null;
				// A float compared with the double 5.0; 5.0f widens exactly, so a CurrentVersion
				// of "5.0" matches.
				if (os_ver == 5.0)
				{
					// Runs winmsd to write its report to winmsd.txt in the SystemInfo folder under
					// the belvidor directory. That file is then parsed section by section below.
					pipe = new OsPipe ("winmsd.exe /report " + si_dir + "\\winmsd.txt " + 
								"/categories +SystemSummary+Resources+Components > ");
				}
				else
				{
					pipe = new OsPipe ("winmsd.exe /report " + si_dir + "\\winmsd.txt " + 
								"/categories +Resources+Components > ");
				}
				// Reads and discards every output line until readline returns null, so the report
				// file is opened only after the process output has ended.
				String line = pipe.readline (); 
				while (line != null) line = pipe.readline ();
				pipe.close ();
			
				// The report file is read again for each bracketed section header, and the
				// returned Vector is written as one sub-category.
				Vector sys_info = Utils.readSystemInfo (new File (si_dir + "\\winmsd.txt"), "[System Summary]");
				writeProperty (GROUP, category, "System Summary", sys_info, property_help);
				
				// Get the .Net framework version if it is installed
				writeDotNetFramework(GROUP, category, "System Summary");

				sys_info = Utils.readSystemInfo (new File (si_dir + "\\winmsd.txt"), "[Drives]");
				writeProperty (GROUP, category, "Hardware Resources - Drives", sys_info, property_help);
				
				sys_info = Utils.readSystemInfo (new File (si_dir + "\\winmsd.txt"), "[Display]");
				writeProperty (GROUP, category, "Hardware Resources - Display", sys_info, property_help);
			
				sys_info = Utils.readSystemInfo (new File (si_dir + "\\winmsd.txt"), "[Adapter]");
				writeProperty (GROUP, category, "Hardware Resources - Network Adapters", sys_info, property_help);
			
				sys_info = Utils.readSystemInfo (new File (si_dir + "\\winmsd.txt"), "[SCSI]");
				writeProperty (GROUP, category, "Hardware Resources - SCSI", sys_info, property_help);
			
				sys_info = Utils.readSystemInfo (new File (si_dir + "\\winmsd.txt"), "[IRQs]");
				writeProperty (GROUP, category, "Hardware Resources - IRQ's", sys_info, property_help);		
			
				sys_info = Utils.readSystemInfo (new File (si_dir + "\\winmsd.txt"), "[Printing]");
				writeProperty (GROUP, category, "Hardware Resources - Printing", sys_info, property_help);
			
				sys_info = Utils.readSystemInfo (new File (si_dir + "\\winmsd.txt"), "[Problem Devices]");
				writeProperty (GROUP, category, "Hardware Resources - Problem Devices", sys_info, property_help);	
			}
			else
			{
				// Reached when the flag is unset or the version is 4.0 or lower. Only exactly
				// 4.00f gives "Windows NT"; 5.00f or higher gives "Windows 2000 or newer";
				// anything else, for example 4.5 or 3.51, gives "Unknown".
				property_help = "Information read from the Registry";
				if (os_ver == 4.00f) writeProperty (GROUP, category, "General", "OS Version", "Windows NT", property_help);
				else if (os_ver >= 5.00f) writeProperty (GROUP, category, "General", "OS Version", "Windows 2000 or newer", property_help);
				else writeProperty (GROUP, category, "General", "OS Version", "Unknown", property_help);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			EventRecorder.recordEvent (new ReportGenerationStepFailed (new String[] {Convert.toStackBackTrace (e)}));
		}
	}

	/**
	 * Reads serverproperty values over cn and LoginMode, SQLPath and BackupDirectory from the
	 * registry. It also writes sp_configure settings, the ODBC driver version, database sizes and
	 * log space usage. Any exception stops the remaining writes in this method only.
	 */
	public static void writeSQLServerInformation (Connection cn, String category, SystemInfoConfig cfg)
	{
		try
		{
			System.out.println ("Write " + category);
			String sql_version = "";
			String property_help = "";
			String reg_key       = "";
			String reg_name      = "";
		
			property_help = "Information read using the Microsoft SQL Server serverproperty method";
			writeProperty (GROUP, category, "SQLServer Properties", "Server Name", DbTools.readServerProperty(cn, "ServerName"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "Product Edition", DbTools.readServerProperty(cn, "Edition"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "Engine Edition", DbTools.readServerProperty(cn, "EngineEdition"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "Product Version", DbTools.readServerProperty(cn, "ProductVersion"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "Product Level", DbTools.readServerProperty(cn, "ProductLevel"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "License Type", DbTools.readServerProperty(cn, "LicenseType"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "Num Licenses", DbTools.readServerProperty(cn, "NumLicenses"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "Collation", DbTools.readServerProperty(cn, "Collation"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "IsClustered", DbTools.readServerProperty(cn, "IsClustered"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "IsFullTextInstalled", DbTools.readServerProperty(cn, "IsFullTextInstalled"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "IsIntegratedSecurity", DbTools.readServerProperty(cn, "IsIntegratedSecurityOnly"), property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "IsSingleUser", DbTools.readServerProperty(cn, "IsSingleUser"), property_help);
		
			property_help = "Information read from the Software\\Microsoft\\MSSQLServer Registry key";
			// LoginMode drives the Authentication switch below: 1 writes "Windows NT Only", 2
			// writes the mixed mode text, and any other value writes "N/A".
			int login_mode = Utils.readRegInt("Software\\Microsoft\\MSSQLServer\\MSSQLserver", "LoginMode");

			Utils.readRegStr("Software\\ODBC\\ODBC.INI\\belvidor", "Database");
			Utils.readRegStr("Software\\ODBC\\ODBC.INI\\belvidor", "Description");
			Utils.readRegStr("Software\\ODBC\\ODBC.INI\\belvidor", "Trusted_Connection");

			String sql_path = Utils.readRegStr("Software\\Microsoft\\MSSQLServer\\Setup", "SQLPath");
			String sql_backup_dir = Utils.readRegStr("Software\\Microsoft\\MSSQLServer\\MSSQLServer", "BackupDirectory");

			switch (login_mode)
			{
				case 1: writeProperty (GROUP, category, "SQLServer Properties", "Authentication", "Windows NT Only", property_help); break;
				case 2: writeProperty (GROUP, category, "SQLServer Properties", "Authentication", "SQL Server and Windows NT ", property_help); break;
				default: writeProperty (GROUP, category, "SQLServer Properties", "Authentication", "N/A", property_help);	
			}

			writeProperty (GROUP, category, "SQLServer Properties", "SQL Path", sql_path, property_help);
			writeProperty (GROUP, category, "SQLServer Properties", "SQL Backup Directory", sql_backup_dir, property_help);
		
			property_help = "Information read using the Microsoft SQL Server sp_configure method";
			Vector db_info = DbTools.getDatabaseSettings (cn);
			writeProperty (GROUP, category, "SQLServer Settings", db_info, property_help);
		
			reg_key    = "Software\\ODBC\\ODBCINST.INI\\SQL Server";
			reg_name   = "DriverODBCVer";
			String odbc_version = Utils.readRegStr(reg_key, reg_name);

			// Uses the writeProperty overload without help text, as writeDotNetFramework does.
			writeProperty (GROUP, category, "ODBC Settings", "ODBC Version", odbc_version);
			
			property_help = "Information read using the Microsoft SQL Server sp_helpdb method";
			writeProperty (GROUP, category, "SQLServer Database Size", DbTools.getdbSize(cn), property_help);
		
			property_help = "Information read using the Microsoft SQL Server dbcc sqlperf(logspace) method";
			db_info = DbTools.getLogSize(cn);
			writeProperty (GROUP, category, "SQLServer Log Space Usage", db_info, property_help);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			EventRecorder.recordEvent (new ReportGenerationStepFailed (new String[] {Convert.toStackBackTrace (e)}));
		}
	}


	/**
	 * Lists SQL Agent jobs from msdb, one sub-category per job name, with a readable schedule
	 * built by Utils.getScheduleString. The query form depends on the product version read first
	 * over the same Statement.
	 */
	public static void writeSQLScheduledTasks (Connection cn, String category, SystemInfoConfig cfg)
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			System.out.println ("Write " + category);

			String sql_server_version = "select serverproperty('productversion')";
			stmt = cn.createStatement();
			rs = stmt.executeQuery(sql_server_version);
			String version = null;
			// Only the first row is read; version stays null if the query returns no row.
			if(rs.next())
			{
				version = rs.getString(1);
				System.out.println("SQL Server Version: " + version);
			}

			// Inner joins keep only jobs that have a schedule, a step 1 and a sysjobservers row.
			// The left join to systaskids keeps jobs with no task id. ISNULL defaults freq_type to
			// 2 and the other frequency columns to 0.
			String sql_server_2000_query = "select sj.name, task_id, subsystem, sj.enabled, " +
												  "sjservers.last_run_date, sjservers.last_run_time, " +
												  "ISNULL(sjscheds.freq_type, 2) as freqtype, ISNULL(sjscheds.freq_interval, 0) as freqinterval, ISNULL(sjscheds.freq_subday_type, 0) as freqsubtype, " +
												  "ISNULL(sjscheds.freq_subday_interval, 0) as freqsubinterval, ISNULL(sjscheds.freq_relative_interval, 0) as freqrelativeinterval, " +
												  "freq_recurrence_factor, active_start_time, active_end_time, command, " +
												  "sjservers.last_run_outcome, sjservers.last_run_duration, cmdexec_success_code, sj.job_id " +
									  		 "from msdb.dbo.sysjobs sj left join msdb.dbo.systaskids stk on sj.job_id = stk.job_id, " +
									  				                      "msdb.dbo.sysjobschedules sjscheds, " +
																		  "msdb.dbo.sysjobsteps sjsteps, " +
																		  "msdb.dbo.sysjobservers sjservers " +
											 "where sjscheds.job_id = sj.job_id and " +
												   "sjsteps.step_id = 1 and sj.job_id = sjsteps.job_id and " +
												   "sjservers.job_id = sj.job_id";
		
			// Same column list as above, but the frequency columns come from sysschedules, joined
			// to sysjobschedules by schedule_id.
			String sql_server_2005_query = "select sj.name, task_id, subsystem, sj.enabled, " +
										          "sjservers.last_run_date, sjservers.last_run_time, " +
												  "ISNULL(schedules.freq_type, 2) as freqtype, ISNULL(schedules.freq_interval, 0) as freqinterval, ISNULL(schedules.freq_subday_type, 0) as freqsubtype, " +
												  "ISNULL(schedules.freq_subday_interval, 0) as freqsubinterval, ISNULL(schedules.freq_relative_interval, 0) as freqrelativeinterval, " +
												  "freq_recurrence_factor, active_start_time, active_end_time, command, " +
												  "sjservers.last_run_outcome, sjservers.last_run_duration, cmdexec_success_code, sj.job_id " +
									  		 "from msdb.dbo.sysjobs sj left join msdb.dbo.systaskids stk on sj.job_id = stk.job_id, " +
									  				                      "msdb.dbo.sysjobschedules sjscheds, " +
																		  "msdb.dbo.sysschedules schedules, " +
																		  "msdb.dbo.sysjobsteps sjsteps, " +
																		  "msdb.dbo.sysjobservers sjservers " +
											 "where sjscheds.job_id = sj.job_id and " +
											       "schedules.schedule_id = sjscheds.schedule_id and " +
												   "sjsteps.step_id = 1 and sj.job_id = sjsteps.job_id and " +
												   "sjservers.job_id = sj.job_id";
		
			// Only a version whose first character is '9' uses the query above. For example,
			// "9.00.1399" selects it, while "8.00.194" and "10.50.1600" both use the other query.
			// An empty version throws StringIndexOutOfBoundsException and is caught below.
			// Re-executing on the same Statement closes the version ResultSet under JDBC rules.
			if(version != null && 
			   version.trim().charAt(0) == '9')
				rs = stmt.executeQuery(sql_server_2005_query);
			else
				rs = stmt.executeQuery(sql_server_2000_query);

			String name , id, subsystem, enabled, lastrundate, lastruntime, freqtype, freqinterval;
			String freqsubtype, freqsubinterval, freqrelativeinterval, freqrecurrencefactor, activestarttimeofday, activeendtimeofday;
			String command, lastruncompletionlevel, lastrunduration, cmdexecsuccesscode, job_id;

			while(rs != null && 
				  rs.next())
			{
				name = rs.getString(1);
				// getInt returns 0 for SQL NULL, so wasNull is checked to tell a missing task id
				// from the left join apart from a real value.
				int task_idval = rs.getInt(2);
				id = rs.wasNull() ? "(No Task ID)" : String.valueOf(task_idval);
				subsystem = rs.getString(3);
				// These columns go through getInt, so a SQL NULL becomes the text "0" rather than
				// null.
				enabled = String.valueOf(rs.getInt(4));
				lastrundate = String.valueOf(rs.getInt(5));
				lastruntime = String.valueOf(rs.getInt(6));
				freqtype = rs.getString(7);
				freqinterval = rs.getString(8);
				freqsubtype = rs.getString(9);
				freqsubinterval = rs.getString(10);
				freqrelativeinterval = rs.getString(11);
				freqrecurrencefactor = rs.getString(12);
				activestarttimeofday = rs.getString(13);
				activeendtimeofday = rs.getString(14);
				command = rs.getString(15);
				lastruncompletionlevel = rs.getString(16);
				lastrunduration = rs.getString(17);
				cmdexecsuccesscode = rs.getString(18);
				job_id = rs.getString(19);

				// The job name is the sub-category. A job with several schedules yields one row
				// per schedule, each writing to the same sub-category name.
				String property_help = "Information read from the msdb.sysjobs table";
				writeProperty (GROUP, category, name, "Task ID (from msdb.systasks table) ", id, property_help);
				writeProperty (GROUP, category, name, "Job ID ", job_id, property_help);
				writeProperty (GROUP, category, name, "Sub System", subsystem, property_help);
				writeProperty (GROUP, category, name, "Enabled", enabled, property_help);
				writeProperty (GROUP, category, name, "Last Run Date", lastrundate, property_help);
				writeProperty (GROUP, category, name, "Last Run Time", lastruntime, property_help); 
				writeProperty (GROUP, category, name, "Command", command, property_help);
				writeProperty (GROUP, category, name, "Last Run Duration", lastrunduration, property_help);
				writeProperty (GROUP, category, name, "Last Run Completed", lastruncompletionlevel, property_help);
				writeProperty (GROUP, category, name, "CMDExec SuccessCode", cmdexecsuccesscode, property_help);
				// The recurrence factor and active start and end times are not wrapped in ISNULL,
				// so they may reach getScheduleString as null.
				writeProperty (GROUP, category, name, 
							   "Schedule", 
							   Utils.getScheduleString(freqtype, freqinterval, freqsubtype, freqsubinterval, freqrelativeinterval, freqrecurrencefactor, activestarttimeofday, activeendtimeofday),
							   property_help);
			}		
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			EventRecorder.recordEvent (new ReportGenerationStepFailed (new String[] {Convert.toStackBackTrace (e)}));
		}
		finally
		{
			// Closes the last ResultSet and then the Statement. Close errors are ignored, so they
			// cannot replace an exception already handled above.
			try
			{
				if(rs != null)
					rs.close();
				if(stmt != null)
					stmt.close();
			}
			catch(Exception e) {}
		}
	}

	/**
	 * Entry point for this group. It gets the connection, runs the three writers in order, and
	 * closes the connection afterwards.
	 */
	public static void save (SystemInfoConfig cfg)
	{
		try
		{
			// Declared outside the inner try so the finally block can release it.
			Connection cn = null;
			try
			{
				// With Office installed, the belvidor_office DSN is tried first and any failure
				// falls back to the belvidor DSN.
				if (Utils.belvidorComponentInstalled ("Office"))
				{
					try
					{
						cn = JdbcUtils.getConnection ("jdbc:odbc:belvidor_office");
					}
					catch (Exception e)
					{
						cn = JdbcUtils.getConnection ("jdbc:odbc:belvidor");
					}
				}
				else 
				{
					cn = JdbcUtils.getConnection ("jdbc:odbc:belvidor");
				}
			
				// The system section does not use cn, but it still runs only after a connection
				// has been obtained.
				writeSystemInformation ("System Information", cfg);
				writeSQLServerInformation (cn, "Database Information", cfg);
				writeSQLScheduledTasks (cn, "SQL Scheduled Tasks", cfg);
			}
			finally
			{
				// Cleans up only when a connection was obtained; the writers do not close cn
				// themselves.
				if (cn != null) JdbcUtils.cleanup (cn);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			EventRecorder.recordEvent (new ReportGenerationStepFailed (new String[] {Convert.toStackBackTrace (e)}));
		}
	}
}
