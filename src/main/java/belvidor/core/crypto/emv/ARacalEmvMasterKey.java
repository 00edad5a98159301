package belvidor.core.crypto.emv;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.crypto.CryptoModule;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XCryptoModuleFailure;
import belvidor.core.crypto.XKeyUnknown;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Base for EMV keys generated or imported through a Racal HSM. Subclasses supply only the HSM key
 * type code, through getRacalDefinedKeyType.
 */
abstract class ARacalEmvMasterKey extends AEmvKey {
	ARacalEmvMasterKey() throws XBelvidor {
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param key_space_name
	 * @param parent_name
	 * @throws SQLException
	 * @throws XBelvidor
	 */
	ARacalEmvMasterKey(String name, String key_space_name, String parent_name) throws XBelvidor, SQLException {
		// Every master key passes the same two zero arguments to AEmvKey.
		super(name, key_space_name, parent_name, 0, 0);
		return;
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param key_space_name
	 * @param parent_name
	 * @param value_under_parent
	 * @throws SQLException
	 * @throws XBelvidor
	 */
	ARacalEmvMasterKey(String name, String key_space_name, String parent_name, String value_under_parent) throws XBelvidor, SQLException {
		super(name, key_space_name, parent_name, 0, 0, value_under_parent);
		return;
	}

	/**
	 * The Racal EMV master key will be double length (key scheme U)
	 * 
	 * @throws XBelvidor
	 */
	void generate() throws XBelvidor, SQLException {
		boolean found_parent = false;
		String parent_under_ksk = null;

		// -----------------------------------------------------------------------------------------------------------------
		// Check whether a parent was specified. If a parent was specified, it
		// is the ZMK that this key gets stored under
		// -----------------------------------------------------------------------------------------------------------------
		found_parent = false;
		parent_under_ksk = null;

		// A null parent name means the key is generated under the LMK only. A named parent must
		// exist in crypto_dea1_keys, or XKeyUnknown is thrown before any HSM traffic.
		String parent_name = getParentName();
		if (parent_name != null) {
			/*
			 * The parent is given .. get the parent out of the database
			 */
			Connection cn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;

			// TODO, FIX THIS SO IT DOES NOT JUST WORK WITH DEA1 keys
			try {
				String query = "SELECT val_under_ksk FROM crypto_dea1_keys WHERE name=?";
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareStatement(query);
				stmt.setString(1, parent_name);
				rs = stmt.executeQuery();
				if (rs.next()) {
					parent_under_ksk = rs.getString(1);
					found_parent = true;
				} else {
					throw new XKeyUnknown(parent_name, "DEA1");
				}
				// Closing happens here on success. The cleanup in the finally block covers the
				// exception path, including the XKeyUnknown thrown above.
				JdbcUtils.commitAndClose(cn, stmt, rs);

			} finally {
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}

		int idx = 0;
		// One fixed 128 byte buffer holds the request and then receives the response. The header,
		// command, mode, key type, optional scheme-tagged ZMK and trailer must all fit in it.
		byte[] msg = new byte[128];

		// Header
		byte[] header = RacalConstants.Msg.DEFAULT_HEADER.getBytes();
		System.arraycopy(header, 0, msg, idx, header.length);
		idx += header.length;

		// Command
		byte[] command = RacalConstants.Command.GENERATE_KEY.getBytes();
		System.arraycopy(command, 0, msg, idx, command.length);
		idx += command.length;

		// Mode
		byte[] mode;
		if (found_parent) {
			mode = RacalConstants.Mode.ENCRYPT_UNDER_ZMK.getBytes();
		} else {
			mode = RacalConstants.Mode.ENCRYPT_UNDER_LMK.getBytes();
		}
		System.arraycopy(mode, 0, msg, idx, mode.length);
		idx += mode.length;

		// Key type
		byte[] key_type = Integer.toString(getRacalDefinedKeyType(), 16).getBytes();
		System.arraycopy(key_type, 0, msg, idx, key_type.length);
		idx += key_type.length;

		if (found_parent) {
			// Parent is a zmk
			byte[] zmk = parent_under_ksk.getBytes();
			// The ZMK under the LMK is preceded by the double length scheme tag 'U'.
			msg[idx] = RacalConstants.KeyScheme.DOUBLE;
			idx++;
			System.arraycopy(zmk, 0, msg, idx, zmk.length);
			idx += zmk.length;
		}

		if (found_parent) {
			msg[idx] = RacalConstants.KeyScheme.DOUBLE;
			idx++;
		}

		// End of message field
		msg[idx] = RacalConstants.Msg.TRAILER;
		idx++;

		// Send and receive
		sendAndReceive(msg, idx);

		// Parse response
		idx = 0;
		// The response overwrites msg. Its layout is header (8), response code (2), error code
		// (2), delimiter (1), then the key.
		idx += RacalConstants.Msg.HEADER_LEN;

		String response = new String(msg, idx, 2);
		idx += 2;

		String error_code = new String(msg, idx, 2);
		idx += 2;
		if (!RacalConstants.ErrorCode.NO_ERRORS.equals(error_code)) {
			throw new XCryptoModuleFailure("generate CAK", RacalConstants.Command.GENERATE_KEY, error_code);
		}
		idx++; // Delimiter

		/*
		 * Get key encrypted under key scheme of LMK (and parent encrypted under
		 * LMK where applicable)
		 */
		setValueUnderKsk(new String(msg, idx, 32));
		idx += 32;

		// Only a ZMK request returns a second 32 character key under the parent, after another
		// delimiter.
		if (RacalConstants.Mode.ENCRYPT_UNDER_ZMK.equals(new String(mode))) {
			idx++;// delimiter
			setValueUnderParent(new String(msg, idx, 32));
			idx += 32;
		}

		// Always get check value and store it
		String check_value = new String(msg, idx, 6);
		setCheckValue(check_value);
		idx += 6;

		// The database is updated only after the HSM returned error code "00". Any failure throws
		// before this point.
		dbUpdate();
		return;
	}

	/**
	 * Get the value that should be sent the RACAL for an EMV key type.
	 * 
	 * @return the Racal key type code
	 */
	protected abstract int getRacalDefinedKeyType();

	/**
	 * Import the key defined by name, parent scheme, crypto device.
	 * 
	 * @throws XKeyUnknown
	 */
	protected void importKey() throws XCryptoCommsFailure, XCryptoModuleFailure, XKeyUnknown, XBelvidor, SQLException {
		// The parent is resolved first, so a missing or unnamed parent fails with XKeyUnknown
		// before a message is built.
		getParentUnderKsk();

		byte[] msg = new byte[256];
		int idx = 0;

		// Header
		byte[] header = RacalConstants.Msg.DEFAULT_HEADER.getBytes();
		System.arraycopy(header, 0, msg, idx, header.length);
		idx += header.length;

		// Command
		byte[] command = RacalConstants.Command.IMPORT_KEY.getBytes();
		System.arraycopy(command, 0, msg, idx, command.length);
		idx += command.length;

		// Key type
		byte[] key_type = Integer.toString(getRacalDefinedKeyType(), 16).getBytes();
		System.arraycopy(key_type, 0, msg, idx, key_type.length);
		idx += key_type.length;

		// ZMK
		byte[] zmk = getParentUnderKsk().getBytes();
		System.arraycopy(zmk, 0, msg, idx, zmk.length);
		idx += zmk.length;
		msg[idx] = RacalConstants.KeyScheme.DOUBLE;
		idx++;

		// Key
		byte[] under_parent = getValueUnderParent().getBytes();
		System.arraycopy(under_parent, 0, msg, idx, under_parent.length);
		idx += under_parent.length;
		msg[idx] = RacalConstants.KeyScheme.DOUBLE;
		idx++;

		// Send and receive
		sendAndReceive(msg, idx);

		// Parse response
		String error_code = null;
		try {
			// Response layout is header (8), response code (2, not read), error code (2),
			// delimiter, 32 character key under the LMK, then a 6 character check value.
			idx = RacalConstants.Msg.HEADER_LEN;

			idx += 2; // Response code

			error_code = new String(msg, idx, 2);
			idx += 2;
			if (!RacalConstants.ErrorCode.NO_ERRORS.equals(error_code)) {
				throw new XCryptoModuleFailure("import key", RacalConstants.Command.IMPORT_KEY, error_code);
			}
			idx++; // Delimiter

			/*
			 * Get key encrypted under key scheme of LMK
			 */
			setValueUnderKsk(new String(msg, idx, 32));
			idx += 32;

			// Always get check value and store it
			String check_value = new String(msg, idx, 6);
			setCheckValue(check_value);
			idx += 6;

		} catch (XInputParameterError e) {
			// Parameter errors raised while storing the values are rethrown as a module failure
			// carrying the error code already read.
			throw new XCryptoModuleFailure("Importing key.", RacalConstants.Command.IMPORT_KEY, error_code);
		}

		dbUpdate();
		return;
	}

	/**
	 * Returns the parent key encrypted under the KSK, looked up by name among the DEA1 keys.
	 * Throws XKeyUnknown when no parent is named or no row matches.
	 */
	protected String getParentUnderKsk() throws XCryptoCommsFailure, XKeyUnknown, XBelvidor, SQLException {
		String parent_name = getParentName();
		if (parent_name == null) {
			throw new XKeyUnknown("null", "DEA1");
		}
		// TODO FIX THIS SO IT ALSO WORKS FOR OTHER PARENTS THAN DEA1
		String query = "SELECT val_under_ksk FROM crypto_dea1_keys WHERE name=?";
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String parent_under_ksk = null;

		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement(query);
			stmt.setString(1, parent_name);
			rs = stmt.executeQuery();
			if (rs.next()) {
				parent_under_ksk = rs.getString(1);
			} else {
				throw new XKeyUnknown(parent_name, "DEA1");
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);

		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return parent_under_ksk;
	}

	/**
	 * Frames data with a two byte big-endian length prefix and exchanges it with the crypto module
	 * server. The reply replaces data in place. The return value is always the buffer size, not
	 * the reply length.
	 */
	protected int sendAndReceive(byte[] data, int len) throws XCryptoCommsFailure {

		// build payload msg
		byte[] buf = new byte[data.length + 2];

		// For example, a len of 300 gives prefix bytes 1 and 44. Lengths above 65535 do not fit
		// the prefix.
		buf[0] = (byte) (len / 256);
		buf[1] = (byte) (len % 256);

		System.arraycopy(data, 0, buf, 2, len);

		try {
			rpc(getSocket(), InetAddress.getByName(CryptoModule.getServerName()), CryptoModule.getServerPort(), buf, len + 2);

		} catch (Exception e) {
			// Any failure, including host name lookup, becomes an XCryptoCommsFailure. It carries
			// the exception message, or the exception text when there is no message.
			throw new XCryptoCommsFailure(e.getMessage() != null ? e.getMessage() : e.toString());
		}

		// The reply's two prefix bytes are dropped, so the HSM header starts at data[0].
		System.arraycopy(buf, 2, data, 0, data.length);

		return data.length;
	}
}
