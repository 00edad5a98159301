package belvidor.mccredit;

import java.util.Properties;
import java.util.StringTokenizer;

import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;

/**
 * Default implementation to convert a mag stripe track 1 data into track 2 data.
 * To override this implementation, users should create an implementation of the
 * <code>ITrack1</code> interface and then specify the implementation class in the
 * Track1ConverterConfiguration.txt file.
 * @see belvidor.mccredit.ITrack1
 * @see belvidor.mccredit.XMccreditInvalidTrack1converter
 * @see belvidor.mccredit.Track1Converter
 */
public class Track1 implements ITrack1 {

	/**
	 * Declares if a track 2 zeros should have a specific number of zeros in place
	 * of the discretionary field. This JVM property set in conjunction with the
	 * belvidor.mccredit.track1_zeros VM argument.
	 */
	static final String TRACK1_ZEROS = "belvidor.mccredit.track1_zeros";
	
	/**
	 * Converts track 1 data into track 2 data.
	 */
	public String convertTrack1ToTrack2(final String track1) throws XFormatFailure {

		//Extract the JVM arguments
		Properties system_properties = System.getProperties();
		// An unparseable or negative property falls back to 5 zeros. A property of 0 produces no
		// zeros at all.
		String prop = system_properties.getProperty(TRACK1_ZEROS);
		boolean config_zeros = false;
		int zeros = 5; //default.
		
		try {
			if (prop != null) {

				config_zeros = true;
				zeros = Integer.parseInt (prop);
				
				if (zeros < 0) {
					zeros = 5;
				}
			}
		} catch (Exception e) {
			zeros = 5;
		}
		
		if (track1 == null || track1.length() < 1) {
			throw new XFormatFailure();
		}		 		
			
		// The first character, the format code, is skipped before splitting on '^'.
		StringTokenizer st = new StringTokenizer(
			track1.substring(1),
			"^");

		// StringTokenizer skips empty tokens, so an empty name field also fails this check.
		if (st.countTokens() != 3) {
			throw new XFormatFailure();
		}
		
		// pan always comes first if (track1.substring(1)) is correct
		String pan = st.nextToken();
		
		// SKIP THE NAME - we ignore who this card belongs to...
		st.nextToken();
		
		// take the last element
		String final_part = st.nextToken();
		
		// The last part needs at least 10 characters: 4 for expiry, 3 for the service code and 3
		// taken as cvv. "2512201123" gives "2512", "201" and "123", so by default the result is
		// pan + "=2512201" + "00000" + "123".
		if (final_part.length() < 10) {
			throw new XFormatFailure();
		}		 		
			
		String date_expiration = final_part.substring(0, 4);
		
		// service restriction code
		String service_restriction_code = final_part.substring(4, 7);
		final_part = final_part.substring(7);
		
		String cvv = final_part.substring(0, 3);
		
		if (config_zeros) {
			return (pan + "=" + date_expiration + service_restriction_code + getNumberOfZeros(zeros) + cvv);
		}

		
		// If the number of zeros is specified by the system property then that value was used above to
		// populate the field.  Otherwise default to populating this field with 5 zeros.
		return (pan + "=" + date_expiration + service_restriction_code + Convert.resize("", 5, '0', true) + cvv);
	}
	
	
	
	/**
	 * Helper method - used to generate a string of zeros of length zeros.
	 */
	private String getNumberOfZeros(int zeros) {
		return Convert.resize("", zeros, '0', true);
	}
		

	
	/**
	 * Prints one sample conversion. It uses 5 zeros unless the track1_zeros property is set.
	 */
	public static void main(String args[]) throws Throwable {

		System.out.println ("Converting: B5520577890009050^LG L^0103101580");
		
		System.out.println (new Track1().convertTrack1ToTrack2 ("B5520577890009050^LG L^0103101580"));
	}

}
