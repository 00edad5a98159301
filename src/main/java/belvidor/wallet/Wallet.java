package belvidor.wallet;

import java.sql.SQLException;
import java.util.Vector;

/**
 * A wallet (table wallet): its id (the MSISDN of the eSocket OTA client), PIN and payment
 * instruments. From WalletManager.newWallet (to add) or WalletManager.getWallet (as stored).
 */
public class Wallet
{
	WalletManager wallet_manager;
	private String wallet_id = null;
	/** The PIN set with setPin, not yet stored. */
	private String pin = null;
	/** The PIN as stored (AWalletCryptoFactory.protectPin). */
	String stored_pin = null;
	int pin_tries = 0;
	private Vector payment_instruments = new Vector ();

	Wallet (WalletManager wallet_manager)
	{
		this.wallet_manager = wallet_manager;
	}

	public String getWalletId ()
	{
		return wallet_id;
	}

	public void setWalletId (String wallet_id)
	{
		this.wallet_id = wallet_id;
	}

	/**
	 * Sets the PIN that add or update stores.
	 */
	public void setPin (String pin)
	{
		this.pin = pin;
	}

	/**
	 * Stores this new wallet with its PIN.
	 */
	public void add () throws XWalletPropertyNotSet, XWalletDuplicateEntry, XWalletCrypto, XWalletFailure
	{
		if (wallet_id == null)
			throw new XWalletPropertyNotSet ("wallet_id");
		if (pin == null)
			throw new XWalletPropertyNotSet ("pin");
		String protected_pin = wallet_manager.crypto_factory.protectPin (wallet_id, pin);
		try
		{
			WalletManager.execute ("INSERT INTO wallet (wallet_id, pin, pin_tries) VALUES (?, ?, 0)",
				new Object[] {wallet_id, protected_pin});
		}
		catch (SQLException e)
		{
			if (WalletManager.isDuplicate (e))
				throw new XWalletDuplicateEntry (wallet_id);
			throw new XWalletFailure (e);
		}
		stored_pin = protected_pin;
	}

	/**
	 * Stores the PIN set with setPin as the wallet's PIN.
	 */
	public void update () throws XWalletPropertyNotSet, XWalletEntryNotFound, XWalletCrypto, XWalletFailure
	{
		if (pin == null)
			throw new XWalletPropertyNotSet ("pin");
		String protected_pin = wallet_manager.crypto_factory.protectPin (wallet_id, pin);
		try
		{
			if (WalletManager.execute ("UPDATE wallet SET pin = ? WHERE wallet_id = ?", new Object[] {protected_pin, wallet_id}) == 0)
				throw new XWalletEntryNotFound (wallet_id);
		}
		catch (SQLException e)
		{
			throw new XWalletFailure (e);
		}
		stored_pin = protected_pin;
	}

	/**
	 * Removes the wallet and (by the table's foreign key) its payment instruments.
	 */
	public void remove () throws XWalletEntryNotFound, XWalletFailure
	{
		try
		{
			if (WalletManager.execute ("DELETE FROM wallet WHERE wallet_id = ?", new Object[] {wallet_id}) == 0)
				throw new XWalletEntryNotFound (wallet_id);
		}
		catch (SQLException e)
		{
			throw new XWalletFailure (e);
		}
	}

	void updatePinTries (int pin_tries) throws XWalletFailure
	{
		try
		{
			WalletManager.execute ("UPDATE wallet SET pin_tries = ? WHERE wallet_id = ?", new Object[] {Integer.valueOf (pin_tries), wallet_id});
		}
		catch (SQLException e)
		{
			throw new XWalletFailure (e);
		}
		this.pin_tries = pin_tries;
	}

	/**
	 * @return a payment instrument of this wallet, to be filled in and stored with add.
	 */
	public PaymentInstrument newPaymentInstrument ()
	{
		return new PaymentInstrument (this);
	}

	/**
	 * @return the payment instrument of that name, or null.
	 */
	public PaymentInstrument getPaymentInstrument (String name)
	{
		for (int i = 0; i < payment_instruments.size (); i++)
		{
			PaymentInstrument pi = (PaymentInstrument)payment_instruments.elementAt (i);
			if (pi.getName ().equals (name))
				return pi;
		}
		return null;
	}

	/**
	 * @return the PaymentInstrument objects of this wallet (in name order as read).
	 */
	public Vector getAllPaymentInstruments ()
	{
		return payment_instruments;
	}

	/**
	 * @return the default payment instrument, or null if none is set.
	 */
	public PaymentInstrument getDefaultPaymentInstrument ()
	{
		for (int i = 0; i < payment_instruments.size (); i++)
		{
			PaymentInstrument pi = (PaymentInstrument)payment_instruments.elementAt (i);
			if (pi.isDefault ())
				return pi;
		}
		return null;
	}

	/**
	 * Makes the named payment instrument the only default one of the wallet.
	 */
	public void setDefaultPaymentInstrument (String name) throws XWalletEntryNotFound, XWalletFailure
	{
		if (getPaymentInstrument (name) == null)
			throw new XWalletEntryNotFound (wallet_id);
		try
		{
			WalletManager.execute ("UPDATE wallet_payment_instrument SET is_default = CASE WHEN name = ? THEN 1 ELSE 0 END WHERE wallet_id = ?",
				new Object[] {name, wallet_id});
		}
		catch (SQLException e)
		{
			throw new XWalletFailure (e);
		}
		for (int i = 0; i < payment_instruments.size (); i++)
		{
			PaymentInstrument pi = (PaymentInstrument)payment_instruments.elementAt (i);
			pi.is_default = pi.getName ().equals (name);
		}
	}
}
