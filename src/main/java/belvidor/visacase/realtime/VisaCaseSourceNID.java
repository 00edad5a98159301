package belvidor.visacase.realtime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;

/** VISA CASE Network Integration Driver (NID) that adds VISA CASE details to eligible 1st presentment messages. */
public final class VisaCaseSourceNID extends AIntegrationDriver
{
	/**
	 * Largest BIN length that has a slot in each per-country array.
	 */
	private static final int MAX_BIN_LENGTH = 13;

	/** A {@link Hashtable hashtable} of arrays of BIN sets, indexed by BIN length, by country code. */
	private Hashtable bins = new Hashtable();
	/**
	 * binsMin and binsMax bound the prefix lengths tried for each PAN. They start at the full
	 * range of 1 to 13.
	 */
	private int binsMin = 1;
	private int binsMax = MAX_BIN_LENGTH;

	/** A {@link Hashtable hashtable} of VISA CASE details for merchants. */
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

	/** Determines if the card's PAN matches a BIN of the specified country. */
	private boolean isCardConsumerDomestic(Iso8583Post m, String country) throws XBelvidor
	{
		String pan = getPan(m);
		if (pan != null) {
			HashSet[] bs = (HashSet[]) bins.get(country);
			if (bs != null) {
				// Tries the longest prefix first and stops at the first hit. With binsMin 6 and
				// binsMax 8, PAN 4111111111111111 is tested as 41111111, then 4111111, then
				// 411111. Only the BINs of the merchant's country are searched.
				for (int i = binsMax; i >= binsMin; i--) {
					if (bs[i].contains(pan.substring(0, i))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Determines if the specified message represents a 1st presentment message,
	 * and if it is eligible for VISA CASE processing.
	 *
	 * @param m - an ISO8583 message.
	 *
	 * @return true if the specified ISO8583 message is a 1st presentment POS or
	 * e-commerce message; false otherwise.
	 */
	private static boolean isTransactionEligible(Iso8583Post m) throws XBelvidor
	{
		// The message type and field checks run first, so the processing code and entry modes are
		// read only from messages that carry fields 3 and 22.
		return is1stPresentmentMessage(m)
			&& is1stPresentmentTransaction(m)
			&& (is1stPresentmentPos(m)
			|| is1stPresentmentEcommerce(m));
	}

	/** Returns the {@link Hashtable hashtable} of card consumer BINs by country code. */
	private static Hashtable loadBins() throws SQLException
	{
		Hashtable result = new Hashtable();
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = cn.prepareStatement("select bin,country from vc_bin with (nolock)");
			rs = stmt.executeQuery();
			while (rs.next()) {
				String bin = rs.getString(1);
				String country = rs.getString(2);
				HashSet[] bins = (HashSet[]) result.get(country);
				if (bins == null) {
					// The array index equals the BIN length, so 14 slots cover lengths 0 to 13.
					// Slot 0 is never searched, since binsMin is at least 1.
					bins = new HashSet[MAX_BIN_LENGTH + 1];
					for (int i = 0; i < bins.length; i++) {
						bins[i] = new HashSet();
					}
					result.put(country, bins);
				}
				bins[bin.length()].add(bin);
			}
			return result;
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	private static String getPan(Iso8583Post m) throws XBelvidor
	{
		String result = m.getField(2);
		// When field 2 is absent the PAN comes from track 2. If both are absent, the card cannot
		// match any BIN.
		if (null == result) {
			// convert from track2
			Track2 t2 = m.getTrack2Data();
			if (null != t2) {
				result = t2.getPan();
			}
		}
		return result;
	}

	private void processMsg(Iso8583Post m) throws XBelvidor
	{
		// card acceptor id code
		String cai = m.getField(42);
		if (cai != null) {
			Merchant mer = (Merchant) merchants.get(cai);
			// The merchant must be found first, because it supplies the country used for the BIN
			// lookup. The cheaper eligibility checks run before the PAN search.
			if (mer != null && isTransactionEligible(m) && isCardConsumerDomestic(m, mer.getCountry())) {
				appendVisaCaseDetails(m, mer);
			}
		}
	}

	/**
	 * Determines if the specified message was entered at a POS
	 * (PAN entry mode 90, 05, 07 or 91).
	 *
	 * @return true if the specified {@link Iso8583Post message} represents a POS
	 * transaction; false otherwise.
	 */
	private static boolean is1stPresentmentPos(Iso8583Post m) throws XFieldUnableToConstruct
	{
		String sPanEntryMode = m.getPosEntryMode().getPanEntryMode();
		return "90".equals(sPanEntryMode)
			|| "05".equals(sPanEntryMode)
			|| "07".equals(sPanEntryMode)
			|| "91".equals(sPanEntryMode);
	}

	/** Narrows the {@link #binsMin} and {@link #binsMax} bin lengths to those present in {@link #bins}. */
	private void optimizeBinLengths()
	{
		// min starts one above the largest length, so any populated slot lowers it. If BINs of
		// lengths 6 and 8 exist across all countries, the range becomes 6 to 8. If no BIN is
		// loaded, max stays 0 and the range is left as it was.
		int min = MAX_BIN_LENGTH + 1;
		int max = 0;
		for (Enumeration e = bins.elements(); e.hasMoreElements(); ) {
			HashSet[] bs = (HashSet[]) e.nextElement();
			for (int i = 1; i <= MAX_BIN_LENGTH; i++) {
				if (bs[i].size() > 0) {
					min = Math.min(min, i);
					max = Math.max(max, i);
				}
			}
		}
		if (max > 0) {
			binsMin = min;
			binsMax = max;
		}
	}

	/** Resets the {@link #binsMin} and {@link #binsMax} bin lengths. */
	private void resetBinLengths()
	{
		binsMin = 1;
		binsMax = MAX_BIN_LENGTH;
	}

	/**
	 * Determines if the specified message represents a 1st presentment transaction
	 * (transaction type 00, 09 or 20).
	 *
	 * @return true if the specified {@link Iso8583Post message} represents a 1st presentment
	 * transaction; false otherwise.
	 */
	private static boolean is1stPresentmentTransaction(Iso8583Post m) throws XFieldUnableToConstruct
	{
		String sTransactionType = m.getProcessingCode().getTranType();
		return "00".equals(sTransactionType)
			|| "09".equals(sTransactionType)
			|| "20".equals(sTransactionType);
	}

	/**
	 * Determines if the specified {@link Iso8583Post message} is a 0100, 0200 or 0220 message
	 * (or repeat) with fields 3, 22 and 123 set.
	 *
	 * @param m the {@link Iso8583Post message} to test.
	 *
	 * @return true if the specified message represents a 1st presentment message;
	 * false otherwise.
	 */
	private static boolean is1stPresentmentMessage(Iso8583Post m)
	{
		switch (m.getMsgType()) {
			// The hex literals spell the message type digits, and each odd value is the repeat
			// form.
			case 0x100:
			case 0x101:
			case 0x200:
			case 0x201:
			case 0x220:
			case 0x221:
				return m.isFieldSet(3)
					&& m.isFieldSet(22)
					&& m.isFieldSet(123);
		}
		return false;
	}

	public void init(AIntegrationDriverEnvironment env, String integrationDriverParams, String characteristicsFileName) throws Exception
	{
		processResyncCommand(env, integrationDriverParams, characteristicsFileName);
	}

	public Action processMsgFromRemote(AIntegrationDriverEnvironment env, Iso8583Post m) throws Exception
	{
		Action action = super.processMsgFromRemote(env, m);
		if (action != null && action.getMsgToTranmgr() != null && action.getMsgToTranmgr().size() > 0) {
			for (int i = 0, size = action.getMsgToTranmgr().size(); i < size; i++) {
				processMsg((Iso8583Post) action.getMsgToTranmgr().elementAt(i));
			}
			return action;
		}
		return action;
	}

	/** Reloads the bins and merchants hashtables from the database. */
	public void processResyncCommand(AIntegrationDriverEnvironment env, String integrationDriverParams, String characteristicsFileName) throws Exception
	{
		// The reset must come first, because optimizeBinLengths leaves the range untouched when no
		// BINs load and a stale narrower range would otherwise remain. optimizeBinLengths reads
		// the bins field, so it must follow the assignment.
		resetBinLengths();
		bins = loadBins();
		optimizeBinLengths();

		merchants = loadMerchants();
	}

	/**
	 * Appends VISA CASE processing details to the {@link StructuredData structured data} of the
	 * specified message.
	 *
	 * @param m the {@link Iso8583Post message} to process.
	 * @param merchant the associated merchant details from the VC_MERCHANT and TM_CARD_ACCEPTOR tables.
	 */
	public static void appendVisaCaseDetails(Iso8583Post m, Merchant merchant) throws XBelvidor
	{
		StructuredData sd = m.getStructuredData();
		// A new StructuredData is created when the message has none, and putStructuredData then
		// stores the result back on the message.
		if (sd == null) {
			sd = new StructuredData();
		}
		// The participant number is stored as its decimal string.
		sd.put(VisaCaseGlobal.SD_VISA_CASE_PARTICIPANT, merchant.getParticipant() + "");
		sd.put(VisaCaseGlobal.SD_VISA_CASE_BIN, merchant.getBin());
		sd.put(VisaCaseGlobal.SD_VISA_CASE_SMI, merchant.getSmi());
		sd.put(VisaCaseGlobal.SD_VISA_CASE_FPI, merchant.getFpi());
		m.putStructuredData(sd);
	}

	/**
	 * Determines if the specified message represents an e-commerce transaction
	 * (PAN entry mode 01 with terminal type 91 or 92).
	 *
	 * @return true if the specified {@link Iso8583Post message} represents an e-commerce
	 * transaction; false otherwise.
	 */
	private static boolean is1stPresentmentEcommerce(Iso8583Post m) throws XFieldUnableToConstruct
	{
		String sPanEntryMode = m.getPosEntryMode().getPanEntryMode();
		String sTerminalType = m.getPosDataCode().getTerminalType();
		return "01".equals(sPanEntryMode)
			&& ("91".equals(sTerminalType) || "92".equals(sTerminalType));
	}
}
