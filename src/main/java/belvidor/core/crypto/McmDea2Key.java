package belvidor.core.crypto;

import java.net.DatagramSocket;
import java.net.InetAddress;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;

/**
 * DEA II key held as a row in crypto_dea2_keys, with a cryptogram produced by the MCM security
 * module. The only constructor throws, so no instance of this class can be created.
 */
final class McmDea2Key implements IDea2Key
{
	/**
	 * The name of the DEA II key.
	 */
	private String name;

	/**
	 * Flag indicating whether the DEA II key is empty or not.
	 * <p>
	 * Atomic operations such as get or set do not need to be synchronized as it is an 
	 * atomic operation, given its primitive type.
	 */
	private boolean empty;

	/**
	 * The minimum number of bits the modulus of RSA keys
	 * must possess for them to be able to be imported into the DEA II key.
	 * <p>
	 * Atomic operations such as get or set do not need to be synchronized as it is an 
	 * atomic operation, given its primitive type.
	 */
	private short min_bits;

	/**
	 * The maximum number of bits the modulus of RSA keys
	 * must possess for them to be able to be imported into the DEA II key.
	 * <p>
	 * Atomic operations such as get or set do not need to be synchronized as it is an 
	 * atomic operation, given its primitive type.
	 */
	private short max_bits;

	/**
	 * The number of bytes that the modulus n is stored in.
	 */
	private short n_bytes_modulus;
	
	/**
	 * The number of bytes that the exponent e is stored in.
	 */
	private short n_bytes_exponent;

	/**
	 * The modulus 'n' of the RSA key-pair.
	 */
	private byte[] modulus;

	/**
	 * The exponent 'e' of the RSA key-pair.
	 */
	private byte[] exponent;

	/**
	 * The DEA II key cryptogram as returned by the security module.
	 */
	private byte[] secret_key;

	/**
	 * <i>Passive</i> connectionless socket used to communicate with the Crypto module.
	 */
	private DatagramSocket socket;

	/**
	 * The host name or IP Address of the Crypto module.
	 */
	private InetAddress address;

	/**
	 * Constant<code>byte</code> holding the operation identifier <i>GEN_DEA2_KEY></i>
	 * used for generating the keypair on the Crypto module.
	 */
	private static final byte MsgCode_GEN_DEA2_KEY = 21;

	/**
	 * Variable-length Message constants.
	 */
	private static final short B_NB_MODULUS = 128;
	private static final short B_NB_EXPONENT = 128;
	/**
	 * The 264-byte cryptogram is stored in two database columns: one of 255 bytes and one of 9.
	 * Their sum gives B_NB_DEA2KEY.
	 */
	private static final short B_NB_SECRET_KEY_1 = 255;
	private static final short B_NB_SECRET_KEY_2 = 9;
	static final short B_NB_DEA2KEY = 
		B_NB_SECRET_KEY_1 + B_NB_SECRET_KEY_2;

	/**
	 * Class intialization.
	 * <p>
	 * Registers the MCM device as the underlying security module.
	 */
	static
	{
		// Runs once, when the class is loaded, before any instance exists. It sets the shared
		// device name for the whole crypto package.
		CryptoModule.hsm_device = "MCM";
	}
	
	/**
	 * Close access to the Crypto Module.
	 */
	public void close()
	{
		// The null check makes a second close a no-op. This covers delete followed later by
		// finalize.
		if (socket != null)
		{
			socket.close();
			socket = null;
		}
	}

	/**
	 * Create an instance of the object representing physically an existing 
	 * DEA II key on the security module.
	 * 
	 * @param name The name by which the DEA II key is identified.
     * @exception XDea2KeyUnknown If the DEA II key does not exist on the security module.
     * @exception SQLException 
     */
	public void get(String name)
		throws XDea2KeyUnknown, java.sql.SQLException
	{
		// When dbGet returns true it has already copied the stored record into this object's
		// fields.
		if (!dbGet(name))
		{
			throw new XDea2KeyUnknown(name);
		}
	}

	/**
	 * Delete the DEA II key record from the database.
	 * 
	 * @exception SQLException
	 */
	private void dbDelete()
		throws java.sql.SQLException
	{
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		// Each attempt opens a fresh connection and statement. The finally block releases them
		// whether the attempt committed or threw.
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_dea2_keys_delete (?)}");
				stmt.setString(1, name);
				stmt.execute();
				JdbcUtils.commitAndClose(cn, stmt);
			}
			catch (java.sql.SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}
	}

	/**
	 * Create an instance of the object representing a new DEA II key on the security module.
	 * 
	 * @param name The name by which the DEA II key is identified.
	 * @exception XDea2KeyAlreadyExists If the DEA II key already exists.
	 * @exception XInputParameterError If min_bits or max_bits is outside 0..1024.
     * @exception SQLException If unable to make a connection to or communicate with the database.
	 */
	public void create(String name, int min_bits, int max_bits)
		throws XDea2KeyAlreadyExists, XInputParameterError, java.sql.SQLException
	{
		// Both bounds are inclusive, so the later casts to short keep the value unchanged.
		if (min_bits < 0 || min_bits > 1024)
		{
			throw 
				new XInputParameterError("Dea2Key.Dea2Key", "min_bits", String.valueOf(min_bits));
		}
		if (max_bits < 0 || max_bits > 1024)
		{
			throw 
				new XInputParameterError("Dea2Key.Dea2Key", "max_bits", String.valueOf(max_bits));
		}

		//
		//	1.	see if it already exists in the database
		//

		if (dbGet(name))
		{
			throw new XDea2KeyAlreadyExists(name);
		}
			
		//
		//	2.	it doesn't so create it in crypto_dea2_keys
		//

		this.name = name;
		// A new key starts empty, with zeroed buffers of the full stored sizes. This lets dbInsert
		// split secret_key into its 255- and 9-byte parts.
		empty = true;
		this.min_bits = (short) min_bits;
		this.max_bits = (short) max_bits;
		n_bytes_modulus = 0;
		n_bytes_exponent = 0;
		modulus = HsmUtils.zeroBytes(B_NB_MODULUS);
		exponent = HsmUtils.zeroBytes(B_NB_EXPONENT);
		secret_key = HsmUtils.zeroBytes(B_NB_DEA2KEY);
		dbInsert();
	}

	/**
	 * Generate a DEA II key on the security module and store the result in the database.
	 * <p>
     * @exception SQLException If unable to make a connection to or communicate with the database.
     * @exception XCryptoModuleFailure If error returned by security module.
	 * @exception XCryptoCommsFailure If unable to send/receive a message to/from the Proxy.
	 */
	public void generate()
		throws XCryptoCommsFailure, XCryptoModuleFailure, java.sql.SQLException
	{
		// One buffer carries both the request and the reply. The reply reaches offset 531, the
		// last byte of the secret key starting at 268.
		byte[] msg = new byte[550];

		//
		//	Initialise the Modulus in case a previous Generate Key command had been partially completed.
		//
		n_bytes_modulus = 0;
		n_bytes_exponent = 0;
		modulus = HsmUtils.zeroBytes(B_NB_MODULUS);
		exponent = HsmUtils.zeroBytes(B_NB_EXPONENT);

		//
		//	Generate the DEA II key
		//
		HsmUtils.clearArray(msg);
		// The request puts the code at 2, min_bits big-endian at 3-4 and max_bits at 5-6. Only the
		// first 7 bytes are passed to rpc, and the reply overwrites msg.
		msg[2] = MsgCode_GEN_DEA2_KEY;
		HsmUtils.getBigEndianFromShort(min_bits, msg, 3);
		HsmUtils.getBigEndianFromShort(max_bits, msg, 5);
		HsmUtils.rpc(socket, address, msg, 7);
		// A nonzero status at offset 3 aborts before anything is copied or written to the
		// database. Modulus and exponent stay zeroed, while secret_key and empty keep their
		// earlier values.
		if (msg[3] != 0)
		{
			throw new 
				XCryptoModuleFailure("Generate Key", String.valueOf(MsgCode_GEN_DEA2_KEY), msg[3]);
		}

		//
		//	Response: status at 3, modulus bit length at 4 (modulus right-aligned ending at 134),
		//	exponent bit length at 136 (exponent right-aligned from 138), secret key at 268.
		//
		n_bytes_modulus =
			(short) ((HsmUtils.getShortFromBigEndian(msg, 4) + 7) / 8);
		// Bit length is rounded up to whole bytes. For example, 1024 bits gives (1024+7)/8 = 128
		// bytes, copied from msg[6..133] to the front of modulus. A length over 1024 bits would
		// not fit the 128-byte buffer.
		for (int i = 0; i < n_bytes_modulus; i++)
		{
			modulus[i] = msg[134 - n_bytes_modulus + i];
		}
		n_bytes_exponent =
			(short) ((HsmUtils.getShortFromBigEndian(msg, 136) + 7) / 8);
		// The exponent field is 128 bytes from offset 138, with the value right-aligned. For
		// example, 17 bits gives 3 bytes, read from msg[263..265] and stored at the front of
		// exponent.
		for (int i = 0; i < n_bytes_exponent; i++)
		{
			exponent[i] = msg[138 + (B_NB_EXPONENT - n_bytes_exponent) + i];
		}
		// Copies the 264 cryptogram bytes from offsets 268 to 531.
		for (int i = 0; i < B_NB_DEA2KEY; i++)
		{
			secret_key[i] = msg[268 + i];
		}
		// The flag is set before dbUpdate, so the stored row records the key as filled. If
		// dbUpdate throws, this object still reports non-empty.
		empty = false;
		dbUpdate();
	}

	/**
	 * This class is retired; constructing it always fails.
	 * 
	 * @exception XCryptoCommsFailure Declared for compatibility; never thrown.
	 */
	McmDea2Key()
		throws XCryptoCommsFailure
	{
		throw 
			new RuntimeException("Class has been retired. Do not use it.");
	}

	/**
	 * Update the DEA II key record in the database.
	 * <p>
	 * @exception SQLException
	 */
	private void dbUpdate()
		throws java.sql.SQLException
	{
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;

		byte[] secret_key_1 = new byte[B_NB_SECRET_KEY_1];
		byte[] secret_key_2 = new byte[B_NB_SECRET_KEY_2];
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_dea2_keys_update (?,?,?,?,?,?,?,?,?,?)}");

				// secret_key must hold at least 264 bytes. The first 255 go to one column and the
				// next 9 to the other, which is the reverse of the join in dbGet.
				for (int i = 0; i < B_NB_SECRET_KEY_1; i++)
				{
					secret_key_1[i] = secret_key[i];
				}
				for (int i = 0; i < B_NB_SECRET_KEY_2; i++)
				{
					secret_key_2[i] = secret_key[B_NB_SECRET_KEY_1 + i];
				}
	
				// Parameter order must match the stored procedure. The empty flag is written as 1
				// for empty and 0 for filled, and dbGet treats only 0 as filled.
				stmt.setString(1, name);
				if (empty)
				{
					stmt.setInt(2, 1);
				}
				else
				{
					stmt.setInt(2, 0);
				}
				stmt.setInt(3, min_bits);
				stmt.setInt(4, max_bits);
				stmt.setInt(5, n_bytes_modulus);
				stmt.setInt(6, n_bytes_exponent);
				stmt.setBytes(7, modulus);
				stmt.setBytes(8, exponent);
				stmt.setBytes(9, secret_key_1);
				stmt.setBytes(10, secret_key_2);
		
				stmt.execute();

				JdbcUtils.commitAndClose(cn, stmt);
			}
			catch (java.sql.SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}
	}

	/**
	 * Return the DEA II key cryptogram.
	 * <p>
	 * @return <code>byte[]</code> array.
	 */
	public byte[] getSecretKey()
	{
		// Returns the internal array itself, so writes by the caller change this object's key.
		return secret_key;
	}

	/**
	 * Create the DEA II key record in the database.
	 * <p>
	 * @exception SQLException
	 */
	private void dbInsert()
		throws java.sql.SQLException
	{
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;

		byte[] secret_key_1 = new byte[B_NB_SECRET_KEY_1];
		byte[] secret_key_2 = new byte[B_NB_SECRET_KEY_2];
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_dea2_keys_insert (?,?,?,?,?,?,?,?,?,?)}");

				// Same split and parameter order as dbUpdate.
				for (int i = 0; i < B_NB_SECRET_KEY_1; i++)
				{
					secret_key_1[i] = secret_key[i];
				}
				for (int i = 0; i < B_NB_SECRET_KEY_2; i++)
				{
					secret_key_2[i] = secret_key[B_NB_SECRET_KEY_1 + i];
				}
	
				stmt.setString(1, name);
				if (empty)
				{
					stmt.setInt(2, 1);
				}
				else
				{
					stmt.setInt(2, 0);
				}
				stmt.setInt(3, min_bits);
				stmt.setInt(4, max_bits);
				stmt.setInt(5, n_bytes_modulus);
				stmt.setInt(6, n_bytes_exponent);
				stmt.setBytes(7, modulus);
				stmt.setBytes(8, exponent);
				stmt.setBytes(9, secret_key_1);
				stmt.setBytes(10, secret_key_2);
		
				stmt.execute();

				JdbcUtils.commitAndClose(cn, stmt);
			}
			catch (java.sql.SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}
	}
	
	/**
	 * Get the name of the DEA II key.
	 * 
	 * @return The name of the DEA II key.
	 */
	public String getName()
	{
		return(name);
	}

	/**
	 * Perform automatic cleanup responsibilities when class is garbage collected.
	 * <p>
	 * <b>Note:</b> <code>finalize</code> is not guaranteed to be called, but it does,
	 * 		 		finish any remaining cleanup work which was not already properly done
	 * 		 		by <code>close</code> method. 
	 * <p>
	 * Therefore <code>close</code> should <i>always</i> be called immediately when the object
	 * is no longer needed. This allows any associated resources to be freed more quickly.
	 * @see #close()
	 */
	protected void finalize()
	{
		close();
	}
	
	/**
	 * Delete the DEA II key.
	 * <p>
     * @exception SQLException If unable to make a connection to or communicate with the database.
	 */
	public void delete()
		throws java.sql.SQLException
	{
		// Only the database row is removed here; no message is sent to the security module.
		dbDelete();
		close();
	}

	/**
	 * Test if the key is empty.
	 * <p>
	 * @return <code>true</code> if the key is empty; <code>false</code> otherwise.
	 */
	public boolean isEmpty()
	{
		return(empty);
	}

	/** 
	 * Copy the content of the DEA II key from the database to this object.
	 * <p>
	 * @param name key identifier.
	 * @return <code>true</code> if key exists; <code>false</code> otherwise.
	 * @exception SQLException If unable to make a connection to or communicate with the database.
	 */
	private boolean dbGet(String name)
		throws java.sql.SQLException
	{
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		java.sql.ResultSet rs = null;
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_dea2_keys_get (?)}");
				stmt.setString(1, name);
	
				if (stmt.execute())
				{
					rs = stmt.getResultSet();

					if (rs.next())
					{
						int int_empty;

						name = null;
						empty = true;
						modulus = null;
						exponent = null;
						byte[] secret_key_1 = null;
						byte[] secret_key_2 = null;

						this.name = rs.getString(1);
						int_empty = rs.getInt(2);
						min_bits = (short) rs.getInt(3);
						max_bits = (short) rs.getInt(4);
						n_bytes_modulus = (short) rs.getInt(5);
						n_bytes_exponent = (short) rs.getInt(6);
						modulus = rs.getBytes(7);
						exponent = rs.getBytes(8);

						// Each stored part must be at least 255 and 9 bytes long. Otherwise the
						// copy throws ArrayIndexOutOfBoundsException, which the SQLException
						// handler does not catch.
						secret_key_1 = rs.getBytes(9);
						secret_key_2 = rs.getBytes(10);
	
						secret_key = new byte[B_NB_DEA2KEY];
						for (int i = 0; i < B_NB_SECRET_KEY_1; i++)
						{
							secret_key[i] = secret_key_1[i];
						}
						for (int i = 0; i < B_NB_SECRET_KEY_2; i++)
						{
							secret_key[B_NB_SECRET_KEY_1 + i] = secret_key_2[i];
						}

						// Any nonzero stored flag leaves the key marked empty.
						if (int_empty == 0)
						{
							empty = false;
						}
						JdbcUtils.commitAndClose(cn, stmt, rs);
						// found: let the retry manager end the loop, then report success
						continue;
					}
				}
				// Reached when there is no result set or no row. The method returns false at once,
				// the finally block still releases resources, and no field has been changed.
				return false;
			}
			catch (java.sql.SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}
		// Reached only once the loop exits; the not-found path returns false from inside it.
		return true;
	}
}
