/*
 * Keeps the single shared registry of PinVelocity instances and fans each added or removed
 * failed-try key out to every registered instance. Each loop walks a SnapshotEnumerator over the
 * Vector. getTotalPinTriesSize sums the entries held across all instances and returns 0 before the
 * manager exists.
 */
package belvidor.core.tranmgr;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.util.SnapshotEnumerator;

class PinVelocityManager {

	static int getTotalPinTriesSize() {
		if (pinvelocitymanager != null && pinvelocitymanager.pinvelocities != null) {
			int result = 0;
			for (SnapshotEnumerator e = new SnapshotEnumerator(pinvelocitymanager.pinvelocities); e.hasMoreElements(); ) {
				PinVelocity pv = (PinVelocity) e.nextElement();
				result = result + pv.getPinTriesSize();
			}
			return result;
		}
		else {
			return 0;
		}
	}

	private PinVelocityManager() {
		pinvelocities        = new Vector<PinVelocity>();
	}
	
	void addFailedTryToManager(String key) {
		for (SnapshotEnumerator e = new SnapshotEnumerator(pinvelocities); e.hasMoreElements(); ) {
			PinVelocity pv = (PinVelocity) e.nextElement();
			pv.addLocalOnly(key);
		}
	}
	
	void removePinVelocity(PinVelocity pv) {
		pinvelocities.removeElement(pv);
	}

	void addPinVelocity(PinVelocity pv) {
		pinvelocities.addElement(pv);
	}

	void removeFailedTriesFromManager(String key) {
		for (SnapshotEnumerator e = new SnapshotEnumerator(pinvelocities); e.hasMoreElements(); ) {
			PinVelocity pv = (PinVelocity) e.nextElement();
			pv.removeLocalOnly(key);
		}
	}

	
	/**
	 * Synchronized so that concurrent first calls create only one manager; PinVelocity fetches it
	 * in a static field initializer.
	 */
	public static synchronized PinVelocityManager getInstance() {
		if (pinvelocitymanager == null) {
			pinvelocitymanager = new PinVelocityManager();
		}
		return pinvelocitymanager;
	}
	
	private Vector pinvelocities = null;
	private static PinVelocityManager pinvelocitymanager = null;
}
