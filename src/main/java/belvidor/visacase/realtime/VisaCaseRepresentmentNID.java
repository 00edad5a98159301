package belvidor.visacase.realtime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.xml.AdjustmentComponent.AdjustmentComponent;
import belvidor.visabase12.xml.AdjustmentComponent.ObjectFactory;

/** VISA CASE Network Integration Driver (NID) that adds VISA CASE details to eligible 2nd presentment messages. */
public final class VisaCaseRepresentmentNID extends AIntegrationDriver
{
	/**
	 * Merchant details are keyed by card acceptor id (field 42). On resync the whole table is
	 * replaced rather than updated in place.
	 */
	private Hashtable merchants = new Hashtable();

	/** Returns the {@link Hashtable hashtable} of VISA CASE details for merchants. */
	private static Hashtable loadMerchants() throws SQLException
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = cn.prepareStatement(Merchant.SQL_SELECT_ALL);
			rs = stmt.executeQuery();
			Hashtable result = new Hashtable();
			while (rs.next()) {
				String id = rs.getString(1);
				Merchant merchant = new Merchant(rs);
				result.put(id, merchant);
			}
			return result;
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	/**
	 * Determines if the specified message represents a 2nd presentment 0620/0621
	 * message, and if it is eligible for VISA CASE processing.
	 *
	 * @param m - an ISO8583 message.
	 * @param bin the VISA CASE, VC_MERCHANT.BIN, of the merchant.
	 *
	 * @return true if the specified ISO8583 message is a 2nd presentment message
	 * and is eligible for VISA CASE processing; false otherwise.
	 */
	private static boolean isTransactionEligible(Iso8583Post m, String bin) throws XBelvidor
	{
		// The message check runs first, so the processing code and private field 33 are read only
		// once they are known to be set.
		return is2ndPresentmentMessage(m)
			&& is2ndPresentmentTransaction(m)
			&& is2ndPresentmentForVisaCaseTransaction(m, bin);
	}

	private void processMsg(Iso8583Post m) throws XBelvidor
	{
		// card acceptor id code
		String cai = m.getField(42);
		// Messages without field 42, or whose merchant is not in the table, pass through
		// unchanged.
		if (cai != null) {
			Merchant mer = (Merchant) merchants.get(cai);
			if (mer != null && isTransactionEligible(m, mer.getBin())) {
				// Reuses the source driver's method, so both drivers write the same structured
				// data keys.
				VisaCaseSourceNID.appendVisaCaseDetails(m, mer);
			}
		}
	}

	/**
	 * Determines if the specified message represents a 2nd presentment transaction
	 * (transaction type 91, extended transaction type 4103).
	 *
	 * @return true if the specified {@link Iso8583Post message} represents a 2nd presentment
	 * transaction; false otherwise.
	 */
	private static boolean is2ndPresentmentTransaction(Iso8583Post m) throws XFieldUnableToConstruct
	{
		String sTransactionType = m.getProcessingCode().getTranType();
		String sPrivF33 = m.getPrivField(33);
		return "91".equals(sTransactionType)
				&& "4103".equals(sPrivF33);
	}

	/**
	 * Determines if the specified {@link Iso8583Post message} is a 0620/0621 message
	 * with the processing code and private fields 33 and 22 set.
	 *
	 * @param m - the {@link Iso8583Post message} to test.
	 *
	 * @return true if the specified message represents a 0620/0621 message; false otherwise.
	 */
	private static boolean is2ndPresentmentMessage(Iso8583Post m)
	{
		boolean result = false;
		switch (m.getMsgType()) {
			// The hex literals spell the message type digits, so 0x620 is 0620 and 0x621 its
			// repeat.
			case 0x620:
			case 0x621:
				result = m.isFieldSet(3)
				&& m.isPrivFieldSet(33)
				&& m.isPrivFieldSet(22);
				break;
		}
		return result;
	}

	public void init(AIntegrationDriverEnvironment env, String integrationDriverParams, String characteristicsFileName) throws Exception
	{
		processResyncCommand(env, integrationDriverParams, characteristicsFileName);
	}

	public Action processMsgFromRemote(AIntegrationDriverEnvironment env, Iso8583Post m) throws Exception
	{
		Action action = super.processMsgFromRemote(env, m);
		// Only messages headed to the transaction manager are changed, and they are changed in
		// place inside the returned action.
		if (action != null && action.getMsgToTranmgr() != null && action.getMsgToTranmgr().size() > 0) {
			for (int i = 0, size = action.getMsgToTranmgr().size(); i < size; i++) {
				processMsg((Iso8583Post) action.getMsgToTranmgr().elementAt(i));
			}
			return action;
		}
		return action;
	}

	/** Reloads the merchants hashtable from the database. */
	public void processResyncCommand(AIntegrationDriverEnvironment env, String integrationDriverParams, String characteristicsFileName) throws Exception
	{
		// A fresh table is assigned only after a full load, so a failed load leaves the previous
		// table in use.
		merchants = loadMerchants();
	}

	/**
	 * Determines if the acquiring institution id code in the adjustment component of the
	 * specified message matches the VISA CASE BIN.
	 *
	 * @param m - an ISO8583 message.
	 * @param bin the VISA CASE, VC_MERCHANT.BIN, of the merchant.
	 *
	 * @return true if the acquiring institution id code equals the BIN; false otherwise.
	 */
	private static boolean is2ndPresentmentForVisaCaseTransaction(Iso8583Post m, String bin) throws XBelvidor {
		String acquringInstId = null;
		// If the structured data, its AdjustmentComponent entry or the parsed object is missing,
		// the id stays null and the comparison is false.
		StructuredData sd = m.getStructuredData();
		String s = sd == null ? null : sd.get(VisaCaseGlobal.SD_ADJUSTMENT_COMPONENT);
		if (s != null) {
			AdjustmentComponent e = (AdjustmentComponent) ObjectFactory.createObjectFromString(s);
			if (e != null) {
				acquringInstId = e.getAcquiringInstIdCode();
			}
		}
		return bin.equals(acquringInstId);
	}
}
