/*
 * Collects SQL Server information over a JDBC connection for a system-info report: database and
 * log sizes, server configuration, server properties and table contents. The getters return
 * Vectors of SystemInfoEntry property/value pairs, while the dump methods write rows straight
 * through SystemInfoReport.writeProperty. Each method creates its own Statement and closes the
 * ResultSet and Statement in a finally block. On any exception it prints the trace and records a
 * ReportGenerationStepFailed event instead of throwing, so callers receive partial, empty or
 * default results.
 */
package belvidor.systeminfo.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.report.SystemInfoEntry;
import belvidor.systeminfo.report.SystemInfoReport;

public class DbTools {

	public static final String BELVIDOR_DSN = "jdbc:odbc:belvidor";
	public static final String BELVIDOR_MIRROR_DSN = "jdbc:odbc:belvidor_mirror";
	public static final String OFFICE_DSN = "jdbc:odbc:belvidor_office"; 
	public static final String POSTCARD_DSN = "jdbc:odbc:belvidor_postcard";


	/**
	 * Works in two passes. It first reads every database name from sp_helpdb, then runs each
	 * database's own sp_spaceused and reports column 2 together with column 3 as unallocated
	 * space.
	 */
	public static Vector getdbSize(Connection cn){
		Vector info = new Vector();
		Vector db_names = new Vector();
		
		String db = null;
		
		try{
			Statement stmt = null;
			ResultSet rs = null;
			
			try{
				stmt = cn.createStatement();
				rs = stmt.executeQuery("exec sp_helpdb");

				while(rs.next()) {
					db = rs.getString(1);
					// Names are buffered before the second pass because each new statement in that
					// pass replaces the ResultSet being read here.
					db_names.addElement(db);
				}

				Enumeration enumeration = db_names.elements();
				while(enumeration.hasMoreElements()){
					db = (String)enumeration.nextElement();

					// Each database needs a fresh statement, so the previous pair is closed here;
					// the finally block only closes the last pair.
					if (rs != null)
						rs.close();
					if (stmt != null)
						stmt.close();
					
					stmt = cn.createStatement();
					rs = stmt.executeQuery("exec [" +db + "].dbo.sp_spaceused");

					// get the data
					if(rs.next()) {
						SystemInfoEntry sie = new SystemInfoEntry();
						sie.property = db;
						sie.value = rs.getString(2) + " (" + rs.getString(3) + " unallocated)";
						info.addElement(sie);
					}
				}
			} finally {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}

		} catch (Exception e) { 
			e.printStackTrace();

			EventRecorder.recordEvent(new ReportGenerationStepFailed( 
					new String [] { Convert.toStackBackTrace(e) } ));
		}

		return info;
	}

	/**
	 * Builds a two-table equality join over bracketed names. For tables A and B joined on id with
	 * columns [x] and [y], the result is "select [A].[x], [B].[y] from [A] (nolock), [B] (nolock)
	 * where [A].[id] = [B].[id]".
	 */
	private static String getSQLstring(String sTable1, String sTable2, String sJoin1, String sJoin2, 
			Vector vColumns1, Vector vColumns2){
		String SQL = "select";
		boolean bNoTable1Columns = true;
		for(int i=0; i<vColumns1.size(); i++){
			if (i==0){
				SQL +=" [" + sTable1 + "].[" + vColumns1.elementAt(i) + "]";
				bNoTable1Columns = false;
			} else 
				SQL += ", [" + sTable1 + "].[" + vColumns1.elementAt(i) + "]";
		}
		for(int i=0; i<vColumns2.size(); i++){
			// When the first list is empty, this flag stops the second list's first column from
			// being preceded by a comma.
			if (bNoTable1Columns && i==0)
				SQL += " [" + sTable2 + "].[" + vColumns2.elementAt(i) + "]";
			else 
				SQL += ", [" + sTable2 + "].[" + vColumns2.elementAt(i) + "]";
		}
		SQL += " from [" + sTable1 + "] (nolock), [" + sTable2 + "] (nolock) " + "where [" + sTable1 + "].[" + sJoin1 + "] = [" + sTable2 + "].[" + sJoin2 +"]";

		return SQL;
	}
	
	/**
	 * Runs the join from getSQLstring and writes each row's columns as properties. The row's first
	 * column supplies the entry name, and that column itself is not written.
	 */
	public static void dumpOfficeInfoFromSQLString(Connection cn, 
			String sTable1, String sTable2, String sJoin1, String sJoin2,
			Vector vColumns1, Vector vColumns2, String group_column, String group, String category){
		try{
			Statement stmt = null;
			ResultSet rs = null;
			
			try {
				String sSQL = DbTools.getSQLstring(sTable1, sTable2, sJoin1, sJoin2, vColumns1, vColumns2);
				int size1 = vColumns1.size();
				// Appends the second table's column names to vColumns1, which changes the caller's
				// vector, so list index i matches result column i+1 for both tables.
				for(int i=0; i<vColumns2.size(); i++) vColumns1.addElement(vColumns2.elementAt(i).toString());

				stmt = cn.createStatement();
				rs = stmt.executeQuery(sSQL);
				while(rs.next()) {
					String name = rs.getString(1);
					for(int i=0; i<vColumns1.size(); i++){
						// Index 0 is the name column, so it is skipped; i+1 turns the 0-based list
						// index into a 1-based JDBC column.
						if (i!=0)
							SystemInfoReport.writeProperty(group, category, name, vColumns1.elementAt(i).toString(),
									rs.getString(i+1));
					}
				}
			} finally {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}
		} catch (Exception e){
			e.printStackTrace();

			EventRecorder.recordEvent(new ReportGenerationStepFailed( 
					new String [] { Convert.toStackBackTrace(e) } ));
		}
	}

	public static Vector getLogSize(Connection cn){
		Vector info = new Vector();

		try{
			Statement stmt = null;
			ResultSet rs = null;
			
			try{
				stmt = cn.createStatement();

				// Produces one row per database: column 1 is the name, column 2 the log size in MB
				// and column 3 the percent used.
				rs = stmt.executeQuery("dbcc sqlperf(logspace)");

				while(rs.next()) {
					SystemInfoEntry sie = new SystemInfoEntry();
					sie.property = rs.getString(1);
					sie.value = rs.getString(2) + " MB  (" + rs.getString(3) + "% used)";
					info.addElement(sie);
				}
			} finally {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}
		} catch (Exception e){
			e.printStackTrace();

			EventRecorder.recordEvent(new ReportGenerationStepFailed( 
					new String [] { Convert.toStackBackTrace(e) } ));
		}

		return info;
	}

	/**
	 * First reads the table's column list from sp_columns, using column 4 as the name and column 6
	 * as the type. It then writes one property per column for each row, naming the entry by the
	 * row's group_column value.
	 */
	public static void dumpDatabaseTableUsingGroupColumn(Connection cn, String table_name, String group_column, String group, String category){
		try{
			String property_help = "Information read from the " + table_name + " table";
			Statement stmt = null;
			ResultSet rs = null;
			
			Vector table_desc = new Vector();
			Vector values = new Vector();		
			
			try{
				stmt = cn.createStatement();

				rs = stmt.executeQuery("exec sp_columns " + table_name);
				
				boolean tableExist = false;
				while(rs.next()) {
					tableExist = true; 
					DbField field = new DbField(rs.getString(4), rs.getString(6));
					table_desc.addElement(field);
				}

				// If sp_columns returns no rows, the table is not queried and nothing is written.
				if (tableExist) {
					if (rs != null)
						rs.close();
					// Putting group_column first shifts the table columns by one, so list entry i
					// is result column i+2. For columns (id, name) grouped by id, "select id,*"
					// returns id, id, name, and entry 1 (name) is read from column 3.
					rs = stmt.executeQuery("select " + group_column + ",* from " + table_name + " (nolock)");
					while(rs != null && rs.next()) {
						String name = rs.getString(1);
						for (int i=0; i < table_desc.size(); i++) {
							String c = ((DbField)table_desc.elementAt(i)).getName();
							// The group column is already the entry name, so it is not repeated as
							// a property.
							if (c.equals(group_column))
								continue;
							SystemInfoReport.writeProperty(group, category, name, Utils.convertColumnName(c), rs.getString(i+2), property_help);
						}
					}
				}
			} finally {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}
		} catch (Exception e){
			e.printStackTrace();

			EventRecorder.recordEvent(new ReportGenerationStepFailed( 
					new String [] { Convert.toStackBackTrace(e) } ));
		}		
	}

	/**
	 * If the query fails or returns no row, the exception is recorded and "N/A" is returned.
	 */
	public static String readServerProperty(Connection cn, String property){
		String property_value = "N/A";
		try{
			Statement stmt = null;
			ResultSet rs = null;
			
			try{
				stmt = cn.createStatement();
				rs = stmt.executeQuery("select serverproperty('" + property +"')");
				rs.next();
				property_value = rs.getString(1);
			} finally {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}
		} catch (Exception e){
			e.printStackTrace();

			EventRecorder.recordEvent(new ReportGenerationStepFailed( 
					new String [] { Convert.toStackBackTrace(e) } ));
		}		

		return property_value;
	}

	public static Vector getDatabaseSettings(Connection cn){
		Vector info = new Vector();

		try{
			Statement stmt = null;
			ResultSet rs = null;
			
			try{
				stmt = cn.createStatement();

				rs = stmt.executeQuery("exec sp_configure");

				// Each row becomes one entry whose property is column 1 and whose value is column
				// 5.
				while(rs != null && rs.next()) {
					SystemInfoEntry sie = new SystemInfoEntry();
					sie.property = rs.getString(1);
					sie.value = rs.getString(5);
					info.addElement(sie);
				}
			} finally {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			}
		} catch (Exception e){
			e.printStackTrace();

			EventRecorder.recordEvent(new ReportGenerationStepFailed( 
					new String [] { Convert.toStackBackTrace(e) } ));
		}

		return info;
	}

	/**
	 * Holds a column name and type read from sp_columns; only the name is read within this class.
	 */
	public static class DbField {
		private String name;
		private String type;

		public DbField(String name, String type) {
			super();
			this.name = name;
			this.type = type;
		}
		/**
		 * @return Returns the name.
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name The name to set.
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * @return Returns the type.
		 */
		public String getType() {
			return type;
		}
		/**
		 * @param type The type to set.
		 */
		public void setType(String type) {
			this.type = type;
		}
	}
}
