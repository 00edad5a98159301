package belvidor.core.crypto;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;

/**
 * Key space known both by a row in crypto_keyspace and by a slot id 0..9 on the security module.
 */
final class McmKeySpace implements IKeySpace
{
	/**
	 * The name of the 'key space'.
	 */
	private String name;

	/**
	 * The unique identifier of a 'key space' on the security module.
	 */
	private byte id;

	/**
	 * The variant of the 'key encrypting key', as a hex string.
	 */
	private String kek_variant;

	/**
	 * The key authentication variant, as a hex string.
	 */
	private String kwa_variant;

	/**
	 * The PIN generation and translation variant, as a hex string.
	 */
	private String kwp_variant;

	/**
	 * The PIN verification variant, as a hex string.
	 */
	private String kvp_variant;

	/**
	 * <i>Passive</i> connectionless socket used to communicate with the Crypto module.
	 */
	private DatagramSocket socket;

	/**
	 * The host name or IP Address of the Crypto module.
	 */
	private InetAddress address;

	/**
	 * The maximum number of key spaces (KSI) which are supported by the Crypto module.
	 * I.e. The indices [0..9] are available.
	 */
	private static final int MAX_KSID = 10;

	/**
	 * Constant<code>byte</code> holding the operation identifier <i>CREATE_KSI</i>
	 * (Create key space) used for creating the actual key space on the Crypto module.
	 */
	private static final byte MsgCode_CREATE_KSI = 1;
	
	/**
	 * Return the 'key space' id.
	 * <p>
	 * @return The 'key space' id.
	 */
	public byte getId()
	{
		return id;
	}

	/**
	 * Close access to the Crypto Module.
	 */
	public void close()
	{
		socket.close();
	}

	/**
	 * Create an instance of the object representing physically an existing 
	 * 'key space' on the security module.
	 * 
	 * @param name The name by which the 'key space' is identified.
     * @exception XKeySpaceUnknown If the 'key space' does not exist on the security module.
     * @exception SQLException 
     */
	public void get(String name)
		throws XKeySpaceUnknown, java.sql.SQLException
	{
		if (!dbGet(name))
		{
			throw new XKeySpaceUnknown(name);
		}
	}

	/**
	 * Delete the key space record from the database.
	 * <p>
	 * @exception SQLException
	 */
	private void dbDelete()
		throws java.sql.SQLException
	{
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_keyspace_delete (?)}");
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
	 * Create an instance of the object representing a new key space on the security module.
	 * 
	 * @param name The name by which the key space is identified.
	 * @exception XCryptoCommsFailure If unable to send/receive a message to/from the Proxy.
     * @exception XCryptoModuleFailure If error returned by security module.
	 * @exception XKeySpaceNoFreeIdAvailable If there are no free KSI (key-spaces) available.
	 */
	public void create(String name, String kek_variant, String kwa_variant, String kwp_variant, String kvp_variant)
		throws
			XKeySpaceAlreadyExists, XKeySpaceNoFreeIdAvailable, 
			XCryptoModuleFailure, XCryptoCommsFailure, 
			java.sql.SQLException
	{
		//
		//	1.	check that it doesn't exist in the database
		//

		if (dbGet(name))
		{
			throw new XKeySpaceAlreadyExists(name);
		}

		//
		//	2.	choose an unique key space id'
		//

		id = getNextFreeId();
		// getNextFreeId returns -1 when all ten ids are already in use.
		if (id < 0)
		{
			throw new XKeySpaceNoFreeIdAvailable(name);
		}

		//
		//	3.	persist the db KsiRecord
		//
		
		this.name = name;
		this.kek_variant = kek_variant;
		this.kwa_variant = kwa_variant;
		this.kwp_variant = kwp_variant;
		this.kvp_variant = kvp_variant;
		// The row is written before the module command. If createKsi then throws, the row is
		// deleted again so the name and id stay free.
		dbInsert();

		//
		//	4.	create the record on the module
		//

		boolean created = false;
		try
		{
			createKsi();
			created = true;
		}
		finally
		{
			if (!created)
			{
				dbDelete();
			}
		}
	}

	/**
	 * Construct an object for accessing the Hardware Security Module.
	 * <p>
	 * @exception XCryptoCommsFailure If unable to create a connectionless socket.
	 * @exception XCryptoCommsFailure If unable to resolve the name of the IP host.
	 */
	public McmKeySpace()
		throws XCryptoCommsFailure
	{
		try
		{
			socket = new DatagramSocket();
			// A 5000 ms receive timeout makes a lost UDP reply end in an exception rather than
			// blocking forever.
			socket.setSoTimeout(5000);
			// The host is resolved once here; later changes to server_name do not affect this
			// instance.
			address = InetAddress.getByName(CryptoModule.server_name);
		}
		catch (SocketException e)
		{
			// getMessage may be null, so toString is used to give at least the exception class.
			throw new 
				XCryptoCommsFailure(e.getMessage() != null ? e.getMessage() : e.toString());
		}
		catch (UnknownHostException e)
		{
			throw new 
				XCryptoCommsFailure(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	/**
	 * Return the lowest 'key-space id' not yet used in the database.
	 * 
	 * @return (byte) The next free 'key-space id', or -1 if none is free.
	 * @exception SQLException If unable to make a connection to or communicate with the database.
	 */
	private byte getNextFreeId()
		throws java.sql.SQLException
	{
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		java.sql.ResultSet rs = null;

		byte id;
		// Per-id counters. Only zero versus nonzero matters, so counts that pile up across retried
		// attempts do not change the result.
		byte[] id_in_use = new byte[MAX_KSID];
		for (id = 0; id < MAX_KSID; id++)
		{
			id_in_use[id] = 0;
		}

		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_keyspace_scan}");
	
				if (stmt.execute())
				{
					rs = stmt.getResultSet();
					while (rs.next())
					{
						// A scanned id outside 0..9, including values that turn negative in the
						// byte cast, throws ArrayIndexOutOfBoundsException, which is not retried.
						id = (byte) rs.getInt(2);
						id_in_use[id]++;
					}
				}
				JdbcUtils.commitAndClose(cn, stmt, rs);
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
				
		// Returns the lowest free id. For example, with 0, 1 and 3 in use it returns 2.
		for (id = 0; id < MAX_KSID; id++)
		{
			if (id_in_use[id] == 0)
			{
				return id;
			}
		}
		return -1;
	}

	/**
	 * Create the <i>key space</i> on the security module.
	 * <p>
	 * @exception XCryptoCommsFailure If unable to send/receive a message to/from the Proxy.
     * @exception XCryptoModuleFailure If error returned by security module.
	 */
	private void createKsi()
		throws XCryptoCommsFailure, XCryptoModuleFailure
	{
		// The four variants occupy 8-byte slots at 4, 12, 20 and 28, so each hex string fits in 16
		// digits. The first 84 bytes are sent.
		byte[] msg = new byte[100];

		//
		//	Build the request message used to create the key space:
		//	message code at 2, id at 3, then the four variants at 4, 12, 20 and 28.
		//
		HsmUtils.clearArray(msg);
		msg[2] = MsgCode_CREATE_KSI;
		msg[3] = id;
		Convert.getBinFromHexInAscii(kek_variant, msg, 4);
		Convert.getBinFromHexInAscii(kwa_variant, msg, 12);
		Convert.getBinFromHexInAscii(kwp_variant, msg, 20);
		Convert.getBinFromHexInAscii(kvp_variant, msg, 28);

		//
		//	Create the KeySpace.
		//
		HsmUtils.rpc(socket, address, msg, 84);
		// The reply overwrites msg, so offset 3 now holds the status instead of the id.
		if (msg[3] != 0)
		{
			throw new 
				XCryptoModuleFailure("Create KSI", String.valueOf(MsgCode_CREATE_KSI), msg[3]);
		}
	}

	/**
	 * Create the key space record in the database.
	 * <p>
	 * @exception SQLException
	 */
	private void dbInsert()
		throws java.sql.SQLException
	{
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call crypto_keyspace_insert (?,?,?,?,?,?)}");
	
				stmt.setString(1, name);
				// Parameter order must match the stored procedure.
				stmt.setInt(2, id);
				stmt.setString(3, kek_variant);
				stmt.setString(4, kwa_variant);
				stmt.setString(5, kwp_variant);
				stmt.setString(6, kvp_variant);
		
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
	 * Delete the 'key space'.
	 * <p>
     * @exception SQLException If unable to make a connection to or communicate with the database.
	 */
	public void delete()
		throws java.sql.SQLException
	{
		dbDelete();
		close();
	}

	/** 
	 * Copy the content of the 'key space' from the database to this object.
	 * <p>
	 * @param name key identifier.
	 * @return <code>true</code> if 'key space' exists; <code>false</code> otherwise.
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
				stmt = cn.prepareCall("{call crypto_keyspace_get (?)}");
				stmt.setString(1, name);
	
				if (stmt.execute())
				{
					rs = stmt.getResultSet();

					if (rs.next())
					{
						this.name = rs.getString(1);
						id = (byte) rs.getInt(2);
						kek_variant = rs.getString(3);
						kwa_variant = rs.getString(4);
						kwp_variant = rs.getString(5);
						kvp_variant = rs.getString(6);
						JdbcUtils.commitAndClose(cn, stmt, rs);
						// found: let the retry manager end the loop, then report success
						continue;
					}
				}
				// Not found: returns false without changing any field.
				return(false);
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
		return true;
	}
}
