/*
 * Declares the operations of an EMV card authentication key, to validate a cryptogram and generate
 * an ARPC, taking a scheme id from EmvSchemeId, whose non-final static ids are set to 0 and 1.
 */
package belvidor.core.crypto.emv;

import belvidor.core.util.XBelvidor;

public interface IEmvCak {

	public class EmvSchemeId {
		public static int VISA;
		public static int MASTERCARD;
		static {
			VISA = 0;
			MASTERCARD = 1;
		}

	}

	public byte[] validateCryptogram(byte[] izdar, int scheme, byte[] atc, byte[] un, byte[] cryptogram, byte[] cah_response_data,
			byte[] cryptogram_calculation_data) throws XBelvidor;

	public boolean isEmpty();

	public byte[] generateARPC(byte[] izdar, int scheme, byte[] atc, byte[] arc, byte[] csu, byte[] cah_response_data) throws XBelvidor;

}
