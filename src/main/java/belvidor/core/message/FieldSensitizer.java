package belvidor.core.message;

/**
 * Provides the shared AFieldSensitizer instances used in conjunction with Field to determine
 * how a field should be rendered in hex strings.
 */
public class FieldSensitizer {
	/* Constants *********************************************************************************************/
	public static final class Constants {
		/** The mask used to replace the characters of this field. */
		public static final char MASK_CHAR = '*';

		/** The mask used to replace the characters of this field. */
		public static final String MASK_STRING = "*";

		/** The mask used to replace the characters of this field. */
		public static final byte MASK_BYTE = '*';
	}

	/* Static Members ****************************************************************************************/
	private static AFieldSensitizer FS_NONE 		= new FieldSensitizerNone();
	/**
	 * One instance of each kind is created when the class loads. The getters below hand that same
	 * object to every caller, so every field using a given sensitizer shares one instance.
	 */
	private static AFieldSensitizer FS_ALL 			= new FieldSensitizerAll();
	private static AFieldSensitizer FS_NODE_DATA 	= new FieldSensitizerNodeData();
	private static AFieldSensitizer FS_PAN 			= new FieldSensitizerPan();
	private static AFieldSensitizer FS_TRACK2		= new FieldSensitizerTrack2();
	
	/* Static Methods ****************************************************************************************/
	/**
	 * Gets the none FieldSensitizer.
	 *
	 * @return the none FieldSensitizer.
	 */
	public static AFieldSensitizer getNone() {
		// Returns the shared instance rather than a new object, so identity comparisons match
		// across all fields that use it.
		return FS_NONE;
	}

	/**
	 * Gets the FieldSensitizerTrack2.
	 *
	 * @return the track2 FieldSensitizer.
	 */
	public static AFieldSensitizer getTrack2() {
		return FS_TRACK2;
	}

	/**
	 * Gets the pan FieldSensitizer.
	 *
	 * @return the pan FieldSensitizer.
	 */
	public static AFieldSensitizer getPan() {
		return FS_PAN;
	}

	/**
	 * Gets the all FieldSensitizer.
	 *
	 * @return the all FieldSensitizer.
	 */
	public static AFieldSensitizer getAll() {
		return FS_ALL;
	}

	/**
	 * Gets the node data FieldSensitizer.
	 *
	 * @return the node data FieldSensitizer.
	 */
	public static AFieldSensitizer getNodeData() {
		return FS_NODE_DATA;
	}
}
