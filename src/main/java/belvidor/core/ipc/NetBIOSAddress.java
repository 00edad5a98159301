/*
 * A value object that holds a remote NetBIOS name and returns it as its string form.
 */
package belvidor.core.ipc;

class NetBIOSAddress {

	String name;
	
	public String toString() {
		return name;
	}
	
	NetBIOSAddress(String name) {
		this.name = name;
	}

}
