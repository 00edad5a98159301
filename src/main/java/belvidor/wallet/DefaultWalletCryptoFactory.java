package belvidor.wallet;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import belvidor.core.util.JdbcUtils;

/**
 * The wallet crypto used when eSocketServer names no factory (user parameter "1"): a PIN is kept
 * as the HMAC-SHA256 of wallet id and PIN, data AES-GCM encrypted as "iv:ciphertext" (Base64).
 * The two 256-bit keys are drawn at random on first use and kept in wallet_crypto_key, so every
 * process that shares the database shares them.
 */
public class DefaultWalletCryptoFactory extends AWalletCryptoFactory
{
	private static final SecureRandom random = new SecureRandom ();

	/** AES key (bytes 0-31) and HMAC key (bytes 32-63). */
	private byte[] keys = null;

	public String protectPin (String wallet_id, String pin) throws XWalletCrypto
	{
		try
		{
			Mac mac = Mac.getInstance ("HmacSHA256");
			mac.init (new SecretKeySpec (getKeys (), 32, 32, "HmacSHA256"));
			byte[] hmac = mac.doFinal ((wallet_id + "\0" + pin).getBytes (StandardCharsets.UTF_8));
			return Base64.getEncoder ().encodeToString (hmac);
		}
		catch (GeneralSecurityException e)
		{
			throw new XWalletCrypto (e);
		}
	}

	public String encrypt (String data) throws XWalletCrypto
	{
		if (data == null)
			return null;
		try
		{
			byte[] iv = new byte[12];
			random.nextBytes (iv);
			Cipher cipher = Cipher.getInstance ("AES/GCM/NoPadding");
			cipher.init (Cipher.ENCRYPT_MODE, new SecretKeySpec (getKeys (), 0, 32, "AES"), new GCMParameterSpec (128, iv));
			byte[] encrypted = cipher.doFinal (data.getBytes (StandardCharsets.UTF_8));
			return Base64.getEncoder ().encodeToString (iv) + ":" + Base64.getEncoder ().encodeToString (encrypted);
		}
		catch (GeneralSecurityException e)
		{
			throw new XWalletCrypto (e);
		}
	}

	public String decrypt (String data) throws XWalletCrypto
	{
		if (data == null)
			return null;
		try
		{
			String[] parts = data.split (":");
			Cipher cipher = Cipher.getInstance ("AES/GCM/NoPadding");
			cipher.init (Cipher.DECRYPT_MODE, new SecretKeySpec (getKeys (), 0, 32, "AES"),
				new GCMParameterSpec (128, Base64.getDecoder ().decode (parts[0])));
			return new String (cipher.doFinal (Base64.getDecoder ().decode (parts[1])), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | RuntimeException e)
		{
			throw new XWalletCrypto (e);
		}
	}

	/**
	 * The keys of wallet_crypto_key; the first process to need them stores a new random pair.
	 */
	private synchronized byte[] getKeys () throws XWalletCrypto
	{
		if (keys != null)
			return keys;
		byte[] new_keys = new byte[64];
		random.nextBytes (new_keys);
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareStatement ("INSERT INTO wallet_crypto_key (key_id, key_data) SELECT 1, ? WHERE NOT EXISTS (SELECT * FROM wallet_crypto_key WHERE key_id = 1)");
			stmt.setString (1, Base64.getEncoder ().encodeToString (new_keys));
			stmt.executeUpdate ();
			stmt.close ();
			stmt = cn.prepareStatement ("SELECT key_data FROM wallet_crypto_key WHERE key_id = 1");
			rs = stmt.executeQuery ();
			rs.next ();
			keys = Base64.getDecoder ().decode (rs.getString (1));
			JdbcUtils.commitAndClose (cn, stmt, rs);
			return keys;
		}
		catch (SQLException e)
		{
			throw new XWalletCrypto (e);
		}
		finally
		{
			WalletManager.cleanup (cn, stmt, rs);
		}
	}
}
