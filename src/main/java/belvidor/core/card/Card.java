/*
 * Loads one card record and its linked accounts from the database through stored procedures in
 * init, caches them in fields, then answers hold, validation, account and PIN queries from that
 * cache. Every other method reads fields that init fills, so init must succeed first. placeHold
 * and modifyPinCode change the cached field and then write to the database; a database failure
 * there is only recorded as an event. Methods taking a String[] rsp_code report a failure reason
 * by writing its first element.
 */
package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.eventrecorder.contexts.Track2Context;
import belvidor.core.eventrecorder.events.IssCardsCardInvalid;
import belvidor.core.eventrecorder.events.IssCardsCardNotFound;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

public final class Card implements ICard {

	// ************************************************************************************
	// Data members to hold dynamic information
	// ************************************************************************************
	private String inst_id = null;
	private String pan = null;
	private String seq_nr = null;
	private String default_account_type = "00";
	private String track2_value = null;
	private int track2_value_offset = 0;
	private String hold_rsp_code = null;
	private int pin_code_info = 0;
	private String pin_code = null;
	private String pin_code_insecure = null;
	private String validation_data = null;
	private String cardholder_info = null;

	/**
	 * Keyed by account_id with CardAccount values, filled by init; if the result set repeats an
	 * account_id, the later row replaces the earlier one.
	 */
	protected Hashtable linked_accts = new Hashtable(20);

	// ************************************************************************************
	// Public methods - ICard implemented
	// ************************************************************************************
	public boolean isOnHold(String[] rsp_code) {
		// A null hold code means the card is not held. When the stored hold code is itself an
		// approval, "01" is reported instead, so a held card never passes on an approving code.
		if (hold_rsp_code != null) {
			if (Iso8583.RspCode.isApprove(hold_rsp_code)) {
				rsp_code[0] = "01";
			} else {
				rsp_code[0] = hold_rsp_code;
			}
			return true;
		} else {
			return false;
		}
	}

	public void placeHold(String hold_rsp_code) {
		// The cache is updated before the database call, so if the write fails the hold still
		// applies in memory for this object.
		this.hold_rsp_code = hold_rsp_code;

		Connection cn = null;
		CallableStatement stmt = null;
		try {
			try {
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call pb_cards_modify_hold_rsp_code (?,?,?)}");
				stmt.setString(1, pan);
				stmt.setString(2, seq_nr);
				stmt.setString(3, hold_rsp_code);
				stmt.execute();
				JdbcUtils.commitAndClose(cn, stmt);
			} finally {
				JdbcUtils.cleanup(cn, stmt);
			}
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
		}

	}

	public IAccount getAccount(String account_type, String account_id, String[] rsp_code) throws SQLException {
		Account account = new Account();
		CardAccount linked_acct = null;

		// retrieve linked account to use
		if (account_id != null) { // param supplied
			// When an account id is given, only that linked account is considered; account_type is
			// then used only to build the not-found response code.
			linked_acct = (CardAccount) linked_accts.get(account_id);
			if (linked_acct != null) {
				if (account.init(pan, seq_nr, inst_id, linked_acct.account_type, account_id)) {
					return account;
				} else {
					rsp_code[0] = Iso8583Post.RspCode.accountNotFound(linked_acct.account_type);
					return null;
				}
			} else { // account_id does not exist as linked acct
				rsp_code[0] = Iso8583Post.RspCode.accountNotFound(account_type);
				return null;
			}
		} else { // account_id not supplied
			// A null or "00" type means the card's default type from init; for example, with a
			// default of "10", a request for "00" searches type "10".
			if (account_type == null || (account_type != null && account_type.equals("00"))) {
				account_type = default_account_type;
			}
			// The first pass takes a linked account of the type that is flagged default. The
			// second pass takes any account of that type, in Hashtable enumeration order. If
			// account.init fails on the first match, null is returned without trying other
			// accounts.
			for (Enumeration e = linked_accts.elements(); e.hasMoreElements();) {
				linked_acct = (CardAccount) e.nextElement();
				if (account_type.equals(linked_acct.account_type) && linked_acct.is_default) {
					if (account.init(pan, seq_nr, inst_id, account_type, linked_acct.account_id)) {
						return account;
					} else { // unexpected error retrieving linked account
						rsp_code[0] = Iso8583Post.RspCode.accountNotFound(account_type);
						return null;
					}
				}
			}
			// no default linked account of this type, use any linked account of this type
			for (Enumeration e = linked_accts.elements(); e.hasMoreElements();) {
				linked_acct = (CardAccount) e.nextElement();
				if (account_type.equals(linked_acct.account_type)) {
					if (account.init(pan, seq_nr, inst_id, account_type, linked_acct.account_id)) {
						return account;
					} else { // unexpected error retrieving linked account
						rsp_code[0] = Iso8583Post.RspCode.accountNotFound(account_type);
						return null;
					}
				}
			}
		}

		// no suitable account found
		rsp_code[0] = Iso8583Post.RspCode.accountNotFound(account_type);
		return null;
	}

	public boolean isValid(String track2, String validation_data, String[] rsp_code) {
		// check validation data first as this does not require retrieved track2 field
		if (validation_data != null
				&& (this.validation_data == null || !Convert.setLength(this.validation_data, 50, true).equals(Convert.setLength(validation_data, 50, true)))) {
			rsp_code[0] = "63"; // Security violation
			EventRecorder.recordEvent(new IssCardsCardInvalid(new AContext[] { new PanContext(pan), new Track2Context(track2) }, new String[] { seq_nr,
					validation_data, rsp_code[0] }));
			return false;
		}

		try {
			// The track2 comparison runs only when both the supplied track2 and the stored value
			// are present.
			if (track2 != null && track2_value != null) {
				// The separator is the first of '=', 'D', '?', 'F' found, tried in that order, and
				// the offset counts from its index. Example: "5123456789012345=9812345" gives
				// d=16; with offset 1 and stored "98", the substring (17,19) is "98", a match.
				int d = track2.indexOf("=");
				if (d == -1) {
					d = track2.indexOf("D");
				}
				if (d == -1) {
					d = track2.indexOf("?");
				}
				if (d == -1) {
					d = track2.indexOf("F");
				}
				// The bounds test keeps substring from throwing; a missing separator or too short
				// a track2 gives "14".
				if (d == -1 || d + track2_value_offset + track2_value.length() > track2.length()) {
					rsp_code[0] = "14"; // Invalid card number
					EventRecorder.recordEvent(new IssCardsCardInvalid(new AContext[] { new PanContext(pan), new Track2Context(track2) }, new String[] { seq_nr,
							validation_data, rsp_code[0] }));
					return false;
				}

				String t = track2.substring(d + track2_value_offset, d + track2_value_offset + track2_value.length());
				if (!track2_value.equals(t)) {
					rsp_code[0] = "14"; // Invalid card number
					EventRecorder.recordEvent(new IssCardsCardInvalid(new AContext[] { new PanContext(pan), new Track2Context(track2) }, new String[] { seq_nr,
							validation_data, rsp_code[0] }));
					return false;
				}
			}

			return true;

		} catch (Throwable e) {
			EventRecorder.recordEvent(e);
			rsp_code[0] = "14";
			return false;
		}
	}

	public String[] getPinCode(boolean secure_pin) {
		// Element 0 is pin_code_info as text; element 1 is the secure or insecure PIN value chosen
		// by the flag.
		String rsp[] = new String[2];
		rsp[0] = String.valueOf(pin_code_info);
		if (secure_pin) {
			rsp[1] = pin_code;
		} else {
			rsp[1] = pin_code_insecure;
		}
		return rsp;
	}

	public IAccount[] getAccounts() {
		return getAccounts("00");
	}

	public IAccount[] getAccounts(String account_type) {
		Account account = null;
		CardAccount linked_acct = null;
		Vector l_accts = new Vector(10);
		IAccount[] accounts = null;

		try {
			for (Enumeration e = linked_accts.elements(); e.hasMoreElements();) {
				linked_acct = (CardAccount) e.nextElement();
				// A null or "00" type selects every linked account. Accounts whose init fails are
				// left out, and an empty result returns null rather than an empty array.
				if (account_type == null || account_type.equals("00") || (account_type != null && account_type.equals(linked_acct.account_type))) {
					account = new Account();
					if (account.init(pan, seq_nr, inst_id, linked_acct.account_type, linked_acct.account_id)) {
						l_accts.addElement(account);
					}
				}
			}

			if (l_accts.size() == 0) {
				return null;
			}

			accounts = new IAccount[l_accts.size()];
			l_accts.copyInto(accounts);
			return accounts;

		} catch (Exception e) {
			EventRecorder.recordEvent(e);
			return null;
		}
	}

	public void modifyPinCode(boolean secure_pin, String pin_code) {
		if (secure_pin) {
			// As in placeHold, the cached value changes even if the database write below fails.
			this.pin_code = pin_code;
		} else {
			pin_code_insecure = pin_code;
		}

		Connection cn = null;
		CallableStatement stmt = null;
		try {
			try {
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call pb_cards_modify_pin_offset (?,?,?,?)}");

				stmt.setString(1, pan);
				stmt.setString(2, seq_nr);
				stmt.setBoolean(3, secure_pin);
				stmt.setString(4, pin_code);

				stmt.execute();
				JdbcUtils.commitAndClose(cn, stmt);
			} finally {
				JdbcUtils.cleanup(cn, stmt);
			}
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
		}

	}

	/**
	 * Retrieve the hidden cardholder info field for the given card.
	 */
	public String getCardholderInfo() {
		return cardholder_info;
	}

	/**
	 * Manual check: loads a fixed PAN, looks up one account and runs validation, printing the
	 * outcome.
	 */
	public static void main(String[] args) {
		try {
			String rsp_code[] = new String[1];
			Card c = new Card();
			if (c.init("5123456789012345", null, null)) {
				Account a = (Account) c.getAccount("00", "12345678", rsp_code);
				System.out.println("Card 5123456789012345 of " + c.inst_id + ": account "
						+ (a == null ? "not found (" + rsp_code[0] + ")" : a.getId() + " type " + a.getType() + ", available " + a.getAvailableAmount() + " " + a.getCurrencyCode()));
				System.out.println(c.isValid("5123456789012345=9812345", "validation_data", rsp_code) ? "Valid" : "Not valid (" + rsp_code[0] + ")");
			} else {
				System.out.println("Card 5123456789012345 not found");
			}
		} catch (Exception e) {
			System.out.println("Exception!");
		}
	}

	/**
	 * Returns false when no card row exists (a not-found event is recorded) or when anything
	 * throws. Returns true once accounts are loaded, even if there are none.
	 */
	public boolean init(String pan, String expiry_date, String seq_nr) throws Exception {

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String account_id = null;
		String account_type = null;
		boolean is_default = false;

		try {
			cn = JdbcUtils.getConnection();
			// get card details.
			stmt = cn.prepareCall("{call pb_cards_get (?,?)}");
			stmt.setString(1, pan);
			stmt.setString(2, seq_nr);
			boolean card_found = false;
			if (stmt.execute()) {
				rs = stmt.getResultSet();
				// Retrieve the first row, if any, into the cache
				if (rs.next()) { // card found
					card_found = true;
					this.pan = pan;
					this.seq_nr = seq_nr;
					inst_id = rs.getString(1);
					default_account_type = rs.getString(2);
					track2_value = rs.getString(3);
					track2_value_offset = rs.getInt(4);
					hold_rsp_code = rs.getString(5);
					pin_code_info = rs.getInt(6);
					pin_code = rs.getString(7);
					pin_code_insecure = rs.getString(8);
					validation_data = rs.getString(9);
					cardholder_info = rs.getString(10);
				}
				rs.close();
			}
			if (!card_found) {
				EventRecorder.recordEvent(new IssCardsCardNotFound(new AContext[] { new PanContext(pan) }, new String[] { expiry_date, seq_nr }));
				return false;
			}

			// The first statement is closed and the variables cleared before stmt is reused for
			// the account query, so the finally cleanup gets only the objects still open.
			stmt.close();
			rs = null;
			stmt = null;

			// linked account details
			stmt = cn.prepareCall("{call pb_card_accounts_get (?,?)}");
			stmt.setString(1, pan);
			stmt.setString(2, seq_nr);
			if (stmt.execute()) {
				rs = stmt.getResultSet();
				// Retrieve the linked accounts into the linked_accts Hashtable
				while (rs.next()) {
					account_id = rs.getString(1);
					account_type = rs.getString(2);
					is_default = rs.getInt(3) == 1;
					linked_accts.put(account_id, new CardAccount(account_id, account_type, is_default));
				}
			}
			// Commits and closes on success; the finally cleanup still runs afterwards on every
			// path.
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return true;
		} catch (Throwable t) {
			EventRecorder.recordEvent(t);
			return false;
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}

	}

} // class Card
