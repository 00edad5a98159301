/*
 * Wraps a native library name. The constructor tries System.loadLibrary and throws
 * XFailedToLoadDynamicLibrary, carrying the UnsatisfiedLinkError, when loading fails. isLoadable
 * retries the load on each call and keeps the latest link error.
 */
package belvidor.core.util;

public class DynamicLibrary {
	private String        lib_name;
	private UnsatisfiedLinkError error;

	public DynamicLibrary(String name) {
	    this.lib_name = name;
	    if (!isLoadable()) {
	        throw new XFailedToLoadDynamicLibrary(lib_name, error);
	    }
	}

	/**
	 * Answer whether this dynamic library can be loaded.
	 */
	public boolean isLoadable() {
		try {
			System.loadLibrary(lib_name);
			error = null;
			return true;
		} 
		catch (UnsatisfiedLinkError error) {
		    // Kept so the constructor can pass the failure cause into its exception.
		    this.error = error;
		    return false;
        }
	}

	public String getName() {
		return lib_name;
	}

	private native boolean nativeIsEntryPointAccessible(String entry_point_signature);
	public boolean isEntryPointAccessible(String entry_point_signature) {
	    if (!isLoadable()) {
	        return false;
	    }
	    throw new XSoftwareFailure("Unimplemented");  
	}

}
