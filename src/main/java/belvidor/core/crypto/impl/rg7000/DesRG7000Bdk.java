package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesBdk;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XKeyEmpty;

/**
 * <p>
 * DES RG7000 Custom BDK key.
 * </p>
 */
public class DesRG7000Bdk extends DesBdk {
	public static final String UNIQUE_NAME =
		"CUSTOM DES KEY" + ":" + "RG7000BDK";

	/**
	 * Every instance made with the no-argument constructor shares this one implementation object.
	 */
	private static RG7000TripleDesCustomBdkImpl static_impl =
		new RG7000TripleDesCustomBdkImpl();
	private RG7000TripleDesCustomBdkImpl impl;

	/**
	 * Constructor
	 */
	public DesRG7000Bdk() throws XCrypto {
		super(static_impl);
		impl = static_impl;
	}

	/**
	 * Constructor
	 */
	protected DesRG7000Bdk(RG7000TripleDesCustomBdkImpl impl)
		throws XCrypto {

		super(impl);
		this.impl = impl;
	}

	/**
	 * Generates a MAC over the data using the RG7000 implementation,
	 * reloading the key first if it is empty.
	 */
	public String authenticate(
		String ksn_descriptor,
		String key_serial_nr,
		byte[] data)
		throws XCrypto {

		// An empty key gets one reload attempt; if it is still empty, XKeyEmpty is thrown with the
		// key name.
		if (isEmpty()) {
			reload();
			if (isEmpty()) {
				throw new XKeyEmpty(getContents().getName());
			}
		}

		String mac = null;
		try {
			mac =
				impl.authenticate(
					ksn_descriptor,
					key_serial_nr,
					data,
					getContents(),
					getConnection());
		} catch (Exception e) {
			// Every exception goes to handleException; if that returns instead of throwing, this
			// method returns null.
			handleException(e, "authenticate MAC with derived IPEK");
		}

		return mac;
	}
}
