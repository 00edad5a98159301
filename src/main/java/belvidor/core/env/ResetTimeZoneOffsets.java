package belvidor.core.env;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;

/**
 * <p>Title: ResetTimeZoneOffsets</p>
 * <p>Description: Resets the time zone offsets for all time zones stored in the database.</p>
 */
public class ResetTimeZoneOffsets {

	/** One minute expressed in milliseconds. */
	private static final int _1_min_in_ms = 60 * 1000;
	
	/**
	 * Results come back through one-element arrays; only index 0 is written. The first gets the
	 * zone's UTC offset in minutes, the second the zone's offset minus the default zone's offset,
	 * in minutes. Example: zone UTC+2 (7200000 ms) with local UTC-5 (-18000000 ms) gives 120 and
	 * 420.
	 */
	private static void calculateOffset(TimeZone timezone, int[] current_utc_offset, int[] current_local_offset) {
		/* work out local zone's UTC offset */
		TimeZone local_zone = TimeZone.getDefault();
		GregorianCalendar local_cal = new GregorianCalendar(local_zone);
		int utc_offset_local = local_zone.getOffset(local_cal.getTimeInMillis());
		
		/* work out other zone's UTC offset */
		GregorianCalendar timezone_cal = new GregorianCalendar(timezone);
		int utc_offset_timezone = timezone.getOffset(timezone_cal.getTimeInMillis());
		// Positive when the zone is ahead of the JVM's default zone, negative when behind.
		int utc_offset_local_to_timezone = utc_offset_timezone - utc_offset_local;
		
		// Integer division truncates toward zero. Whole-minute offsets such as 5:45 (20700000 ms
		// -> 345) are exact.
		current_utc_offset[0] = utc_offset_timezone / _1_min_in_ms;
		current_local_offset[0] = utc_offset_local_to_timezone / _1_min_in_ms;
	}
	
	/**
	 * Updates all time zone time offsets in the database.
	 * @param forced_update indicates if the update is forced
	 */
	private static void updateTimeOffsets(boolean forced_update) throws SQLException {
		
		System.out.println("Updating timezone time offsets" + (forced_update ? " (forced update)" : " (DSV shift occurred)"));
		
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			
			cn = JdbcUtils.getConnection();
			// Prepared once and reused for every zone. A zone ID with no matching row updates
			// nothing and raises no error.
			stmt = cn.prepareStatement("UPDATE cfg_timezones SET current_utc_time_offset=?, current_local_time_offset=? WHERE timezone_code=?");
			
			/* go through every time zone known to the JVM */
			String[] zones = TimeZone.getAvailableIDs();
		
			for (int i = 0; i < zones.length;i++) {
				
				TimeZone zone = TimeZone.getTimeZone(zones[i]);
				// A forced run rewrites every zone. Otherwise only zones whose DST state differs
				// from one day earlier are written.
				if (forced_update || hasDLTChangedForTimeZone(zone)) {
					int[] current_utc_offset = new int[1];	// 1 element array so that can pass by address
					int[] current_local_offset = new int[1];
					calculateOffset(zone, current_utc_offset, current_local_offset);
					
					stmt.setInt(1, current_utc_offset[0]);	// need to pass in offsets in min
					stmt.setInt(2, current_local_offset[0]);
					stmt.setString(3, zones[i]);
					stmt.executeUpdate();
				}
			}
						
			// Commits once, after all zones, so the updates land together. An exception before
			// this skips the commit and goes straight to cleanup.
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		} finally {
			
			JdbcUtils.cleanup(cn, stmt, rs);
			cn = null;
			stmt = null;
			rs = null;
		}
	}
	
	public static void main(String[] args) {
		
		Log.register("ResetTimeZoneOffsets");
		
		try {
			
			boolean forced_update = false;
			
			if (args != null && args.length > 0) {
				// Only "-force" is accepted, in any case. Any other first argument, including
				// "-?", prints usage and exits with 1. Further arguments are ignored.
				if (args[0].equalsIgnoreCase("-force")) {
					forced_update = true;
				} else {
					showUsage();
					System.exit(1);
				}
			}
			
			// Without -force, the zones are scanned first and the database is touched only if at
			// least one shifted. The update then checks each zone again.
			if (forced_update || shouldUpdateTimeOffsets()) {
				updateTimeOffsets(forced_update);
			} else {
				System.out.println("No DSV shifts occurred");	// no point logging this everytime
			}

		} catch (Exception e) {
			e.printStackTrace();	// print on console
			System.out.println(e);
			Log.reportEvent(e);
			// Any failure, including from the database, ends the process with status 1.
			System.exit(1);
		}
		
		System.exit(0);
	}
	
	/** Shows usage. */
	private static void showUsage() {
		
		System.out.println("ResetTimeZoneOffsets [args]");
		System.out.println();
		System.out.println("args is optional and may be one of:");
		System.out.println("    -force         force database update");
		System.out.println("    -?             show this usage");
	}
	
	/**
	 * Checks to see if we need to update the database time offsets.
	 * This is done by checking whether Day Light Time status has changed
	 * since yesterday for any available time zone.
	 * 
	 * @return true if the time offsets need to be changed, false if not
	 */
	private static boolean shouldUpdateTimeOffsets() {
		
		String[] zones = TimeZone.getAvailableIDs();

		// Stops at the first shifted zone, so at most that one zone is printed by this scan.
		for (int i = 0; i < zones.length;i++){
			TimeZone zone = TimeZone.getTimeZone(zones[i]);
			if (hasDLTChangedForTimeZone(zone)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks to see if DLT transition has occured for the specified <code>TimeZone</code>.
	 * 
	 * @param timezone the timezone to checked
	 * @return <code>true</code> if DLT has changed, <code>false</code> otherwise
	 */
	private static boolean hasDLTChangedForTimeZone(TimeZone timezone) {
		GregorianCalendar cal = new GregorianCalendar(timezone);		// set to current time
		Date today = cal.getTime();
		// Compares the current time with the same wall-clock time one day earlier in that zone. A
		// transition is seen only if it fell within that past day, and two transitions inside one
		// day would cancel out.
		cal.add(GregorianCalendar.DAY_OF_MONTH, -1);
		Date yesterday = cal.getTime();

		boolean in_dst_today = timezone.inDaylightTime(today);
		boolean in_dst_yesterday = timezone.inDaylightTime(yesterday);
		
		/* compare Day Light Time status and see if they are different, 
		 * if they are then it means that 'timezone' has changed (ie. it
		 * had DLT on before today but doesn't have DLT today or vice versa)
		 */
		if (in_dst_today ^ in_dst_yesterday) {
			// Without -force, a shifted zone is printed once here by the scan and again during the
			// update.
			System.out.println("Zone shifted: " + timezone.getID());
			return true;
		} else {
			return false;
		}
	}
}
