/*
 * Static data access over one shared JDBC connection, which setAndOpenConnection must open before
 * any other call. Each lookup prepares its own statement on that connection and reads at most one
 * row, or picks one row from several. Lookups hand failures to MasterCardParser.addException and
 * return a default value, while saveTransaction and saveLog let errors reach the caller.
 * getBelvidorData calls a stored procedure with the ARN and the outer PAN digits, checks the
 * result with checkResult and maps it with createBelvidorData. It retries with the ARN alone
 * through getResultByArn when no row comes back or the returned masked PAN does not match.
 */
package database;

import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import model.CurrentParmData;
import model.IncomingTransaction;
import model.BelvidorData;

import parser.MasterCardParser;

import utils.Log;
import utils.Utils;

public class DBContext {

	/**
	 * Holds the URL last passed to setAndOpenConnection; nothing else reads it.
	 */
	private static String DB_URL;
	/**
	 * Shared by every method and null until setAndOpenConnection succeeds, so any earlier call
	 * fails with a NullPointerException, which the lookups pass to addException.
	 */
	private static Connection conn;

	/**
	 * Threshold in seconds for the query time in getBelvidorDataFromView; the default of 25 is
	 * replaced by the BelvidorConnectionTimeAlert parameter when setAndOpenConnection finds one.
	 */
	private static int belvidorAlertTimeout = 25;
	
	/**
	 * Returns an empty string both when the BIN is not listed and when the query fails, so callers
	 * cannot tell the two cases apart.
	 */
	public static String getSourceCountryCode(String BIN) {
		String sourceCountryCode = "";
		String query = "SELECT SourceCountryCode FROM [Config].BINList WHERE BIN = ?";
		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, BIN);

			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				sourceCountryCode = rs.getString(1);
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			MasterCardParser.addException(e);
		}
		return sourceCountryCode;
	}
	
	/**
	 * Collects every non-CIR range that contains the PAN and returns the one with the lowest
	 * numeric priority, or null when no range matches. The priorities must parse as integers, or
	 * parseInt throws and the error goes to addException.
	 */
	public static CurrentParmData getCurrentParm(String pan){
		CurrentParmData currParm = null;
		List<CurrentParmData> currList = new ArrayList<>();;
		String query = "SELECT issuer_acct_range_low, issuer_acct_range_high, gcms_product_id, country_alpha, country_numeric, region, issuer_card_program_id_priority "
				+ "FROM [dbo].View_MCIPM_IP0040T1 WHERE ? BETWEEN issuer_acct_range_low AND issuer_acct_range_high AND gcms_product_id != 'CIR'";
		
		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, pan);

			ResultSet rs = stmt.executeQuery();
			// currParm is reused as the per-row object here; the choice among the rows is made
			// after the loop.
			while(rs.next()){
				currParm = new CurrentParmData();
				currParm.setIssuerAcctRangeLow(rs.getString(1));
				currParm.setIssuerAcctRangeHigh(rs.getString(2));
				currParm.setGcmsProductId(rs.getString(3));
				currParm.setCountryAlpha(rs.getString(4));
				currParm.setCountryNumeric(rs.getString(5));
				currParm.setRegion(rs.getString(6));
				currParm.setIssuerCardProgramIdPriority(rs.getString(7));
				
				currList.add(currParm);
			}
			if(!currList.isEmpty()){
				currParm = currList.get(0);
				// With one row there is nothing to compare. Otherwise a strict less-than keeps the
				// earlier row on ties, so priorities 3, 1, 1 select the second row.
				if (currList.size() != 1){
					int min = Integer.parseInt(currParm.getIssuerCardProgramIdPriority());
					for (int i = 1; i < currList.size(); i++) {
						CurrentParmData curr = currList.get(i);
						int priority = Integer.parseInt(curr.getIssuerCardProgramIdPriority());
						if (priority < min){
							min = priority;
							currParm = curr;
						}
					}					
				}
			}

			rs.close();
			stmt.close();
			
			return currParm;
		} catch (Exception e) {
			MasterCardParser.addException(e);
		}
		
		return currParm;		
	}
	
	/**
	 * The id must parse as a long. Both a missing row and any failure give the string "-1", which
	 * the caller receives in place of an amount.
	 */
	public static String getPreviousTransactionAmount(String prevPostTranId){
		long prevTransactionAmount = -1;
		String query = "SELECT tran_amount_req FROM [Case].View_SELECTEDBELVIDORDATA WHERE post_tran_id = ?";
		
		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setLong(1, Long.parseLong(prevPostTranId));

			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				prevTransactionAmount = rs.getLong(1);
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			MasterCardParser.addException(e);
		}
		
		return Long.toString(prevTransactionAmount);
	}
	
	/**
	 * Fetches every row for the ARN and filters in Java, keeping the first row whose column 18
	 * equals the hash that Utils.calculateHashPan makes from the PAN. Only 57 columns are mapped
	 * here, and the participant id is not set. Returns null when no row matches or the query
	 * fails.
	 */
	public static BelvidorData getBelvidorDataFromView(String arn, String pan) {
		BelvidorData data = null;
		String panHash = Utils.calculateHashPan(pan);
		String query = "SELECT * FROM [Case].View_POSTILIONDATA WHERE primary_file_reference = ?";
		
		// Timing starts before the statement is prepared, so the time checked below covers
		// preparing, running, reading and closing.
		long startTime = System.currentTimeMillis();
		
		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, arn);

			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				String panReference = rs.getString(18);
				if(panReference != null && panReference.equals(panHash)){
					data = new BelvidorData();
					
					data.setPostID(Integer.toString(rs.getInt(1)));
					data.setPostTranCustID(Integer.toString(rs.getInt(2)));
					data.setTranAmountRsp(Integer.toString(rs.getInt(3)));
					data.setTranCurrencyCode(rs.getString(4));
					data.setDatetimeTranLocal(rs.getString(5));
					data.setStructuredDataReq(rs.getString(6));
					data.setCardVerificationResult(rs.getString(7));
					data.setPosTerminalType(rs.getString(8));
					data.setAlphaCode(rs.getString(9));
					data.setCurrencyCode(rs.getString(10));
					data.setNrDecimals(Integer.toString(rs.getInt(11)));
					data.setName(rs.getString(12));
					data.setTranType(rs.getString(13));
					data.setExtendedTranType(rs.getString(14));
					data.setPrimaryFileReference(rs.getString(15));
					data.setMessageType(rs.getString(16));
					data.setCardAcceptorIDCode(rs.getString(17));		
					data.setPanReference(rs.getString(18));		
					data.setAuthIDRsp(rs.getString(19));		
					data.setUcafData(rs.getString(20));		
					data.setDatetimeRsp(rs.getString(21));		
					data.setTerminalID(rs.getString(22));		
					data.setPosCardPresent(rs.getString(23));		
					data.setPosCardholderPresent(rs.getString(24));		
					data.setPosCardDataInputMode(rs.getString(25));		
					data.setExpiryDate(rs.getString(26));		
					data.setPosCardholderAuthEntity(rs.getString(27));		
					data.setPosCardDataOutputAbility(rs.getString(28));		
					data.setPAN(rs.getString(29));		
					data.setPANEncrypted(rs.getString(30));		
					data.setMerchantType(rs.getString(31));		
					data.setCardAcceptorNameLoc(rs.getString(32));		
					data.setPOSEntryMode(rs.getString(33));		
					data.setPOSCardholderAuthMethod(rs.getString(34));		
					data.setSettleAmountImpact(Long.toString(rs.getLong(35)));
					data.setTranAmountReq(Long.toString(rs.getLong(36)));
					data.setPrevPostTranId(Integer.toString(rs.getInt(37)));
					data.setPosConditionCode(rs.getString(38));
					data.setRetrievalReferenceNr(rs.getString(39));		
					data.setRspCodeRsp(rs.getString(40));		
					data.setTranNr(Integer.toString(rs.getInt(41)));
					data.setCardSeqNr(rs.getString(42));		
					data.setServiceRestrictionCode(rs.getString(43));		
					data.setPosCardDataInputAbility(rs.getString(44));		
					data.setPosCardholderAuthAbility(rs.getString(45));		
					data.setPosCardCaptureAbility(rs.getString(46));		
					data.setPosOperatingEnvironment(rs.getString(47));		
					data.setPosTerminalOutputAbility(rs.getString(48));		
					data.setPosPinCaptureAbility(rs.getString(49));		
					data.setPosTerminalOperator(rs.getString(50));
					data.setSystemTraceAuditNr(rs.getString(51));
					data.setPrevMessageType(rs.getString(52));							
					data.setPrevUcafData(rs.getString(53));
					data.setPrevPosEntryMode(rs.getString(54));
					data.setPrevPosCardPresent(rs.getString(55));
					data.setPtPosCardInputMode(rs.getString(56));
					data.setPrevPtPosCardInputMode(rs.getString(57));
					
					// Later rows with the same hash are ignored.
					break;
				}
			}

			rs.close();
			stmt.close();
			
			long stopTime = System.currentTimeMillis();
			long time = stopTime - startTime;
			// The threshold is converted to milliseconds. With 25 s, a run of 31999 ms exceeds
			// 25000 and is logged as 31 s, because the division by 1000 truncates. If saveLog
			// fails, the catch below reports it, but the rows already mapped are still returned.
			if(time > (belvidorAlertTimeout * 1000)){
				saveLog("Time of getting data from Belvidor exceeds " + belvidorAlertTimeout +" s - time " + (time / 1000) + " s.", Utils.MessageType.WARN);
			}
				
			return data;
		} catch (Exception e) {
			MasterCardParser.addException(new Exception("Error in getting Belvidor data for ARN " + arn + " with PAN hash " + panHash + ".", e));		
		}	
		
		return data;
	}

	/**
	 * Returns null when the lookup fails for any reason, since every error inside the try is only
	 * passed to addException.
	 */
	public static BelvidorData getBelvidorData(String arn, String pan) {
		BelvidorData data = null;
		
		String query = "[Case].GetBelvidorData ?, ?, ?";
		String panFirst6 = null;
		String panLast4 = null;
		
		// The split runs before the try, so a PAN shorter than 6 characters throws to the caller.
		// For example, 5412345678901234 gives 541234 and 1234.
		if (pan != null){
			panFirst6 = pan.substring(0, 6);
			panLast4 = pan.substring(pan.length() - 4, pan.length());
		}
		
		try {
			// The cursor must be scrollable because rs.last() counts the rows and
			// createBelvidorData then moves back with rs.first().
			CallableStatement stmt = conn.prepareCall(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmt.setString(1, arn);

			// Both parts are null only when no PAN was given, and then only the ARN is searched.
			if(panFirst6 == null && panLast4 == null){
				data = getResultByArn(stmt, arn);
			}
			else{
				stmt.setString(2, panFirst6);
				stmt.setString(3, panLast4);			
				
				ResultSet rs = stmt.executeQuery();
				// An empty result makes rs.last() false, which leads to the ARN-only retry.
				if(rs.last()){
					// More than one row, or a column count other than 58, throws here and ends in
					// the catch.
					checkResult(rs, arn);

					data = createBelvidorData(rs);
					if (data != null){
						boolean samePan = checkPanMask(data.getPAN(), panFirst6, panLast4);

						if(!samePan){
							// Reuses the same statement; createBelvidorData has already closed the
							// first result set.
							data = getResultByArn(stmt, arn);
						}
					}
					
				} else {
					data = getResultByArn(stmt, arn);
				}				
			}
			stmt.close();
			
		} catch (Exception e) {
			MasterCardParser.addException(new Exception(e));
		}	
			
		return data;
	}

	/**
	 * Calls the insert procedure with 110 positional parameters, whose order must match the
	 * procedure's parameter list. The procedure's first result column must be the text 1. Any
	 * other text, or 0 when no row comes back, is thrown as the message of an Exception.
	 */
	public static void saveTransaction(IncomingTransaction tran, int processingMode) throws Exception {
		String ret = "0";
		
		String query = "[File].InsertOrgIncomingTranMASTERCARD ";	
		// Appends "?, " 110 times, then drops the trailing comma and space so the list ends with a
		// bare "?".
		for (int i = 0; i < 110; i++) {				
			query += "?, ";		
		}
		query = query.substring(0, query.length() - 2);
		CallableStatement stmt = conn.prepareCall(query);
		
		// checkIsNull binds each string, or a VARCHAR null when the getter returns null.
		stmt = checkIsNull(1, tran.getBIN(), stmt);
		stmt = checkIsNull(2, tran.getARN(), stmt);
		stmt = checkIsNull(3, tran.getPAN(), stmt);
		stmt = checkIsNull(4, tran.getPANExtention(), stmt);
		stmt = checkIsNull(5, tran.getAuthorisationCode(), stmt);
		stmt = checkIsNull(6, tran.getIncomingDate(), stmt);
		stmt = checkIsNull(7, tran.getSettlementDate(), stmt);
		stmt = checkIsNull(8, tran.getTransactionDate(), stmt);
		
		stmt = checkIsNull(9, tran.getProcessingDate(), stmt);
		stmt = checkIsNull(10, tran.getFunctionCode(), stmt);
		stmt = checkIsNull(11, tran.getReasonCode(), stmt);
	
		stmt = checkIsNull(12, tran.getMCC(), stmt);
		stmt = checkIsNull(13, tran.getMTI(), stmt);
		stmt = checkIsNull(14, tran.getMessageReversalIndicator(), stmt);
		
		stmt = checkIsNull(15, tran.getRetrievalReferenceNumber(), stmt);
		stmt = checkIsNull(16, tran.getPOSID(), stmt);
		stmt = checkIsNull(17, tran.getOriginalTransactionAmount(), stmt);
		stmt = checkIsNull(18, tran.getOriginalTransactionReconcilation(), stmt);
		
		stmt = checkIsNull(19, tran.getBookingAmountSign(), stmt);
		stmt = checkIsNull(20, tran.getBookingAmount(), stmt);
		stmt = checkIsNull(21, tran.getBookingAmountExponent(), stmt);
		stmt = checkIsNull(22, tran.getBookingCurrencyCode(), stmt);
		
		stmt = checkIsNull(23, tran.getStageAmountSign(), stmt);
		stmt = checkIsNull(24, tran.getStageAmount(), stmt);
		stmt = checkIsNull(25, tran.getStageAmountExponent(), stmt);
		stmt = checkIsNull(26, tran.getStageCurrencyCode(), stmt);
		
		stmt = checkIsNull(27, tran.getMerchantNameCity(), stmt);
		stmt = checkIsNull(28, tran.getMerchantCapability(), stmt);
		stmt = checkIsNull(29, tran.getCardAcceptorCountryCode(), stmt);
		stmt = checkIsNull(30, tran.getMemberMessageText(), stmt);
		
		stmt = checkIsNull(31, tran.getKkoCbReference(), stmt);
		stmt = checkIsNull(32, tran.getMRI(), stmt);
		stmt = checkIsNull(33, tran.getPartialFlag(), stmt);
		stmt = checkIsNull(34, tran.getProcessingCode(), stmt);
		
		stmt = checkIsNull(35, tran.getServiceCode(), stmt);
		stmt = checkIsNull(36, tran.getCurrencyExponents(), stmt);
		stmt = checkIsNull(37, tran.getCurrencyCodesAmountsOriginal(), stmt);
		stmt = checkIsNull(38, tran.getBrand(), stmt);
		
		stmt = checkIsNull(39, tran.getNarritive(), stmt);
		stmt = checkIsNull(40, tran.getTransactionAmountSign(), stmt);
		stmt = checkIsNull(41, tran.getTransactionAmount(), stmt);
		stmt = checkIsNull(42, tran.getTransactionAmountExponent(), stmt);
		
		stmt = checkIsNull(43, tran.getTransactionCurrencyCode(), stmt);
		stmt = checkIsNull(44, tran.getStage(), stmt);
		stmt = checkIsNull(45, tran.getStageDate(), stmt);
		stmt = checkIsNull(46, tran.getCVVFlag(), stmt);
		
		stmt = checkIsNull(47, tran.getCVCFlag(), stmt);
		stmt = checkIsNull(48, tran.getECommerce(), stmt);
		stmt = checkIsNull(49, tran.getMPILogFlag(), stmt);
		stmt = checkIsNull(50, tran.getDataRecord(), stmt);
		
		stmt = checkIsNull(51, tran.getDateAction(), stmt);
		stmt = checkIsNull(52, tran.getECSLI(), stmt);
		stmt = checkIsNull(53, tran.getTerminalType(), stmt);
		stmt = checkIsNull(54, tran.getInputMode(), stmt);
		
		stmt = checkIsNull(55, tran.getIssuerCountryCode(), stmt);
		stmt = checkIsNull(56, tran.getCardAcceptorIDCode(), stmt);
		stmt = checkIsNull(57, tran.getMessageType(), stmt);
		stmt = checkIsNull(58, tran.getTransactionDateTimeLocal(), stmt);
		
		stmt = checkIsNull(59, tran.getGiccMCC(), stmt);
		stmt = checkIsNull(60, tran.getGiccDomesticMCC(), stmt);
		stmt = checkIsNull(61, tran.getPOSEntryMode(), stmt);
		stmt = checkIsNull(62, tran.getDocumentationIndicator(), stmt);
		stmt = checkIsNull(63, tran.getPosTerminalType(), stmt);
		stmt = checkIsNull(64, tran.getPosCardDataInputMode(), stmt);
		stmt = checkIsNull(65, tran.getPosCardPresent(), stmt);
		stmt = checkIsNull(66, tran.getPosCardholderPresent(), stmt);
		stmt = checkIsNull(67, tran.getPosCardholderAuthMethod(), stmt);
		stmt = checkIsNull(68, tran.getExpiryDate(), stmt);
		stmt = checkIsNull(69, tran.getGiccRevDate(), stmt);
		stmt = checkIsNull(70, tran.getSettleAmountImpact(), stmt);
		stmt = checkIsNull(71, tran.getTranAmountReq(), stmt);
		stmt = checkIsNull(72, tran.getPostTranId(), stmt);
		stmt = checkIsNull(73, tran.getPrevPostTranId(), stmt);
		stmt = checkIsNull(74, tran.getTranLifeCycleId(), stmt);
		stmt = checkIsNull(75, tran.getIRD(), stmt);
		stmt = checkIsNull(76, tran.getAssignedId(), stmt);
		stmt = checkIsNull(77, tran.getFraudNotificationDate(), stmt);
		stmt = checkIsNull(78, tran.getPosCardholderAuthEntity(), stmt);
		stmt = checkIsNull(79, tran.getPosCardDataOutputAbility(), stmt);
		stmt = checkIsNull(80, tran.getSystemTraceAuditNr(), stmt);
		stmt = checkIsNull(81, tran.getDatetimeTranLocal(), stmt);
		stmt = checkIsNull(82, tran.getMerchantType(), stmt);
		stmt = checkIsNull(83, tran.getCardSeqNr(), stmt);
		stmt = checkIsNull(84, tran.getPosConditionCode(), stmt);
		stmt = checkIsNull(85, tran.getRetrievalReferenceNr(), stmt);
		stmt = checkIsNull(86, tran.getAuthIDRsp(), stmt);
		stmt = checkIsNull(87, tran.getRspCodeRsp(), stmt);
		stmt = checkIsNull(88, tran.getServiceRestrictionCode(), stmt);
		stmt = checkIsNull(89, tran.getTerminalID(), stmt);
		stmt = checkIsNull(90, tran.getCardAcceptorNameLoc(), stmt);
		stmt = checkIsNull(91, tran.getPosCardDataInputAbility(), stmt);
		stmt = checkIsNull(92, tran.getPosCardholderAuthAbility(), stmt);
		stmt = checkIsNull(93, tran.getPosCardCaptureAbility(), stmt);
		stmt = checkIsNull(94, tran.getPosOperatingEnvironment(), stmt);
		stmt = checkIsNull(95, tran.getPosTerminalOutputAbility(), stmt);
		stmt = checkIsNull(96, tran.getPosPinCaptureAbility(), stmt);
		stmt = checkIsNull(97, tran.getPosTerminalOperator(), stmt);
		stmt = checkIsNull(98, tran.getUcafData(), stmt);
		stmt = checkIsNull(99, tran.getTranAmountRsp(), stmt);
		stmt = checkIsNull(100, tran.getTranType(), stmt);
		
		// The business date is bound through its epoch milliseconds, and a missing date becomes an
		// SQL DATE null.
		if (tran.getBusinessDate() != null) 
			stmt.setDate(101, new java.sql.Date(tran.getBusinessDate().getTime()));
		else
			stmt.setNull(101, java.sql.Types.DATE);
		
		// The file id is a primitive int and is always bound as a value, never as null.
		stmt.setInt(102, tran.getFileId());
		stmt = checkIsNull(103, tran.getSourceCountryCode(), stmt);
		stmt = checkIsNull(104, tran.getPrevMessageType(), stmt);
		stmt = checkIsNull(105, tran.getPrevUcafData(), stmt);
		stmt = checkIsNull(106, tran.getStructuredDataReq(), stmt);
		
		// The response time is also bound as a DATE, in the same way as the business date.
		if (tran.getDatetimeRsp() != null)
			stmt.setDate(107, new java.sql.Date(tran.getDatetimeRsp().getTime()));
		else
			stmt.setNull(107, java.sql.Types.DATE);
		
		stmt = checkIsNull(108, tran.getTransactionDestinationInstitutionIDCode(), stmt);
		stmt.setInt(109, processingMode);
		stmt = checkIsNull(110, tran.getParticipantId(), stmt);
		
		ResultSet rs = stmt.executeQuery();
		if (rs.next()) {
			ret = rs.getString(1);
		}
		
		// The procedure reports failure through its returned text, not through an SQL error, so
		// this check is what turns it into an exception.
		if (!ret.equals("1")){
			// exception is thrown
			throw new Exception(ret);
		}
		
		rs.close();
		stmt.close();
	}
	
	/**
	 * Writes one log row stamped with the current time. The application name fills both parameters
	 * 3 and 5, and parameters 7 to 11 receive a single space each. SQL errors reach the caller.
	 */
	public static void saveLog(String msg, Utils.MessageType type) throws SQLException{
		String userAppName = "MasterCard IPM Parser";
		
		String hostName;
		try {
			// If the local host name cannot be resolved, the application name is logged in its
			// place.
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			hostName = userAppName;
		}
		
		Calendar cal = Calendar.getInstance();
		java.util.Date utilDate = cal.getTime();		
		java.sql.Timestamp sqlDate = new java.sql.Timestamp(utilDate.getTime());		
		
		String query = "[dbo].[InsertLog] ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
		
		CallableStatement stmt = conn.prepareCall(query);
		stmt.setObject(1, sqlDate);
		stmt.setString(2, type.toString());
		stmt.setString(3, userAppName);
		stmt.setString(4, hostName);
		stmt.setString(5, userAppName);
		stmt.setString(6, msg);
		stmt.setString(7, " ");
		stmt.setString(8, " ");
		stmt.setString(9, " ");
		stmt.setString(10, " ");
		stmt.setString(11, " ");
		
		stmt.execute();
		stmt.close();
	}

	/**
	 * Returns the number of rows registered for the file id: 0 when the file is new and -1 when
	 * the query failed. The SQLException in the signature is never thrown, because the catch
	 * handles every error.
	 */
	public static int isFileExistInDB(String incomingFileID) throws SQLException {
		int ret = -1;

		String query = "SELECT COUNT(*) FROM [File].[RegOrgIncomingFiles] WHERE IncomingFileID = ?";
		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, incomingFileID);

			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				ret = rs.getInt(1);
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			MasterCardParser.addException(e);
		}
		
		return ret;
	}

	/**
	 * Returns null both when the parameter is absent and when the query fails.
	 */
	public static String getParameterValue(String name) {
		String ret = null;

		String query = "SELECT ParameterValue FROM [Config].[Parameters] WHERE ParameterName = ?";
		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, name);

			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				ret = rs.getString(1);
			}

			rs.close();
			stmt.close();
		} catch (Exception e) {
			MasterCardParser.addException(e);
		}

		return ret;
	}

	/**
	 * Opens the shared connection, then reads the alert threshold through it, so the assignment to
	 * conn must come first. An SQLException is written to the log and printed but not rethrown,
	 * which leaves conn unchanged. A non-numeric threshold throws NumberFormatException, which
	 * this catch does not handle.
	 */
	public static void setAndOpenConnection(String url) throws SQLException{
		DB_URL = url;
		try{
	        conn = DriverManager.getConnection(DB_URL);    
	        
	        String time = getParameterValue("BelvidorConnectionTimeAlert");
	        if (time != null)
	        	belvidorAlertTimeout = Integer.parseInt(time);
	        
		}catch (SQLException e) {
			Log.ToFile(e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the same statement it received, so callers can assign the result in a chain.
	 */
	private static CallableStatement checkIsNull(int index, String param, CallableStatement stmt) throws SQLException{
		if (param == null)
			stmt.setNull(index, java.sql.Types.VARCHAR);
		else
			stmt.setString(index, param);
		
		return stmt;
	}

	/**
	 * Throws NullPointerException if the connection was never opened.
	 */
	public static void closeDBConnection() throws SQLException{
		conn.close();
	}
	
	/**
	 * getRow() gives the row count only when the cursor is on the last row. The column count must
	 * be exactly 58, matching the reads in createBelvidorData.
	 */
	private static void checkResult(ResultSet rs, String arn) throws Exception{
		// files arn is not unique
		int rowsCount = rs.getRow();
		// An empty result has no current row, so getRow gives 0 and this check passes.
		// createBelvidorData then returns null for it.
		if(rowsCount > 1){
			throw new Exception("ERROR in getting Belvidor data -> Stored procedure returned more than one row data for ARN " + arn + ".");
		}

		// number of returned columns is wrong
		ResultSetMetaData rsmd = rs.getMetaData(); 
	    int columnsCount = rsmd.getColumnCount();
	    if (columnsCount != 58){
	    	throw new Exception("ERROR in getting Belvidor data -> Stored procedure didn't return 57 columns in row data. Number of returned columns for ARN " + arn + " is " + columnsCount + ".");
	    }
	}
	
	/**
	 * Rewinds to the first row, which needs a scrollable cursor, and maps the 58 columns by
	 * position. It closes the result set and returns null when there is no row. Integer columns
	 * are turned into strings, so an SQL NULL there becomes "0", because getInt returns 0 for
	 * NULL.
	 */
	private static BelvidorData createBelvidorData(ResultSet rs) throws SQLException{
		BelvidorData data = null;
		
		if(rs.first()){
			data = new BelvidorData();
			
			data.setPostID(Integer.toString(rs.getInt(1)));
			data.setPostTranCustID(Integer.toString(rs.getInt(2)));
			data.setTranAmountRsp(Integer.toString(rs.getInt(3)));
			data.setTranCurrencyCode(rs.getString(4));
			data.setDatetimeTranLocal(rs.getString(5));
			data.setStructuredDataReq(rs.getString(6));
			data.setCardVerificationResult(rs.getString(7));
			data.setPosTerminalType(rs.getString(8));
			data.setAlphaCode(rs.getString(9));
			data.setCurrencyCode(rs.getString(10));
			data.setNrDecimals(Integer.toString(rs.getInt(11)));
			data.setName(rs.getString(12));
			data.setTranType(rs.getString(13));
			data.setExtendedTranType(rs.getString(14));
			data.setPrimaryFileReference(rs.getString(15));
			data.setMessageType(rs.getString(16));
			data.setCardAcceptorIDCode(rs.getString(17));		
			data.setPanReference(rs.getString(18));		
			data.setAuthIDRsp(rs.getString(19));		
			data.setUcafData(rs.getString(20));		
			data.setDatetimeRsp(rs.getString(21));		
			data.setTerminalID(rs.getString(22));		
			data.setPosCardPresent(rs.getString(23));		
			data.setPosCardholderPresent(rs.getString(24));		
			data.setPosCardDataInputMode(rs.getString(25));		
			data.setExpiryDate(rs.getString(26));		
			data.setPosCardholderAuthEntity(rs.getString(27));		
			data.setPosCardDataOutputAbility(rs.getString(28));		
			data.setPAN(rs.getString(29));		
			data.setPANEncrypted(rs.getString(30));		
			data.setMerchantType(rs.getString(31));		
			data.setCardAcceptorNameLoc(rs.getString(32));		
			data.setPOSEntryMode(rs.getString(33));		
			data.setPOSCardholderAuthMethod(rs.getString(34));		
			data.setSettleAmountImpact(Long.toString(rs.getLong(35)));
			data.setTranAmountReq(Long.toString(rs.getLong(36)));
			data.setPrevPostTranId(Integer.toString(rs.getInt(37)));
			data.setPosConditionCode(rs.getString(38));
			data.setRetrievalReferenceNr(rs.getString(39));		
			data.setRspCodeRsp(rs.getString(40));		
			data.setTranNr(Integer.toString(rs.getInt(41)));
			data.setCardSeqNr(rs.getString(42));		
			data.setServiceRestrictionCode(rs.getString(43));		
			data.setPosCardDataInputAbility(rs.getString(44));		
			data.setPosCardholderAuthAbility(rs.getString(45));		
			data.setPosCardCaptureAbility(rs.getString(46));		
			data.setPosOperatingEnvironment(rs.getString(47));		
			data.setPosTerminalOutputAbility(rs.getString(48));		
			data.setPosPinCaptureAbility(rs.getString(49));		
			data.setPosTerminalOperator(rs.getString(50));
			data.setSystemTraceAuditNr(rs.getString(51));
			data.setPrevMessageType(rs.getString(52));							
			data.setPrevUcafData(rs.getString(53));
			data.setPrevPosEntryMode(rs.getString(54));
			data.setPrevPosCardPresent(rs.getString(55));
			data.setPtPosCardInputMode(rs.getString(56));
			data.setPrevPtPosCardInputMode(rs.getString(57));
			data.setParticipantId(rs.getString(58));
		}

		rs.close();
		
		return data;
	}
	
	private static boolean checkPanMask(String belvidorPan, String panFirst6, String panLast4){
		// Splits the returned PAN on the literal six asterisks, so 541234******1234 gives 541234
		// and 1234, and both parts must equal the given ones. A PAN without that run yields one
		// part, and reading the second part throws. A null PAN also throws. getBelvidorData's
		// catch handles both cases.
		String[] splittedPan = belvidorPan.split(Pattern.quote("******"));
		
		if(panFirst6.equals(splittedPan[0]) && panLast4.equals(splittedPan[1]))
			return true;
		
		return false;
	}
	
	/**
	 * Clears every binding and runs the procedure with only the ARN, binding nulls for both PAN
	 * parts. rs.last() is called just so that getRow in checkResult counts the rows. An empty
	 * result gives null.
	 */
	private static BelvidorData getResultByArn(CallableStatement stmt, String arn) throws Exception{
		stmt.clearParameters();
		stmt.setString(1, arn);
		stmt.setNull(2, java.sql.Types.VARCHAR);
		stmt.setNull(3, java.sql.Types.VARCHAR);	
		ResultSet rs = stmt.executeQuery();
		rs.last();
		checkResult(rs, arn);
		
		return createBelvidorData(rs);
	}
}
