package belvidor.wallet;

import java.sql.SQLException;

/**
 * A payment instrument of a wallet (table wallet_payment_instrument), known by its name in the
 * wallet. The PAN and CVV2 are stored encrypted by the wallet manager's crypto factory.
 */
public class PaymentInstrument
{
	/**
	 * The kinds of payment instrument (column type).
	 */
	public static class Type
	{
		public static final int CARD = 1;
	}

	private Wallet wallet;
	private String name = null;
	private int type = 0;
	private String pan = null;
	private String account = null;
	private String cvv2 = null;
	private String cid = null;
	private String expiry_date = null;
	boolean is_default = false;

	PaymentInstrument (Wallet wallet)
	{
		this.wallet = wallet;
	}

	public String getName ()
	{
		return name;
	}

	public void setName (String name)
	{
		this.name = name;
	}

	public int getType ()
	{
		return type;
	}

	public void setType (int type)
	{
		this.type = type;
	}

	public String getPan ()
	{
		return pan;
	}

	public void setPan (String pan)
	{
		this.pan = pan;
	}

	public String getAccount ()
	{
		return account;
	}

	public void setAccount (String account)
	{
		this.account = account;
	}

	public String getCvv2 ()
	{
		return cvv2;
	}

	public void setCvv2 (String cvv2)
	{
		this.cvv2 = cvv2;
	}

	public String getCid ()
	{
		return cid;
	}

	public void setCid (String cid)
	{
		this.cid = cid;
	}

	public String getExpiryDate ()
	{
		return expiry_date;
	}

	public void setExpiryDate (String expiry_date)
	{
		this.expiry_date = expiry_date;
	}

	public boolean isDefault ()
	{
		return is_default;
	}

	/**
	 * Stores this new payment instrument in its wallet (not as the default one).
	 */
	public void add () throws XWalletPropertyNotSet, XWalletDuplicateEntry, XWalletCrypto, XWalletFailure
	{
		if (name == null)
			throw new XWalletPropertyNotSet ("name");
		AWalletCryptoFactory crypto_factory = wallet.wallet_manager.crypto_factory;
		try
		{
			WalletManager.execute ("INSERT INTO wallet_payment_instrument (wallet_id, name, type, pan, account, cvv2, cid, expiry_date, is_default) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0)",
				new Object[] {wallet.getWalletId (), name, Integer.valueOf (type), crypto_factory.encrypt (pan), account,
				crypto_factory.encrypt (cvv2), cid, expiry_date});
		}
		catch (SQLException e)
		{
			if (WalletManager.isDuplicate (e))
				throw new XWalletDuplicateEntry (wallet.getWalletId ());
			throw new XWalletFailure (e);
		}
		wallet.getAllPaymentInstruments ().addElement (this);
	}

	/**
	 * Removes this payment instrument from its wallet.
	 */
	public void remove () throws XWalletFailure
	{
		try
		{
			WalletManager.execute ("DELETE FROM wallet_payment_instrument WHERE wallet_id = ? AND name = ?",
				new Object[] {wallet.getWalletId (), name});
		}
		catch (SQLException e)
		{
			throw new XWalletFailure (e);
		}
		wallet.getAllPaymentInstruments ().removeElement (this);
	}
}
