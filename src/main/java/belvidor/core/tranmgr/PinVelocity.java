/*
 * Counts failed PIN tries per card and reports when a card reaches the limit, along with the
 * response code to send. Each count is keyed by the PAN resized to 19 characters plus a
 * three-character sequence number. Every instance registers with the shared manager when it is
 * built. The add and remove calls go through that manager, so every registered instance updates
 * its own table, while the read methods look only at the local table. Calling close unregisters
 * the instance, so it stops receiving updates.
 */
package belvidor.core.tranmgr;

import java.util.Hashtable;

import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

class PinVelocity {
	
	private static PinVelocityManager manager = PinVelocityManager.getInstance();

	public void close() {
		manager.removePinVelocity(this);
	}

	public boolean isExceeded(String pan, String seq_nr) {
		String key    = getKey(pan, seq_nr); 
		Integer count = (Integer) pin_tries.get(key);

		if (count != null) {
		    // A key counts as exceeded once its count reaches the limit: with a limit of 3, the
		    // third failed try makes this return true.
		    if (count.intValue() < max_pin_tries_allowed) {
		        return false;
		    } 
		    else {
		        return true;
		    }
		} 
		else {
		    return false;
		}
	}

	public void updateParameters(int max_pin_tries, int pickup_if_pin_exceeded) {
		String pintry_exceeded_rsp_code = null;
	
		// -1 maps to null, which the String overload then turns into "75"; 1 gives "38"; any other
		// value gives "75".
		switch (pickup_if_pin_exceeded) {
		    case -1:   // DO NOT PICKUP CARD
		        pintry_exceeded_rsp_code = null;
		        break;
		    case 1:
		        pintry_exceeded_rsp_code = "38";
		        break;
		    default:
		        pintry_exceeded_rsp_code = "75";
		}
		
		updateParameters(max_pin_tries, pintry_exceeded_rsp_code);
	}

	public PinVelocity() {
	    pin_tries = new Hashtable(20);
		manager.addPinVelocity(this);
	}

	public void updateParameters(int max_pin_tries, String pintry_exceeded_rsp_code) {
		// A limit of zero or below falls back to 3, and a null code falls back to "75".
		if (max_pin_tries <= 0) {
		    max_pin_tries_allowed = 3; //use default
		} 
		else {
		    max_pin_tries_allowed = max_pin_tries;
		}

		if (pintry_exceeded_rsp_code == null) {
		    pin_exceeded_response_code = "75";
		} 
		else {
		    pin_exceeded_response_code = pintry_exceeded_rsp_code;
		}
	}

	public void add(String pan, String seq_nr) {
		String key = getKey(pan, seq_nr);
		// Goes through the manager so that every registered instance, this one included, counts
		// the try.
		manager.addFailedTryToManager(key);
	}

	synchronized void addLocalOnly(String key) {
		Integer count = (Integer) pin_tries.get(key);
		
		if (count != null) {
		    pin_tries.put(key, new Integer(count.intValue() + 1));
		} 
		else {
		    pin_tries.put(key, new Integer(1));
		}

	}

	public synchronized void resetPinTries() {
		pin_tries.clear();
	}

	public int getMaximumPinTries() {
		return this.max_pin_tries_allowed;
	}

	public int getPinTriesExceededCount(String pan, String seq_nr) {
		String key    = getKey(pan, seq_nr);
		Integer count = (Integer) pin_tries.get(key);
		if (count != null) {
		    // Gives how far past the limit the card is: with a limit of 3, a count of 3 returns 1
		    // and a count of 4 returns 2. Below the limit the result is zero or negative.
		    return count.intValue() - max_pin_tries_allowed + 1;
		} 
		else {
		    return 0;
		}
	}

	int getPinTriesSize() {
		return pin_tries.size();
	}

	private static String getKey(String pan, String seq_nr) {
		String key = null;

		// A null PAN, or a sequence number that is not exactly three characters long, raises
		// XSoftwareFailure. A null sequence number is keyed as "xxx".
		if (pan == null) {
		    throw new XSoftwareFailure();
		}

		pan = Convert.resize(pan, 19, ' ', true);

		if (seq_nr == null) {
		    seq_nr = "xxx";
		} 
		else if (seq_nr.length() != 3) {
		    throw new XSoftwareFailure();
		}

		key = new StringBuffer().append(pan).append(":").append(seq_nr).toString();
		return key;
	}

	public String getPinTriesExceededResponseCode() {
		return pin_exceeded_response_code;
	}

	synchronized void removeLocalOnly(String key) {
		pin_tries.remove(key);
	}
	
	public void remove(String pan, String seq_nr) {
		String key = getKey(pan, seq_nr);
		manager.removeFailedTriesFromManager(key);
	}

	private int    max_pin_tries_allowed;
	private String pin_exceeded_response_code;
	private Hashtable pin_tries;
}
