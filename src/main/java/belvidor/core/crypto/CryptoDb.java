/*
 * Names the byte and int codes for pin block formats, key types, key domains, key parities and key
 * lengths, each group in its own nested holder class; nothing here computes anything.
 */
package belvidor.core.crypto;

public class CryptoDb {

	public static class PinBlockFormat {
		public static final byte NOT_APPLICABLE = 0;
		public static final byte ANSI_X98 = 1;
		public static final byte ISO_1 = 2;
		public static final byte VISA_2 = 3;
		public static final byte VISA_3 = 4;
		public static final byte VISA_4 = 5;
		public static final byte IBM_4704 = 6;
		public static final byte IBM_3621 = 7;
		public static final byte OEM_1 = 8;
		public static final byte ECI_2 = 9;
		public static final byte ECI_3 = 10;
		public static final byte DOCUTEL_1 = 11;
		public static final byte DOCUTEL_3 = 12;
	};

	public static class KeyType {
		public static final byte KEK = 0;
		public static final byte KWA = 1;
		public static final byte KWP = 2;
		public static final byte KVP = 3;
		public static final byte KST = 4;
		public static final byte KVC = 5;
		public static final byte BDK = 6;
		public static final byte CAK = 7;
		public static final byte EMK = 8;
		public static final byte ECK = 9;
		/**
		 * CUSTOM is 100, set apart from the consecutive codes 0 to 9 above it.
		 */
		public static final byte CUSTOM = (byte) 100;
	};

	public static class KeyDomain {
		public static final byte NONE = 0;
		/**
		 * NONE and NETWORK_KEY share the code 0, so a stored 0 cannot tell them apart.
		 */
		public static final byte NETWORK_KEY = 0;
		public static final byte TERMINAL_KEY = 1;
	};

	public static class KeyParity {
		public static final byte ODD = 0;
		public static final byte EVEN = 1;
		public static final byte NONE = 2;
	};

	public static class KeyLength {
		public static final int SINGLE = 1;
		/**
		 * The codes do not follow key size (SINGLE is 1, DOUBLE 0, TRIPLE 2), so compare by name
		 * and never by numeric order.
		 */
		public static final int DOUBLE = 0;
		public static final int TRIPLE = 2;
	};	
	
}
