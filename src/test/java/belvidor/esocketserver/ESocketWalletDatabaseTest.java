/*
 * Calls ESocketWallet's handleWalletRequest directly with 0600 messages whose structured data
 * holds a wallet operation as XML, then checks the response codes and the wallet returned. Each
 * test instance builds a wallet ID from nanoTime, so tests and repeated runs work on fresh wallets
 * in the shared database. op keeps the last response's structured data in rsp so a test can read
 * more than the code.
 */
package belvidor.esocketserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;

/** Wallet operations as eSocket clients send them (0600). Needs the database (stubs/db/start). */
class ESocketWalletDatabaseTest
{
	private final ESocketWallet esocket_wallet;
	/**
	 * JUnit makes a new instance for each test method by default, so each test has its own wallet
	 * ID.
	 */
	private final String wallet_id = "t" + System.nanoTime ();
	private StructuredData rsp;

	ESocketWalletDatabaseTest () throws Exception
	{
		esocket_wallet = new ESocketWallet (null);
	}

	/** Sends one wallet operation; returns the wallet response code. */
	private String op (String operation, String pin, String more) throws Exception
	{
		Iso8583Post msg = new Iso8583Post ();
		msg.putMsgType (0x600);
		StructuredData sd = new StructuredData ();
		// A null pin leaves pin_data out entirely; more is placed inside request, after the wallet
		// element.
		sd.put ("ota_wallet_op_req", "<wallet_operation operation=\"" + operation + "\"><request><wallet wallet_id=\""
			+ wallet_id + "\"" + (pin == null ? "" : " pin_data=\"" + pin + "\"") + "/>" + more + "</request></wallet_operation>");
		msg.putStructuredData (sd);
		// The answer is the first message bound for the remote.
		rsp = ((Iso8583Post)esocket_wallet.handleWalletRequest (msg, null).getMsgToRemote ().elementAt (0)).getStructuredData ();
		return rsp.get ("ota_wallet_rsp_code");
	}

	@Test
	void walletIsStoredAndReadBack () throws Exception
	{
		String card = "<payment_instrument name=\"visa\" type=\"card\" pan=\"4111111111111111\" expiry_date=\"2912\"/>";
		assertEquals ("00", op ("add_wallet", "1234", ""));
		// Adding the same wallet twice gives 07, and adding the same instrument twice gives 08.
		assertEquals ("07", op ("add_wallet", "1234", ""));
		assertEquals ("00", op ("add_payment_instrument", "1234", card));
		assertEquals ("08", op ("add_payment_instrument", "1234", card));
		assertEquals ("00", op ("set_default_payment_instrument", "1234", "<payment_instrument name=\"visa\"/>"));
		assertEquals ("00", op ("get_wallet", "1234", ""));
		String xml = rsp.get ("ota_wallet_op_rsp");
		assertTrue (xml.contains ("pan=\"4111111111111111\"") && xml.contains ("is_default=\"true\""), xml);
		assertEquals ("00", op ("remove_wallet", "1234", ""));
		// Once the wallet is removed, wallet_exists answers 01.
		assertEquals ("01", op ("wallet_exists", null, ""));
	}

	@Test
	void pinTriesRunOutUntilReset () throws Exception
	{
		op ("add_wallet", "1234", "");
		// No PIN gives 02 and a wrong PIN 03. After the right PIN, two wrong ones still give 03
		// and the third gives 10, so the earlier wrong try was no longer counted. Once at 10 even
		// the right PIN is refused, until reset_pin.
		assertEquals ("02", op ("get_wallet", null, ""));
		assertEquals ("03", op ("get_wallet", "1111", ""));
		assertEquals ("00", op ("get_wallet", "1234", ""));
		assertEquals ("03", op ("get_wallet", "1111", ""));
		assertEquals ("03", op ("get_wallet", "1111", ""));
		assertEquals ("10", op ("get_wallet", "1111", ""));
		assertEquals ("10", op ("get_wallet", "1234", ""));
		assertEquals ("00", op ("reset_pin", null, ""));
		assertEquals ("00", op ("get_wallet", "1234", ""));
		op ("remove_wallet", "1234", "");
	}
}
