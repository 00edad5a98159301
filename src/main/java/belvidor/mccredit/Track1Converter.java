package belvidor.mccredit;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.mccredit.eventrecorder.events.MccUsingCustomTrack1converter;

/**
 * Locates and loads a custom track 1 converter class specified by the users.
 */
public class Track1Converter {

	// Location of the track 1 converter configuration file.
	private static final String POSTILIONDIR = "belvidor.dir";
	/**
	 * The path is joined with backslashes. An unset belvidor.dir makes the path start with
	 * "null", so loading fails and the default converter is used.
	 */
	private static final String RELATIVE_DIR = "MasterCardCredit\\Track1Converter";
	private static final String FILENAME = "Track1ConverterConfiguration.txt";
	private static final String CUSTOMDEFAULT = "CustomDefault";
	
    /**
	 * Gets an instance of the track 1 converter class to be used. If the users specifies no 
	 * custom track 1 converter class in the Track1ConverterConfiguration.txt file then the 
	 * default <code>belvidor.mccredit.Track1</code> class must be used.
	 * @param interchange_name The name of the interchange context.
	 * @return an instance of <code>ITrack1</code>, for example, <code>belvidor.mccredit.Track1</code>
	 * @throws XMccreditInvalidTrack1converter if user specifies an invalid custom track 1 converter
	 * class in the Track1ConverterConfiguration.txt file.
	 */
    public static ITrack1 getInstance(String interchange_name) throws XMccreditInvalidTrack1converter {	
		
    	//Construct the name of the propertiesfile in the file system
		//to be loaded.
		String filename = new StringBuffer()
		.append(    System.getProperty(POSTILIONDIR)    )
		.append("\\")
		.append(RELATIVE_DIR)
		.append("\\")
		.append(FILENAME)
		.toString();
		
		//If the file cannot be loaded from the file system, return
		//a default track1 class.
		Properties properties = null;
		// Any failure to open or read the file, including a missing file, yields the default
		// Track1 rather than an error.
		try {
			FileInputStream fis = new FileInputStream (filename);
			properties = new Properties ();
			properties.load (fis);
			fis.close ();
		} catch (Exception e) {
			return new Track1();
		}
		
		
		ITrack1 track1converter = null;
		
		// look up the class configured for this interchange
		String track1converter_class_name = (String) properties.get (interchange_name);
			
		// If no class is specified for the specified interchange name, look for the default where the key is 
		// in any case "CustomDefault"
		if (track1converter_class_name == null) {
			// The interchange name is matched case-sensitively, but CustomDefault is matched
			// ignoring case. The first matching key in enumeration order wins.
			for (Enumeration keys = properties.keys(); keys.hasMoreElements();) {
					String prop_file_key = (String) keys.nextElement ();
					if (prop_file_key.equalsIgnoreCase (CUSTOMDEFAULT)) {
						track1converter_class_name = (String) properties.get (prop_file_key);
						break;
					}
			}
			
			
			
			// Still nothing, assume the default track 1 converter class, that is, belvidor.mccredit.Track1
			if (track1converter_class_name == null) {
				return new Track1();
			}
		}
		
		// Any failure to load, instantiate or cast the class is reported as
		// XMccreditInvalidTrack1converter. This includes a class that does not implement ITrack1.
		try {
			Class track1converter_class = Class.forName (track1converter_class_name);
			track1converter = (ITrack1) track1converter_class.newInstance ();
		} catch (Throwable t) {
			throw new XMccreditInvalidTrack1converter(new InterchangeContext(interchange_name), track1converter_class_name);	
		}		
		
		// The event is recorded only when a custom class was loaded, never for the default.
		EventRecorder.recordEvent(new MccUsingCustomTrack1converter(new AContext[] {new InterchangeContext(interchange_name)}, new String[] {track1converter_class_name}));
		
		return track1converter;
	}
}
