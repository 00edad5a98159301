package belvidor.wallet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcUtils;

/**
 * The wallets of eSocket OTA clients (tables wallet and wallet_payment_instrument), kept under an
 * AWalletCryptoFactory. A wallet's PIN tries are counted from its last right PIN; at
 * belvidor.tranmgr.max_pin_retries the wallet is locked until resetWalletPin.
 */
public class WalletManager
{
	AWalletCryptoFactory crypto_factory;

	private WalletManager (AWalletCryptoFactory crypto_factory)
	{
		this.crypto_factory = crypto_factory;
	}

	/**
	 * @param crypto_factory the crypto to keep wallets under; null for DefaultWalletCryptoFactory.
	 */
	public static WalletManager getWalletManager (AWalletCryptoFactory crypto_factory)
	{
		return new WalletManager (crypto_factory != null ? crypto_factory : new DefaultWalletCryptoFactory ());
	}

	/**
	 * @return a wallet to be filled in and stored with add.
	 */
	public Wallet newWallet ()
	{
		return new Wallet (this);
	}

	public boolean walletExists (String wallet_id) throws XWalletFailure
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareStatement ("SELECT wallet_id FROM wallet WHERE wallet_id = ?");
			stmt.setString (1, wallet_id);
			rs = stmt.executeQuery ();
			boolean exists = rs.next ();
			JdbcUtils.commitAndClose (cn, stmt, rs);
			return exists;
		}
		catch (SQLException e)
		{
			throw new XWalletFailure (e);
		}
		finally
		{
			cleanup (cn, stmt, rs);
		}
	}

	/**
	 * @return the stored wallet with its payment instruments (in name order), decrypted.
	 */
	public Wallet getWallet (String wallet_id) throws XWalletEntryNotFound, XWalletCrypto, XWalletFailure
	{
		Wallet wallet = new Wallet (this);
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareStatement ("SELECT pin, pin_tries FROM wallet WHERE wallet_id = ?");
			stmt.setString (1, wallet_id);
			rs = stmt.executeQuery ();
			if (!rs.next ())
				throw new XWalletEntryNotFound (wallet_id);
			wallet.setWalletId (wallet_id);
			wallet.stored_pin = rs.getString (1);
			wallet.pin_tries = rs.getInt (2);
			rs.close ();
			stmt.close ();
			stmt = cn.prepareStatement ("SELECT name, type, pan, account, cvv2, cid, expiry_date, is_default "
				+ "FROM wallet_payment_instrument WHERE wallet_id = ? ORDER BY name");
			stmt.setString (1, wallet_id);
			rs = stmt.executeQuery ();
			while (rs.next ())
			{
				PaymentInstrument pi = wallet.newPaymentInstrument ();
				pi.setName (rs.getString (1));
				pi.setType (rs.getInt (2));
				pi.setPan (crypto_factory.decrypt (rs.getString (3)));
				pi.setAccount (rs.getString (4));
				pi.setCvv2 (crypto_factory.decrypt (rs.getString (5)));
				pi.setCid (rs.getString (6));
				pi.setExpiryDate (rs.getString (7));
				pi.is_default = rs.getInt (8) != 0;
				wallet.getAllPaymentInstruments ().addElement (pi);
			}
			JdbcUtils.commitAndClose (cn, stmt, rs);
			return wallet;
		}
		catch (SQLException e)
		{
			throw new XWalletFailure (e);
		}
		finally
		{
			cleanup (cn, stmt, rs);
		}
	}

	/**
	 * Checks the PIN given for a wallet. A wrong PIN counts a try; the try that reaches the
	 * maximum, and every check after it, fails with XWalletPinTriesExceeded. A right PIN clears
	 * the count.
	 */
	public void validatePin (String wallet_id, String pin)
		throws XWalletPinNotSet, XWalletPinTriesExceeded, XWalletPinInvalid, XWalletCrypto, XWalletFailure, XWalletEntryNotFound
	{
		Wallet wallet = getWallet (wallet_id);
		int max_pin_tries = SystemProperties.getMaxPinRetryCount ();
		if (wallet.pin_tries >= max_pin_tries)
			throw new XWalletPinTriesExceeded (wallet_id);
		if (pin == null)
			throw new XWalletPinNotSet (wallet_id);
		try
		{
			if (execute ("UPDATE wallet SET pin_tries = pin_tries + 1 WHERE wallet_id = ? AND pin_tries < ?",
				new Object[] {wallet_id, Integer.valueOf (max_pin_tries)}) == 0)
				throw new XWalletPinTriesExceeded (wallet_id);
			if (crypto_factory.protectPin (wallet_id, pin).equals (wallet.stored_pin))
			{
				execute ("UPDATE wallet SET pin_tries = 0 WHERE wallet_id = ?", new Object[] {wallet_id});
				return;
			}
		}
		catch (SQLException e)
		{
			throw new XWalletFailure (e);
		}
		if (getWallet (wallet_id).pin_tries >= max_pin_tries)
			throw new XWalletPinTriesExceeded (wallet_id);
		throw new XWalletPinInvalid (wallet_id);
	}

	/**
	 * Clears the PIN tries of a wallet, so that a wallet locked by them takes its PIN again.
	 */
	public void resetWalletPin (String wallet_id) throws XWalletEntryNotFound, XWalletCrypto, XWalletFailure
	{
		getWallet (wallet_id).updatePinTries (0);
	}

	/**
	 * Runs one statement of the new wallet SQL with its parameters in a transaction of its own.
	 *
	 * @return the number of rows changed.
	 */
	static int execute (String sql, Object[] params) throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareStatement (sql);
			for (int i = 0; i < params.length; i++)
				stmt.setObject (i + 1, params[i]);
			int rows = stmt.executeUpdate ();
			JdbcUtils.commitAndClose (cn, stmt);
			return rows;
		}
		finally
		{
			cleanup (cn, stmt, null);
		}
	}

	/**
	 * JdbcUtils.cleanup for a finally block: the statement's own outcome is already decided.
	 */
	static void cleanup (Connection cn, Statement stmt, ResultSet rs)
	{
		try
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}
		catch (SQLException e)
		{
			// The connection has gone back to the pool (closed) all the same.
		}
	}

	/**
	 * @return whether an insert failed on a key already stored.
	 */
	static boolean isDuplicate (SQLException e)
	{
		return "23000".equals (e.getSQLState ());
	}
}
