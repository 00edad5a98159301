/*
 * Static helpers: one turns a two-digit-year, day-of-year string into a Date, and one reads a
 * file's creation time. A third builds a PAN reference: "00" followed by the uppercase hex SHA-1
 * of the PAN packed into 8 bytes. The private padding, hex conversion and hashing methods serve
 * only that PAN path.
 */
package utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Utils
{
	
	// message types
	public enum MessageType {
		INFO, WARN, ERROR
	}
	
    /**
     * Input is YYDDD: the first two digits are years after 2000 and the rest is the day of the
     * year. For example, day 032 is 1 January plus 31 days, which is 1 February. The time of day
     * stays at the current time because only year, month and day are set.
     */
    public static Date julianDateToDate(String JulianDate) 
    	{
        int yy = 2000 + Integer.parseInt(JulianDate.substring(0,2));
        int ddd = Integer.parseInt(JulianDate.substring(2));        
        Calendar date = Calendar.getInstance();
        
        date.set (yy, 0, 1);
        date.add (Calendar.DAY_OF_YEAR, ddd - 1);

        return date.getTime();
    	}
    
    public static Date getFileCreationTime (File file) throws SQLException
	{
		BasicFileAttributes attr = null;
		Path filePath = file.toPath();
		
		Date creationDate = null;
		
		try{
		attr = Files.readAttributes(filePath, BasicFileAttributes.class);
		}catch(Exception e)
		{
			// A read failure is logged rather than thrown, so the caller gets null.
			Log.ToFile(e.toString());
		}

		// attributes could not be read; no creation time available
		if (attr == null)
			return creationDate;
		
		long milliseconds = attr.creationTime().to(TimeUnit.MILLISECONDS);
		
		// FileTime.to saturates at the long limits on overflow, so those two values are treated as
		// having no usable time.
		if (milliseconds>Long.MIN_VALUE && milliseconds<Long.MAX_VALUE)
			creationDate= new Date(attr.creationTime().to(TimeUnit.MILLISECONDS));
		
		
		return creationDate;
    }
    
    public static String calculateHashPan(String pan)
    {
		// Parsing as a long makes values above Long.MAX_VALUE throw. For example, PAN "255" gives
		// "FF", which is padded to "00000000000000FF" and becomes 8 bytes before hashing.
		long bigInteger = Long.parseLong(pan);	
    	byte[] data = convertHexStringToData(padLeft(Long.toHexString(bigInteger).toUpperCase(), 16, '0'));
		byte[] hash = computeHash(data);
		
		return "00" + convertDataToHexString(hash);
    }
    
	private static String padLeft(String s, int length, char filler)
	{
		while (s.length() < length)
			s = filler + s;

		return s;
	}
	
	private static String convertDataToHexString(byte[] data) 
	{
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte singleByte : data) 
		{
			sb.append(String.format("%02X", singleByte));
		}
		return sb.toString();			
	}
	
	private static byte[] convertHexStringToData(String hexString) 
	{
		int length = hexString.length();
		byte[] bytes = new byte[length / 2];
		// Each pair of hex digits becomes one byte, so the string is expected to have an even
		// length.
		for (int i = 0; i < length; i += 2)
			bytes[i / 2] = (byte) ((Integer.parseInt(hexString.substring(i, i + 2), 16)) & 0xFF);
		return bytes;
	}
	
	private static byte[] computeHash(byte[] data)
	{
		MessageDigest d = null;
		try 
		{
			d = MessageDigest.getInstance("SHA-1");
			d.reset();
			d.update(data);
		} 
		catch (Exception e) 
		{
			return null;
		}

		return d.digest();
	}
}
