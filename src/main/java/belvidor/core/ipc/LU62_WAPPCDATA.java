/*
 * Holds an int version, 0 by default, and a description string, null by default.
 */
package belvidor.core.ipc;

class LU62_WAPPCDATA {
	
    int wVersion;
    String szDescription;
}
