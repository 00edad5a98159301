/*
 * Provides an interactive console program for exercising the cryptographic module, plus a few
 * static helpers for byte, hex and datagram work. Control runs from main into one of three
 * sub-menus and then into one action method per item. Each action reads its values with
 * getInputString or getInputInt, fetches key objects from CryptoModule by name, calls one
 * operation on them and prints the result. Most actions catch and print their own failures and
 * return to the menu, but exceptions thrown outside an action's try block pass up through the
 * sub-menu to main, which prints them and ends the program. The rpc helper sends a request in a
 * caller-supplied buffer and receives the reply into that same buffer.
 */
package belvidor.core.crypto;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.SQLException;

import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Has no fields, and every member is static. The state it reads, such as the server port, device
 * label and trace switch, lives in CryptoModule and CryptoManager.
 */
final class HsmUtils {
	/**
	* main menu
	*/
	public static void main(String[] args) {
		// The loop is inside the try, so any exception that escapes a sub-menu ends the whole
		// program once it has been printed.
		try {
			// Starts at 1 so the loop body runs at least once. Reading 0 ends the loop, and a
			// blank line or end of input also gives 0.
			int while_input = 1;

			while (while_input != 0) {
				System.out.println("");
				System.out.println("=======================================");
				System.out.println("MCM Crypto Module");
				System.out.println("=======================================");
				System.out.println("   1. Dea1Key  testing");
				System.out.println("   2. Dea2Key  testing");
				System.out.println("   3. KeySpace testing");
				System.out.println("=======================================");
				System.out.println("   0. Exit");
				System.out.println("=======================================");

				// A blank line returns 0, so pressing Enter exits the program.
				while_input = getInputInt("Please select an item by entering a number");

				switch (while_input) {
				case 1:
					testDea1Key();
					break;
				case 2:
					testDea2Key();
					break;
				case 3:
					testKeySpace();
					break;
				// Unlisted numbers do nothing and the menu is shown again.
				default:
				}
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer().append("Exception: ").append(e.toString()).toString());
		}
	}

	/**
	* dea1key menu
	*/
	private static void testDea1Key() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			XDea1KeyAlreadyExists, XInputParameterError, XDea1KeyInvalidType, XDea1KeyInvalidPinBlockFormat,
			XKeySpaceUnknown, XCryptoModuleFailure, SQLException {
		// Same loop pattern as main. Entering 0, a blank line or reaching end of input returns to
		// the main menu.
		int while_input = 1;

		while (while_input != 0) {
			System.out.println("=======================================");
			System.out.println("Dea1Key");
			System.out.println("-------");
			System.out.println("   1. Create a new key");
			System.out.println("   2. Generate a key");
			System.out.println("   3. Load a clear key");
			System.out.println("   4. Load an encrypted key");
			System.out.println("   5. Load a key from a smart card");
			System.out.println("   6. Authenticate a message");
			System.out.println("   7. Translate a PIN");
			System.out.println("   8. Translate a Dupkt PIN");
			System.out.println("   9. Derive IPEK and Translate Dukpt PIN");
			System.out.println("  10. Generate an IBM PIN");
			System.out.println("  11. Generate a VISA PIN");
			System.out.println("  12. Generate an IBM Pin Offset");
			System.out.println("  13. Generate a VISA Pvv");
			System.out.println("  14. Verify an IBM PIN");
			System.out.println("  15. Verify a VISA PIN");
			System.out.println("  16. Generate a CVV");
			System.out.println("  17. Verify a CVV");
			System.out.println("  18. Derive a Transaction Key");
			System.out.println("  19. Initialise a Dukpt Card");
			System.out.println("  20. Load a Root PIN Key Using Dea2Key");
			System.out.println("  21: Mst Translate pin");
			System.out.println("  22: Mst Decrypt card holder data");
			System.out.println("  23: Rtks Validate tran req with pin acq");
			System.out.println("  24: Rtks Validate tran req without pin");
			System.out.println("  25: Rtks Validate tran req with pin ci");
			System.out.println("  26: Rtks Validate admin req");
			System.out.println("  27: Rtks Translate rsp with auth from ci");
			System.out.println("  28: Rtks Generate auth and tran rsp");
			System.out.println("  29: Rtks Verify confirmation");
			System.out.println("  30. Clear a key");
			System.out.println("  31. Delete a key");
			System.out.println("   0. Exit");
			System.out.println("=======================================");

			// Checked exceptions thrown before an action's own try, such as an unknown key name in
			// CryptoModule.getDea1Key, are not caught here and reach main, which ends the program.
			while_input = getInputInt("Please select an item by entering a number");

			switch (while_input) {
			case 1:
				dea1keyCreate();
				break;
			case 2:
				dea1keyGenerate();
				break;
			case 3:
				dea1keyLoadClear();
				break;
			case 4:
				dea1keyLoadEncrypted();
				break;
			case 5:
				dea1keyLoadFromSmartCard();
				break;
			case 6:
				dea1keyAuthMsg();
				break;
			case 7:
				dea1keyTranslatePin();
				break;
			case 8:
				dea1keyTranslateDupktPin();
				break;
			case 9:
				dea1keyTranslateDukptPinWithDerivedIpek();
				break;
			case 10:
				dea1keyGenerateIBMPin();
				break;
			case 11:
				dea1keyGenerateVisaPin();
				break;
			case 12:
				dea1keyGenerateIBMPinOffset();
				break;
			case 13:
				dea1keyGenerateVisaPvv();
				break;
			case 14:
				dea1keyVerifyIBMPin();
				break;
			case 15:
				dea1keyVerifyVisaPin();
				break;
			case 16:
				dea1keyGenerateCvv();
				break;
			case 17:
				dea1keyVerifyCvv();
				break;
			case 18:
				dea1keyDeriveTransactionKey();
				break;
			case 19:
				dea1keyInitDupktCard();
				break;
			case 20:
				dea1keyLoadRootPinKeyUsingDea2Key();
				break;
			case 21:
				dea1keyMstTranslatePin();
				break;
			case 22:
				dea1keyMstDecryptCardHolderData();
				break;
			case 23:
				dea1keyRtksValidateTranReqWithPinAcq();
				break;
			case 24:
				dea1keyRtksValidateTranReqWithoutPin();
				break;
			case 25:
				dea1keyRtksValidateTranReqWithPinCi();
				break;
			case 26:
				dea1keyRtksValidateAdminReq();
				break;
			case 27:
				dea1keyRtksTranslateRspWithAuthFromCi();
				break;
			case 28:
				dea1keyRtksGenerateAuthAndTranRsp();
				break;
			case 29:
				dea1keyRtksVerifyConfirmation();
				break;

			case 30:
				dea1keyClear();
				break;
			case 31:
				dea1keyDelete();
				break;
			default:
			}
		}
	}

	/**
	* dea2key menu
	*/
	private static void testDea2Key() {
		// Declares no checked exceptions because each Dea2Key action catches everything inside its
		// own try.
		int while_input = 1;

		while (while_input != 0) {
			System.out.println("=======================================");
			System.out.println("Dea2Key");
			System.out.println("-------");
			System.out.println("   1. Create a new key");
			System.out.println("   2. Generate a key");
			System.out.println("   3. Delete a key");
			System.out.println("   0. Exit");
			System.out.println("=======================================");

			while_input = getInputInt("Please select an item by entering a number");

			switch (while_input) {
			case 1:
				dea2keyCreate();
				break;
			case 2:
				dea2keyGenerate();
				break;
			case 3:
				dea2keyDelete();
				break;
			default:
			}
		}
	}

	/**
	* keyspace menu
	*/
	private static void testKeySpace() throws XKeySpaceAlreadyExists, XKeySpaceNoFreeIdAvailable, XCryptoCommsFailure,
			XCryptoModuleFailure, XSoftwareFailure, XBelvidor, SQLException {
		// keyspaceCreate has no try block, so its declared exceptions pass through this menu to
		// main.
		int while_input = 1;

		while (while_input != 0) {
			System.out.println("=======================================");
			System.out.println("KeySpace");
			System.out.println("--------");
			System.out.println("   1. Create a new keyspace");
			System.out.println("   2. Delete a keyspace");
			System.out.println("   0. Exit");
			System.out.println("=======================================");

			while_input = getInputInt("Please select an item by entering a number");

			switch (while_input) {
			case 1:
				keyspaceCreate();
				break;
			case 2:
				keyspaceDelete();
				break;
			default:
			}
		}
	}

	/*
	* Dea1Key testing
	*/

	private static void dea1keyCreate() throws XDea1KeyAlreadyExists, XDea1KeyInvalidType,
			XDea1KeyInvalidPinBlockFormat, XKeySpaceUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("Dea1Key's name");
		String key_space_name = getInputString("Dea1Key's KeySpace name");
		// A blank answer makes getInputString return null, and that null is passed on as "no
		// parent".
		String parent_name = getInputString("Dea1Key's parent name (just enter if no parent)");
		byte type = getDea1KeyType();
		byte parity = getDea1KeyParity();
		// 0 is listed as NOT_APPLICABLE in the pin-block format menu, and it is kept for every
		// type except 2.
		byte pin_block_format = 0; // dummy
		boolean single_length = true; // dummy

		// Type 2 is listed as KWP in getDea1KeyType, and only that type prompts for a pin-block
		// format.
		if (type == 2) { // KWP
			pin_block_format = getDea1KeyPinBlockFormat();
		}

		single_length = isSingleLength();

		// No try here, so a failure such as a duplicate name or unknown key space ends the program
		// through main.
		CryptoModule.createDea1Key(name, key_space_name, parent_name, type, parity, pin_block_format, single_length, 0);
	}

	private static void dea1keyGenerate() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("Dea1Key's name");

		// The lookup sits outside the try, so an unknown name propagates to main. Only a failure
		// inside generate is printed with the menu kept alive.
		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			key.generate();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyLoadClear() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("Dea1Key's name");
		// getInputString upper-cases the input, so hex letters reach loadClear as A-F whatever
		// case was typed.
		String key_in_clear = getInputString("Key in clear (16 or 32 Hex ASCII chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			key.loadClear(key_in_clear);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyLoadEncrypted() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("Dea1Key's name");
		String key_under_parent = getInputString("Key under parent (16 Hex ASCII chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			key.loadEncrypted(key_under_parent);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyLoadFromSmartCard() throws XCryptoCommsFailure, XInputParameterError, XDea1KeyUnknown,
			XKeySpaceUnknown, XCryptoModuleFailure, XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("Dea1Key's name");
		String smart_card_pin = getInputString("Key under parent (6 ASCII chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);

		// Unlike the neighbouring actions this call has no try, so any failure of
		// loadFromSmartCard propagates to main.
		key.loadFromSmartCard(smart_card_pin);
	}

	private static void dea1keyAuthMsg() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("KWA Dea1Key's name");
		String msg = getInputString("Message (max 512 chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			// A blank message gives null and msg.length() throws here, but that is inside the try,
			// so it is printed and the menu continues.
			byte[] bytes = new byte[msg.length()];

			// This deprecated getBytes form stores the low 8 bits of each char as one byte, which
			// is why the array is sized to the char count.
			msg.getBytes(0, msg.length(), bytes, 0);

			String mac = key.authenticate(bytes);
			System.out.println(new StringBuffer().append("mac: ").append(mac).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyTranslatePin() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("KWP Dea1Key's name");
		String dst_name = getInputString("Dest KWP Dea1Key's name");
		String pin = getInputString("Pin encrypted under the KWP (16 digit Hex ASCII chars)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars)");

		// Both keys are fetched before the try, so an unknown source or destination name leaves
		// the program rather than printing.
		IDea1Key key = CryptoModule.getDea1Key(name);
		IDea1Key dst_kwp = CryptoModule.getDea1Key(dst_name);

		try {
			String pin_res = key.translatePin(pin, dst_kwp, pan);
			System.out.println(new StringBuffer().append("new pin: ").append(pin_res).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyTranslateDupktPin() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("KWP Dea1Key's name");
		String dst_name = getInputString("Dest KWP Dea1Key's name");
		String key_serial_nr = getInputString("Key Serial number as 16 hex (ASCII) chars");
		String pin = getInputString("Pin encrypted under the KWP (16 digit Hex ASCII chars)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);
		IDea1Key dst_kwp = CryptoModule.getDea1Key(dst_name);

		try {
			// The key serial number string is passed through unchanged beside the encrypted PIN
			// and PAN. The result is printed as the new PIN block.
			String pin_res = key.translateDukptPin(key_serial_nr, pin, dst_kwp, pan);
			System.out.println(new StringBuffer().append("new pin: ").append(pin_res).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyTranslateDukptPinWithDerivedIpek() throws XDea1KeyUnknown, XCryptoCommsFailure,
			XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("BDK Dea1Key's name");
		String dst_name = getInputString("Dest KWP Dea1Key's name");
		String key_serial_nr = getInputString("Key Serial number as 16 hex (ASCII) chars");
		String pin = getInputString("Pin encrypted under the derived IPEK (16 digit Hex ASCII chars)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);
		IDea1Key dst_kwp = CryptoModule.getDea1Key(dst_name);

		try {
			String pin_res = key.translateDukptPinWithDerivedIpek(key_serial_nr, pin, dst_kwp, pan);
			System.out.println(new StringBuffer().append("new pin: ").append(pin_res).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyGenerateIBMPin() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("KVP Dea1Key's name");
		int nr_digits = getInputInt("number of digits (4 - 12)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars).");
		String s_pin_offset = getInputString("Pin offset (4 to 12 digit Hex ASCII chars)");
		// Sized for the largest PIN length the prompt allows, 12 digits. Both arrays are handed to
		// generateIbmPin and printed afterwards.
		char[] pin_offset = new char[12];
		char[] pin_in_clear = new char[12];

		// A blank offset reaches here as null and is replaced by twelve 'F' characters.
		if (s_pin_offset != null) {
			// Copies into the front of the array. A 4-character offset leaves slots 4 to 11 as
			// NUL, and more than 12 characters throws ArrayIndexOutOfBoundsException outside the
			// try, which ends the program.
			for (int i = 0; i < s_pin_offset.length(); i++) {
				pin_offset[i] = s_pin_offset.charAt(i);
			}
		} else {
			for (int i = 0; i < 12; i++) {
				pin_offset[i] = 'F';
			}
		}

		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			key.generateIbmPin(nr_digits, pan, pin_offset, pin_in_clear);
			// StringBuffer.append(char[]) appends the whole array, so all 12 characters are
			// printed, including any NULs.
			System.out.println(new StringBuffer().append("new pin: ").append(pin_in_clear).toString());
			System.out.println(new StringBuffer().append("new pin offset: ").append(pin_offset).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyInitDupktCard() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("ATK Dea1Key's name (Card Access Key)");
		String atk_new_name = getInputString("New ATK Dea1Key's name (Card Access Key) if required");
		String pek_name = getInputString("PEK Dea1Key's name (Pin Encryption Key)");
		String aak_name = getInputString("AAK Dea1Key's name (Application Access Key)");
		String key_serial_nr = getInputString("Key Serial Number (16 Hex ASCII chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);
		// Stays null when the optional new ATK name is left blank, since getInputString returns
		// null for an empty line.
		IDea1Key atk_new_key = null;
		IDea1Key pek_key = CryptoModule.getDea1Key(pek_name);
		IDea1Key aak_key = CryptoModule.getDea1Key(aak_name);
		if (atk_new_name != null && atk_new_name.length() != 0) {
			atk_new_key = CryptoModule.getDea1Key(atk_new_name);
		}

		try {
			// The boolean result decides which message is printed. Exceptions from the call are
			// printed instead.
			if (key.initialiseDukptCard(atk_new_key, pek_key, key_serial_nr, aak_key)) {
				System.out.println("Initialized successfully");
			} else {
				System.out.println("Intialization failed");
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyGenerateVisaPvv() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String kwp_name = getInputString("KWP Dea1Key's name");
		String kvp_name = getInputString("KVP Dea1Key's name");
		String pin = getInputString("Pin encrypted under the KWP (16 digit Hex ASCII chars)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars).");
		// The int is narrowed to a byte that keeps only its low 8 bits, so 258 would become 2. The
		// prompt gives 0 to 6 as the intended range.
		byte kvp_index = (byte) getInputInt("KVP Index (1 byte, range: 0 to 6)");

		IDea1Key kwp = CryptoModule.getDea1Key(kwp_name);
		IDea1Key kvp = CryptoModule.getDea1Key(kvp_name);

		try {
			// The KWP key receives the encrypted PIN and delegates to the KVP key chosen by
			// kvp_index. The returned PVV is printed.
			String pvv = kwp.generateVisaPvv(pin, kvp_index, kvp, pan);
			System.out.println(new StringBuffer().append("pvv: ").append(pvv).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyGenerateIBMPinOffset() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String kwp_name = getInputString("KWP Dea1Key's name");
		String kvp_name = getInputString("KVP Dea1Key's name");
		String pin = getInputString("Pin encrypted under the KWP (16 digit Hex ASCII chars)");
		int nr_digits = getInputInt("number of digits (4 - 12)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars).");

		IDea1Key kwp = CryptoModule.getDea1Key(kwp_name);
		IDea1Key kvp = CryptoModule.getDea1Key(kvp_name);

		try {
			// nr_digits comes straight from getInputInt, so a blank answer passes 0.
			String pin_offset = kwp.generateIbmPinOffset(pin, nr_digits, kvp, pan);
			System.out.println(new StringBuffer().append("pin offset: ").append(pin_offset).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyGenerateVisaPin() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("KVP Dea1Key's name");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars).");
		byte kvp_index = (byte) getInputInt("KVP Index (1 byte, range: 0 to 6)");
		// Four-character arrays match the 4-character PVV asked for in dea1keyVerifyVisaPin, and
		// both are printed after the call.
		char[] pvv = new char[4];
		char[] pin_in_clear = new char[4];

		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			key.generateVisaPin(pan, kvp_index, pvv, pin_in_clear);
			System.out.println(new StringBuffer().append("new pin: ").append(pin_in_clear).toString());
			System.out.println(new StringBuffer().append("new pin offset: ").append(pvv).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyVerifyIBMPin() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("Dea1Key's name");
		String kvp_name = getInputString("KVP Dea1Key's name");
		String pin = getInputString("Pin (16 Hex ASCII chars)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars)");
		String pin_offset = getInputString("Pin offset (4 to 12 digit Hex ASCII chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);
		IDea1Key kvp = CryptoModule.getDea1Key(kvp_name);

		try {
			// The PIN block, KVP key, PAN and offset string go to the key named first, and the
			// boolean result picks the message.
			if (key.verifyIbmPin(pin, kvp, pan, pin_offset)) {
				System.out.println("Verified successfully");
			} else {
				System.out.println("Verify failed");
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyVerifyVisaPin() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("Dea1Key's name");
		String kvp_name = getInputString("KVP Dea1Key's name");
		String pin = getInputString("Pin (16 Hex ASCII chars)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars)");
		String pvv = getInputString("Pin Verification Value (4 Hex ASCII chars)");
		byte kvp_index = (byte) getInputInt("KVP Index (1 byte, range: 0 to 6)");

		IDea1Key key = CryptoModule.getDea1Key(name);
		IDea1Key kvp = CryptoModule.getDea1Key(kvp_name);

		try {
			// kvp_index is narrowed to a byte in the same way as in dea1keyGenerateVisaPvv before
			// it is passed.
			if (key.verifyVisaPin(pin, kvp, pan, kvp_index, pvv)) {
				System.out.println("Verified successfully");
			} else {
				System.out.println("Verify failed");
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyGenerateCvv() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("KVC Dea1Key's name");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars)");
		String expiry_date = getInputString("Expiry date (YYMM)");
		String service_code = getInputString("Service code (3 digits)");

		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			// The ServiceRestrictionCode is built inside the try, so a service code it rejects is
			// printed rather than ending the program.
			String cvv = key.generateCvv(pan, expiry_date, new ServiceRestrictionCode(service_code));
			System.out.println(new StringBuffer().append("cvv: ").append(cvv).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyVerifyCvv() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("KVC Dea1Key's name");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars)");
		String expiry_date = getInputString("Expiry date (YYMM)");
		String service_code = getInputString("Service code (3 digits)");
		String cvv = getInputString("CVV (3 digits).");

		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			// Rebuilds the service-code object from the typed digits and compares it, together
			// with the PAN, expiry and given CVV, through verifyCvv.
			if (key.verifyCvv(pan, expiry_date, new ServiceRestrictionCode(service_code), cvv)) {
				System.out.println("Verified successfully");
			} else {
				System.out.println("Verify failed");
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyDeriveTransactionKey() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("KWP Dea1Key's name");
		String pin_under_key = getInputString("Pin under key (16 Hex ASCII chars)");
		String key_under_new_key = getInputString("Key under new key (16 Hex ASCII chars)");

		IDea1Key key = CryptoModule.getDea1Key(name);
		IDea1Key old_key = CryptoModule.getDea1Key(name);

		try {
			key.deriveTransactionKey(old_key, pin_under_key, key_under_new_key);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyDelete() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("Dea1Key's name");
		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			key.delete();
		} catch (Exception e) {
			// Prints a fixed text and drops the exception's details. dea1keyClear below does the
			// same.
			System.out.println("exception dea1key testing");
		}
	}

	private static void dea1keyClear() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor,
			SQLException {
		String name = getInputString("Dea1Key's name");
		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			key.clear();
		} catch (Exception e) {
			System.out.println("exception dea1key testing");
		}
	}

	/*
	* Dea2Key testing
	*/

	private static void dea2keyCreate() {
		// min_bits and max_bits are read as typed, with 0 to 1024 given in the prompts, and are
		// checked only by createDea2Key.
		String name = getInputString("Dea1Key's name");
		int min_bits = getInputInt("minimum number of bits (0 - 1024)");
		int max_bits = getInputInt("maximum number of bits (0 - 1024)");

		// Any failure, including a duplicate name, prints a fixed message and returns to the
		// Dea2Key menu.
		try {
			CryptoModule.createDea2Key(name, min_bits, max_bits);
		} catch (Exception e) {
			System.out.println("exception dea2key testing");
		}
	}

	private static void dea2keyGenerate() {
		String name = getInputString("Dea2Key's name");

		try {
			// Here the lookup is inside the try, so an unknown Dea2Key name is reported and the
			// menu continues.
			IDea2Key key = CryptoModule.getDea2Key(name);
			key.generate();
		} catch (Exception e) {
			System.out.println("exception dea2key testing");
		}
	}

	private static void dea2keyDelete() {
		String name = getInputString("Dea2Key's name");

		try {
			IDea2Key key = CryptoModule.getDea2Key(name);
			key.delete();
		} catch (Exception e) {
			System.out.println("exception dea2key testing");
		}
	}

	/*
	* KeySpace testing
	*/

	private static void keyspaceCreate() throws XKeySpaceAlreadyExists, XKeySpaceNoFreeIdAvailable, XCryptoCommsFailure,
			XCryptoModuleFailure, XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("Dea1Key's name");
		String kek_variant = getInputString("KEK variant (16 Hex ASCII chars)");
		String kwa_variant = getInputString("KWA variant (16 Hex ASCII chars)");
		String kwp_variant = getInputString("KWP variant (16 Hex ASCII chars)");
		String kvp_variant = getInputString("KVP variant (16 Hex ASCII chars)");

		// Four variant strings follow the key-space name in the order KEK, KWA, KWP, KVP. There is
		// no try, so a failure propagates to main.
		CryptoModule.createKeySpace(name, kek_variant, kwa_variant, kwp_variant, kvp_variant);
	}

	private static void keyspaceDelete() {
		String name = getInputString("Key Space name");

		try {
			// Lookup and delete share one try, so both an unknown name and a delete failure print
			// the same fixed message.
			IKeySpace ks = CryptoModule.getKeySpace(name);
			ks.delete();
		} catch (Exception e) {
			System.out.println("exception keyspace testing");
		}
	}

	/*
	* RtkSession testing
	*/

	private static void dea1keyRtksValidateTranReqWithPinAcq() throws XDea1KeyUnknown, XCryptoCommsFailure,
			XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("Key register's name");
		String track2 = getInputString("Track 2");
		int pin_block_pointer = getInputInt("Pin block offset in track2, starting at 0");
		String tpk_name = getInputString("Terminal pin key");
		String msg_s = getInputString("Message");
		String mac_residue = null;
		// A blank message makes msg_s null, and this line then throws before the try, so the
		// exception reaches main. The same holds in the other Rtks actions below.
		byte[] msg = new byte[msg_s.length()];

		msg_s.getBytes(0, msg_s.length(), msg, 0);

		IDea1Key key_register = CryptoModule.getDea1Key(name);
		IDea1Key tpk = CryptoModule.getDea1Key(tpk_name);

		try {
			// pin_block_pointer is a zero-based position inside the track-2 string, and Track2 is
			// built inside the try so that parse failures are printed.
			mac_residue = key_register.rtksValidateTranReqWithPinAcq(new Track2(track2), pin_block_pointer, tpk, msg);

			System.out.println(new StringBuffer().append("mac residue: ").append(mac_residue).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyRtksValidateTranReqWithoutPin() throws XDea1KeyUnknown, XCryptoCommsFailure,
			XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("Key register's name");
		String pan = getInputString("Pan");
		String msg_s = getInputString("Message");
		String mac_residue = null;
		byte[] msg = new byte[msg_s.length()];

		msg_s.getBytes(0, msg_s.length(), msg, 0);

		IDea1Key key_register = CryptoModule.getDea1Key(name);

		try {
			// The key register validates the MAC on the message bytes for the given PAN, and the
			// residue it returns is printed.
			mac_residue = key_register.rtksValidateTranReqWithoutPin(pan, msg);

			System.out.println(new StringBuffer().append("mac residue: ").append(mac_residue).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyRtksValidateTranReqWithPinCi() throws XDea1KeyUnknown, XCryptoCommsFailure,
			XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("Key register's name");
		String pan = getInputString("Pan");
		String zpk_name = getInputString("Zone pin key");
		String msg_s = getInputString("Message");
		String mac_residue = null;
		// A one-element array works as an output parameter. rtksValidateTranReqWithPinCi can place
		// a value in keyval[0], which is printed afterwards.
		String[] keyval = new String[1];
		byte[] msg = new byte[msg_s.length()];

		msg_s.getBytes(0, msg_s.length(), msg, 0);

		IDea1Key key_register = CryptoModule.getDea1Key(name);
		IDea1Key zpk = CryptoModule.getDea1Key(zpk_name);

		try {
			mac_residue = key_register.rtksValidateTranReqWithPinCi(pan, zpk, msg, keyval);

			System.out.println(new StringBuffer().append("mac residue: ").append(mac_residue).toString());
			System.out.println(new StringBuffer().append("key value: ").append(keyval[0]).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyRtksValidateAdminReq() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("Key register's name");
		String merchant_number = getInputString("Merchant number");
		String msg_s = getInputString("Message");
		String mac_residue = null;
		byte[] msg = new byte[msg_s.length()];

		msg_s.getBytes(0, msg_s.length(), msg, 0);

		IDea1Key key_register = CryptoModule.getDea1Key(name);

		try {
			// The merchant number replaces the PAN as the identifying input for an administrative
			// request.
			mac_residue = key_register.rtksValidateAdminReq(merchant_number, msg);

			System.out.println(new StringBuffer().append("mac residue: ").append(mac_residue).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyRtksTranslateRspWithAuthFromCi() throws XDea1KeyUnknown, XCryptoCommsFailure,
			XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("Key register's name");
		String old_name = getInputString("Key to store current key register's name");
		String pan = getInputString("Pan");
		String auth_parameter = getInputString("Auth parameter encrypted under ZPK");
		String zpk_name = getInputString("Zone pin key's name");
		String req_mac_residue = getInputString("Request msg mac residue");
		String msg_s = getInputString("Message");
		String generated_mac = null;
		// Holds the response MAC residue returned through the array. The method's return value is
		// the generated MAC.
		String[] rsp_mac_residue = new String[1];
		byte[] msg = new byte[msg_s.length()];

		msg_s.getBytes(0, msg_s.length(), msg, 0);

		IDea1Key key_register = CryptoModule.getDea1Key(name);
		// old_key is a second named key passed in beside the key register, as the prompt's wording
		// "key to store" describes.
		IDea1Key old_key = CryptoModule.getDea1Key(old_name);
		IDea1Key zone_pin_key = CryptoModule.getDea1Key(zpk_name);

		try {
			generated_mac = key_register.rtksTranslateRspWithAuthFromCi(old_key, pan, auth_parameter, true,
					zone_pin_key, req_mac_residue, msg, rsp_mac_residue);

			System.out.println(new StringBuffer().append("response msg mac residue: ").append(rsp_mac_residue[0])
					.toString());
			System.out.println(new StringBuffer().append("generated mac:            ").append(generated_mac).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyRtksGenerateAuthAndTranRsp() throws XDea1KeyUnknown, XCryptoCommsFailure,
			XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("Key register's name");
		String old_name = getInputString("Key to store current key register's name");
		String pan = getInputString("Pan");
		String auth_para_data_block = getInputString("Auth parameter data block");
		String req_mac_residue = getInputString("Request msg mac residue");
		String msg_s = getInputString("Message");
		String generated_mac = null;
		String[] rsp_mac_residue = new String[1];
		byte[] msg = new byte[msg_s.length()];

		msg_s.getBytes(0, msg_s.length(), msg, 0);

		IDea1Key key_register = CryptoModule.getDea1Key(name);
		IDea1Key old_key = CryptoModule.getDea1Key(old_name);

		try {
			// Works like the translate-response action but takes a plain auth parameter data block
			// and no zone PIN key.
			generated_mac = key_register.rtksGenerateAuthAndTranRsp(old_key, pan, auth_para_data_block, req_mac_residue,
					msg, rsp_mac_residue);

			System.out.println(new StringBuffer().append("response msg mac residue: ").append(rsp_mac_residue[0])
					.toString());
			System.out.println(new StringBuffer().append("generated mac:            ").append(generated_mac).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyRtksVerifyConfirmation() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("Key register's name");
		String pan = getInputString("Pan");
		String mac_residue = getInputString("Response msg mac residue");
		String msg_s = getInputString("Message");
		byte[] msg = new byte[msg_s.length()];

		msg_s.getBytes(0, msg_s.length(), msg, 0);

		IDea1Key key_register = CryptoModule.getDea1Key(name);

		try {
			// Checks the confirmation message against the response MAC residue given for this PAN.
			if (key_register.rtksVerifyConfirmation(pan, mac_residue, msg)) {
				System.out.println("Verified successfully");
			} else {
				System.out.println("Verify failed");
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyMstTranslatePin() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("Zone Key Pin's name");
		String terminal_data_a = getInputString("Terminal data A (16 Hex ASCII chars)");
		String terminal_data_b = getInputString("Terminal data B (16 Hex ASCII chars)");
		String transaction_data_a = getInputString("Transaction data A (16 Hex ASCII chars)");
		String transaction_data_b = getInputString("Transaction data B (16 Hex ASCII chars)");
		String pin = getInputString("Pin (16 Hex ASCII chars)");
		String pan = getInputString("Pan (up to 19 numeric ASCII chars)");
		String zpk_name = getInputString("Zone Pin Key's name");

		// The first key performs the translation and the second, the zone PIN key, is passed as
		// the destination argument.
		IDea1Key zone_key_pin = CryptoModule.getDea1Key(name);
		IDea1Key zone_pin_key = CryptoModule.getDea1Key(zpk_name);

		try {
			String res = zone_key_pin.mstTranslatePin(terminal_data_a, terminal_data_b, transaction_data_a,
					transaction_data_b, pin, pan, zone_pin_key);

			System.out.println(new StringBuffer().append("translated pin: ").append(res).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyMstDecryptCardHolderData() throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure,
			XBelvidor, SQLException {
		String name = getInputString("Zone Key Data's name");
		String terminal_data_a = getInputString("Terminal data A (16 Hex ASCII chars)");
		String terminal_data_b = getInputString("Terminal data B (16 Hex ASCII chars)");
		String transaction_data_a = getInputString("Transaction data A (16 Hex ASCII chars)");
		String transaction_data_b = getInputString("Transaction data B (16 Hex ASCII chars)");
		String card_holder_data = getInputString("Card holder data (48 Hex ASCII chars)");

		IDea1Key zone_key_data = CryptoModule.getDea1Key(name);

		try {
			// The four 16-character terminal and transaction values are passed in the same order
			// as in dea1keyMstTranslatePin, followed by the 48-character card holder data.
			String res = zone_key_data.mstDecryptCardHolderData(terminal_data_a, terminal_data_b, transaction_data_a,
					transaction_data_b, card_holder_data);

			System.out.println(new StringBuffer().append("translated pin: ").append(res).toString());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private static void dea1keyLoadRootPinKeyUsingDea2Key() throws XDea1KeyUnknown, XCryptoCommsFailure,
			XSoftwareFailure, XBelvidor, SQLException {
		String name = getInputString("KWP Dea1Key's name");
		String dea2_name = getInputString("Dea2Key's name");
		String encrypted_key = getInputString("Encrypted Key");

		IDea1Key key = CryptoModule.getDea1Key(name);

		try {
			// The Dea2Key lookup is inside the try while the Dea1Key lookup above is not, so only
			// an unknown Dea1Key name ends the program.
			IDea2Key dea2_key = CryptoModule.getDea2Key(dea2_name);
			key.loadRootPinKeyUsingDea2Key(dea2_key, encrypted_key);

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/*
	* Input
	*/

	private static String getInputString(String item) {
		StringBuffer sb = new StringBuffer();
		// Any non-terminating start value works here, because the loop reads before it tests.
		int c = 1;

		System.out.print(new StringBuffer().append("Please enter the ").append(item).append(": ").toString());

		do {
			try {
				// Reads one byte, 0 to 255, or -1 at end of stream. Each byte becomes one char, so
				// a multi-byte character arrives as several chars.
				c = System.in.read();
			} catch (IOException e) {
				// An I/O failure is treated like end of input and ends the read.
				c = -1;
			}

			// 13 is CR and 10 is LF. With CRLF line endings the CR is dropped and the LF ends the
			// line.
			if (c != 13 && c != 10 && c != -1) { // c != CR && c != LF && not end of input
				sb.append((char) c);
			}
		} while (c != 10 && c != -1); // c != LF && not end of input

		// A blank line, or end of input with nothing read, returns null. Callers use that null to
		// mean "not given".
		if (sb.length() == 0) {
			return null;
		}

		// Upper-casing lets typed hex letters match the 'A'-based arithmetic in
		// getUbcdFromHexInAscii.
		return sb.toString().toUpperCase();
	}

	private static int getInputInt(String item) {
		int choice = 0;
		int c = 1;

		System.out.print(new StringBuffer().append(item).append(": ").toString());

		// Uses the same byte-by-byte read and CR/LF handling as getInputString.
		do {
			try {
				c = System.in.read();
			} catch (IOException e) {
				c = -1;
			}

			if (c != 13 && c != 10 && c != -1) { // c != CR && c != LF && not end of input
				// Builds a decimal value one character at a time: for "31" choice goes 0, then 3,
				// then 31. Characters are not checked to be digits, and there is no sign handling.
				choice = choice * 10 + (c - 48);
			}
		} while (c != 10 && c != -1); // c != LF && not end of input

		// Returns 0 for a blank line or immediate end of input, which is the exit value in every
		// menu.
		return choice;
	}

	private static byte getDea1KeyParity() {
		System.out.println("Dea1Key Key Parity: ");
		System.out.println("	0. ODD");
		System.out.println("	1. EVEN");
		System.out.println("	2. NONE");

		// The numbering printed above is the value returned, so ODD is 0, EVEN is 1 and NONE is 2.
		return (byte) getInputInt("Please select the key's parity by entering a number");
	}

	private static byte getDea1KeyPinBlockFormat() {
		System.out.println("Dea1Key Key PinBlock Format: ");
		System.out.println("	0. NOT_APPLICABLE");
		System.out.println("	1. ANSI_X98");
		System.out.println("	2. ISO_1");
		System.out.println("	3. VISA_2");
		System.out.println("	4. VISA_3");
		System.out.println("	5. VISA_4");
		System.out.println("	6. IBM_4704");
		System.out.println("	7. IBM_3621");
		System.out.println("	8. OEM_1");
		System.out.println("	9. ECI_2");
		System.out.println("10. ECI_3");
		System.out.println("11. DOCUTEL_1");
		System.out.println("12. DOCUTEL_3");

		// The number typed is returned directly as the format code, following the list above from
		// 0 to 12.
		return (byte) getInputInt("Please select the key's pinblock format by entering a number");
	}

	private static byte getDea1KeyType() {
		// These use print rather than println, so the options appear on one line just before the
		// prompt.
		System.out.print("Dea1Key Key Types: ");
		System.out.print("	0. KEK");
		System.out.print("	1. KWA");
		System.out.print("	2. KWP");
		System.out.print("	3. KVP");

		return (byte) getInputInt("Please select the key type by entering a number");
	}

	private static boolean isSingleLength() {
		System.out.print("Dea1Key Key Length: ");
		System.out.print("	1. Single");
		System.out.print("	2. Double");

		// Anything other than 1, including a blank answer that gives 0, selects double length.
		if (getInputInt("Please indicate the length by entering a number") != 1) {
			return false;
		}

		return true;
	}

	/*
	* Utility
	*/

	protected static short getShortFromBigEndian(byte[] buf, int offset) {
		// Combines two bytes, high byte first, into a signed short. Bytes 0x01 and 0x02 give 256 +
		// 2 = 258, and 0xFF, 0xFE give -256 + 254 = -2.
		return (short) ((short) (buf[offset] << 8) + (buf[offset + 1] & 0xFF));
	}

	protected static void getBigEndianFromShort(short x, byte[] buf, int offset) {
		// Inverse of getShortFromBigEndian: 0x1234 is stored as 0x12 at offset and 0x34 at offset
		// + 1.
		buf[offset] = (byte) (x >> 8);
		buf[offset + 1] = (byte) (x & 0xFF);
	}

	protected static byte[] zeroBytes(int nb) {
		// Returns a new array of nb zero bytes. A negative nb throws NegativeArraySizeException.
		byte[] value = new byte[nb];

		for (int i = 0; i < nb; i++) {
			value[i] = 0;
		}

		return value;
	}

	protected static String zeroString(int nb) {
		// Returns a String of nb NUL characters.
		char[] value = new char[nb];

		for (int i = 0; i < nb; i++) {
			value[i] = 0;
		}

		return new String(value, 0, nb);
	}

	/**
	* convert an ascii string containing Hex data into 1 to 4 bit values
	*/
	protected static void getUbcdFromHexInAscii(String ascii_string, byte[] ubcd, int offset) {
		// Writes one nibble value per character into ubcd from offset, so ubcd must hold offset +
		// nb bytes.
		int nb = ascii_string.length();
		char[] ascii = new char[nb];

		ascii_string.getChars(0, nb, ascii, 0);

		for (int i = 0; i < nb; i++) {
			// Digits map by subtracting 48, so '7' becomes 7. Any other character is treated as an
			// uppercase letter, so 'B' (66) gives 66 - 65 + 10 = 11, and input is expected in 0-9
			// and A-F.
			if (ascii[i] <= '9') {
				ubcd[offset + i] = (byte) ((byte) ascii[i] - 48);
			} else {
				ubcd[offset + i] = (byte) ((byte) ascii[i] - 65 + 10);
			}
		}
	}

	/**
	* convert an ascii string containing Hex data into 1 to 4 bit values
	*/
	protected static void getUbcdFromHexInAscii(char[] ascii, int nb, byte[] ubcd, int offset) {

		// Same conversion as the String overload, but only the first nb characters of the array
		// are used.
		for (int i = 0; i < nb; i++) {
			if (ascii[i] <= '9') {
				ubcd[offset + i] = (byte) ((byte) ascii[i] - 48);
			} else {
				ubcd[offset + i] = (byte) ((byte) ascii[i] - 65 + 10);
			}
		}
	}

	/**
	* convert an ubcd to an ascii string
	*/
	protected static String getHexInAsciiFromUbcd(byte[] ubcd, int offset, int nb) {
		StringBuffer buf = new StringBuffer(nb);

		// Exclusive end index. Reading offset 2 with nb 3 covers indexes 2, 3 and 4.
		int upper_limit = offset + nb;

		for (; offset < upper_limit; offset++) {
			// Values up to 9 become '0' to '9' and larger ones become letters, so 11 gives (11 -
			// 10) + 65 = 'B'.
			if (ubcd[offset] <= 9) {
				buf.append((char) (ubcd[offset] + 48));
			} else {
				buf.append((char) ((ubcd[offset] - 10) + 65));
			}
		}

		return buf.toString();
	}

	/**
	* convert an ubcd to an ascii string
	*/
	protected static void getHexInAsciiFromUbcd(byte[] ubcd, int offset, int nb, char[] buf) {
		// Reads ubcd from offset but writes into buf starting at index 0, so buf needs at least nb
		// slots.
		for (int i = 0; i < nb; i++) {
			if (ubcd[offset + i] <= 9) {
				buf[i] = (char) (ubcd[offset + i] + 48);
			} else {
				buf[i] = (char) ((ubcd[offset + i] - 10) + 65);
			}
		}
	}

	protected static void clearArray(byte[] array) {
		int nb = array.length;

		// Overwrites the whole array in place with zeros. A zero-length array is left as it is.
		for (int i = 0; i < nb; i++) {
			array[i] = 0;
		}
	}

	protected static void rpc(DatagramSocket socket, InetAddress address, byte[] buf, int nb) throws XCryptoCommsFailure {
		try {
			// The trace flag is read once so that the send and receive logs follow the same
			// decision.
			boolean is_tracing = CryptoManager.getTrace().isTracing();
			// The destination port comes from CryptoModule's shared static field and is used for
			// both packets.
			int port = CryptoModule.server_port;

			// Only the first nb bytes of buf form the request.
			DatagramPacket packet = new DatagramPacket(buf, nb, address, port);

			if (is_tracing) {
				// Copies exactly the nb bytes sent, so the send log leaves out the unused tail of
				// buf.
				byte[] trace_buf = new byte[nb];

				System.arraycopy(buf, 0, trace_buf, 0, nb);
				CryptoManager.getTrace().log(new StringBuffer().append(CryptoModule.hsm_device)
						.append(" message sent to ").append(packet.getAddress()).append(":").append(packet.getPort())
						.toString(), trace_buf);
			}

			socket.send(packet);

			// The reply packet spans all of buf, so the reply overwrites the request in place and
			// can be longer than nb.
			packet = new DatagramPacket(buf, buf.length, address, port);

			try {
				// Blocks until a datagram arrives. If the socket has a timeout set, expiry raises
				// SocketTimeoutException, which is a subclass of InterruptedIOException.
				socket.receive(packet);
			} catch (InterruptedIOException e) {
				throw new XCryptoCommsFailure("A timeout has occurred while receiving data from the cryptographic " +
						"module.");
			}

			if (is_tracing) {
				// Logs the whole buffer. Past the reply's length it still holds bytes left from
				// the request.
				CryptoManager.getTrace().log(new StringBuffer().append(CryptoModule.hsm_device)
						.append(" message received from ").append(packet.getAddress()).append(":")
						.append(packet.getPort()).toString(), buf);
			}
		} catch (XCryptoCommsFailure e) {
			// Rethrows the timeout failure unchanged, so the generic catch below does not wrap it
			// a second time.
			throw e;
		} catch (Exception e) {
			// Any other failure becomes XCryptoCommsFailure, using the exception's message or,
			// when that is null, its toString().
			throw new XCryptoCommsFailure(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}
}
