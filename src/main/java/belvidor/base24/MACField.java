package belvidor.base24;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.crypto.DesKwa;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/** 
* Class MACField contains methods to store and verify a series of 
* fields within an ISO8583 message.
*/

public class MACField {
	
	/** 
	* Status of MAC field
	*/
	public static class Status {
		public static final String MAC_OK = "MAC_OK";
		public static final String MAC_MISSING = "MAC_MISSING";
		public static final String MAC_INVALID = "MAC_INVALID";
	}
	
	/**
	 * Integer field numbers in the order added; duplicates are kept.
	 */
	private Vector mac_fields = new Vector();
	private String last_mac_calculated = null;
	
	/** 
	* Add ISO8583 field to start building MAC fields list.
	*/
	public void addMACMessage(Iso8583 msg, int start_field, int end_field) {
		// end_field is exclusive. Only set fields are added, in ascending order, and 64 and 128
		// are always skipped.
		for (int field = start_field; field < end_field; field++) {
			// Omit MAC field from checking
			if (field != 64 && field != 128) {
				if (msg.isFieldSet(field)) {
					addMACField(field);
				}
			}
		}	
	}
	
	/** 
	* Retrieve the location of the MAC
	*/	
	public int getMACLocation() {
		int current_field = 0;
		int highest_set_field = 0;
		
		Enumeration mac_fields_enum = mac_fields.elements();
		
		while (mac_fields_enum.hasMoreElements()) {
			current_field = ((Integer)mac_fields_enum.nextElement()).intValue();
			highest_set_field = current_field > highest_set_field ? current_field : highest_set_field;
		}
		
		// Returns 128 if any listed field is above 64, otherwise 64, including when the list is
		// empty.
		return highest_set_field > 64 ? 128 : 64;
	}
	
	
	/** 
	* Add array of ISO8583 fields to start building MAC fields list.
	*/	
	public void addMACFields(int[] field_list) {
		if (field_list != null) {
			for (int i = 0; i < field_list.length; i++) {
				addMACField(field_list[i]);
			}
		}
	}
	
	/** 
	* Build an empty MAC field
	*/	
	public MACField() {
	
	}
		
	/** 
	* Build an MAC field from an Iso8583 message
	*/
	public MACField(Iso8583 msg, int start_field, int end_field) {
		addMACMessage(msg, start_field, end_field);		
	}
	
	/** 
	* Retrieve the last MAC that was calculated
	*/	
	public String getLastMACCalculated() {
		return last_mac_calculated;
	}
	
	/** 
	* Add an ISO8583 field to the vector of MAC fields.
	*/
	public void addMACField(int field_number) {
		// A field added twice is included twice in the MAC input.
		mac_fields.addElement(new Integer(field_number));
	}
	
	/** 
	* Verify that this message is hacked or not 
	*/
	public String containsValidMAC(Iso8583Base24 msg, DesKwa mac_key) throws XBelvidor {
		// exception thrown from constructMAC
		
		int num_mac_fields = mac_fields.size();
		
		// verify all the fields are set
		for (int i = 0; i < num_mac_fields; i++) {
			if (!msg.isFieldSet(((Integer)mac_fields.elementAt(i)).intValue())) {
				return Status.MAC_INVALID;
			}
		}
		
		// Field 64 is used when set, otherwise field 128.
		String msg_stored_MAC = msg.getField(msg.isFieldSet(64) ? 64 : 128);
		
		if (msg_stored_MAC == null) {
			return Status.MAC_MISSING;
		}
		
		// Only the first 4 characters are compared, so a shorter stored MAC can never match.
		if (msg_stored_MAC.length() < 4) {
			return Status.MAC_INVALID;
		}
		
		// The computed MAC comes back as 8 characters, one per byte of the 16 hex digits; only its
		// first 4 are compared.
		String msg_calculated_MAC = constructMAC(msg, mac_key);
		
		// if the MACs don't match then the msg has been hacked
		if (!macEquals(msg_stored_MAC.substring(0,4), msg_calculated_MAC.substring(0,4))) {
			return Status.MAC_INVALID;
		}
		
		return Status.MAC_OK;
	}
	
	/** 
	* Compare two MAC values, examining every character regardless of where they differ
	*/
	private static boolean macEquals(String a, String b) {
		// The only caller passes two 4-character strings. The loop reads every character, so
		// timing does not depend on where they differ.
		if (a.length() != b.length()) {
			return false;
		}
		int diff = 0;
		for (int i = 0; i < a.length(); i++) {
			diff |= a.charAt(i) ^ b.charAt(i);
		}
		return diff == 0;
	}
	
	/** 
	* This method puts all the MAC fields in a byte and MACs it
	*/
	protected String constructMAC(Iso8583Base24 msg, DesKwa mac_key) throws XBelvidor {
		// allocate a buffer big enough to fit all the fields, plus 32 extra bytes
		int total_bytes = 32;
		
		Enumeration mac_fields_enum = mac_fields.elements();
		while (mac_fields_enum.hasMoreElements()) {
			// The 32 spare bytes stay zero and are included in the authenticated array, so
			// changing 32 changes every MAC.
			total_bytes += msg.getField(((Integer)mac_fields_enum.nextElement())).length();
		}
		
		byte[] msg_bytes = new byte[total_bytes];
	
		int offset = 0;
	
		// fill the buffer with message interchange fields
		mac_fields_enum = mac_fields.elements();
		// Field values are concatenated in list order with no lengths or separators; reordering
		// the list changes the MAC.
		while (mac_fields_enum.hasMoreElements()) {
			byte[] field_bytes = Convert.getData(msg.getField(((Integer)mac_fields_enum.nextElement()).intValue()));
			System.arraycopy(field_bytes,0,msg_bytes,offset,field_bytes.length);
			offset += field_bytes.length;
		}

		// MAC the byte array
		last_mac_calculated = Convert.resize(mac_key.authenticate(msg_bytes), 16, '0', true);
		
		return Convert.fromHexToBin(last_mac_calculated);
	}	
	
	/** 
	* This method puts all the MAC fields in a byte and MACs it
	*/
	public String constructMACToRemote(Iso8583Base24 msg, DesKwa mac_key) throws XBelvidor {
		// Same as constructMAC, so it also updates the last calculated MAC.
		return constructMAC(msg, mac_key);
	}
}
