package belvidor.core.crypto;

import java.sql.SQLException;

import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Key handle fetched by name through get and removed with delete. create, get and delete can raise
 * SQLException from the database layer.
 */
public interface IDea2Key
{

	/**
	 * Generates a random value for this key.
	 *
	 * @throws XCryptoCommsFailure
	 * @throws XCryptoModuleFailure
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void generate() throws XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor, SQLException;

	/**
	 * @return the key
	 */
	public byte[] getSecretKey();

	/**
	 * Creates the key.
	 *
	 * @param name
	 * @param keyLength
	 * @param keyType
	 *
	 * @throws XDea2KeyAlreadyExists
	 * @throws XInputParameterError
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void create(String name, int keyLength, int keyType) throws XDea2KeyAlreadyExists, XInputParameterError, XBelvidor, SQLException;

	/**
	 * Declares no checked exceptions, so it can be called from a finally block without extra
	 * handling.
	 */
	public void close();

	/**
	 * Deletes the key.
	 *
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void delete() throws XBelvidor, SQLException;

	/**
	 * Retrieves the key by name.
	 *
	 * @param name
	 *
	 * @throws XDea2KeyUnknown
	 * @throws XBelvidor
	 * @throws SQLException
	 */
	public void get(String name) throws XDea2KeyUnknown, XBelvidor, SQLException;

	/**
	 * Lets a caller check for a missing value before using getSecretKey.
	 */
	public boolean isEmpty();

	public String getName();
}
