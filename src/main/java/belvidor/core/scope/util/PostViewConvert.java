/*
 * Converts a Calendar to an upper-case day name, and moves ints to and from four little-endian
 * bytes, the length format TlvField uses.
 */
package belvidor.core.scope.util;

import java.util.Calendar;

public class PostViewConvert
{
	public static String toDayOfWeekStringFromCalendar(Calendar cal)
	{
		int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
		// Any value outside Sunday to Saturday yields NONEDAY.
		if(day_of_week==Calendar.SUNDAY) return "SUNDAY";
		else
		if(day_of_week==Calendar.MONDAY) return "MONDAY";
		else
		if(day_of_week==Calendar.TUESDAY) return "TUESDAY";
		else
		if(day_of_week==Calendar.WEDNESDAY) return "WEDNESDAY";
		else
		if(day_of_week==Calendar.THURSDAY) return "THURSDAY";
		else
		if(day_of_week==Calendar.FRIDAY) return "FRIDAY";
		else
		if(day_of_week==Calendar.SATURDAY) return "SATURDAY";
		else return "NONEDAY";
	}

	public static int fromDataToInt(byte[] data, int offset)
	{
		// Bytes {0x01, 0x02, 0, 0} at the offset give 513; the offset increments change only the
		// local copy.
		return (data[offset++
				]&0xff) | 
				((data[offset++
						]&0xff)<<8) | 
						((data[offset++
								]&0xff)<<16) | 
								((data[offset++
										]&0xff)<<24);
	}

	public static byte[] fromIntToData(int to_convert)
	{
		return fromIntToData(0, to_convert, new byte[4]);
	}

	public static byte[] fromIntToData(int offset, int to_convert, byte[] data_array)
	{
		// Writes four bytes starting at offset into the given array and returns that same array;
		// offset plus 4 must fit in the array.
		data_array[offset++
		] = ((byte)(to_convert & 0xff));
		data_array[offset++
		] = ((byte)((to_convert >> 8) & 0xff));
		data_array[offset++
		] = ((byte)((to_convert >> 16) & 0xff));
		data_array[offset++
		] = ((byte)((to_convert >> 24) & 0xff));
		return data_array;
	}
}
