/*
 * Declares a maintenance hot-fix class built on AHotFix. It returns a fixed descriptive string. It
 * makes a long series of checkFileDate calls, each pairing one class file, help file or library
 * path with the same expected date. It also has a private helper that asks the database whether a
 * named stored procedure exists. The class holds no fields and keeps no state between calls. No
 * method here calls another, so any order in which they run is decided by whatever invokes them.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix made up only of the hook methods below and one private database helper; it
 * has no constructor or fields of its own, so creating it sets nothing up beyond what AHotFix
 * does.
 */
public class HotFix31
extends AHotFix
{
	/**
	 * Returns a constant, so every call yields the same text and nothing is computed or looked up.
	 */
	protected String getVersionString()
	{
		// The text before the colon reads as an identifier and the rest as a plain description;
		// editing it changes only what this method reports, not anything checked elsewhere in this
		// class.
		return "D106-12-008170: Map PDS 71 (On-behalf Services) to 127.30 (3-D Secure Result).";
	}

	/**
	 * Makes one checkFileDate call per listed path, in a fixed sequence, and returns nothing
	 * itself; what happens when a check does not match is up to checkFileDate, since no result is
	 * read or acted on here.
	 */
	protected void doValidation()
	{
		// Each path starts with a %...% placeholder and uses doubled backslashes, which in a Java
		// literal are single backslash separators. Every call in this method passes the identical
		// date string, so moving the expected date means editing every line, not just one group.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth.class",																                           	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",															                           	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",													    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",																                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",																	                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",																			       	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",																						   	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",																			    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",																	       	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",																						    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$State.class",																								    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",																							    	"2012/06/19" );
		// A second group of paths follows, sharing one directory with the McAuth group above;
		// entries with a $ segment come right after their outer name and are checked against the
		// same date.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class",																	 	                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",																 	                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class",																	                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",																 	                    "2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class",															  	  	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",																 	                    "2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class",																							    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class",																								    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",														 	                    "2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class",																	                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class",																	                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class",																							    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class",																	                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class",																	                    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class",																							    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class",																									    	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",															 	                    "2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class",																								    	"2012/06/19" );
		// Group for the Iso8583McAuth files; as in the groups above, the outer file is checked
		// first and each $-named entry after it.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",																							  				"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",																				      				"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",																					    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",																				      				"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",																							    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",																								  			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",																				      				"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",																					    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",																						     	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",																								  		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",																						    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",																									"2012/06/19" );
		// Paths with two $ segments name a type nested inside PosEntryModeMcAuth; they are listed
		// before PosEntryModeMcAuth itself, which shows the order of these calls follows no rule
		// beyond grouping.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",																  				"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",																"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",																				      		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",																	                	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",																										     	"2012/06/19" );
		// Same two-level pattern as the PosEntryModeMcAuth group: the doubly nested path comes
		// before its parent entry on the next line.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",																     	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",																	                	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",																											"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",																	                	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",																										    	"2012/06/19" );
		// Group for the PosDataMcAuth files, again the outer file followed by its $-named entries.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",																								      				"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",																 			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",																											"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",																	    			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",																	    			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",																		    			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",																	    			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",																   			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",																	    			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",																	    			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",																	    			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",																   			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",																	    			"2012/06/19" );
		// Two single paths with no nested entries, checked between the PosDataMcAuth group and the
		// ipm subdirectory group.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",																							    				"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",																				     	 			"2012/06/19" );
		// From here the paths reach into subdirectories such as ipm, eventrecorder\events and xml,
		// still beneath the same placeholder root and still with one shared date.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class" ,                                                                                                              		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class" ,                                                                                                     		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class" ,                                                                                                   		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class" ,                                                                                                         	"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class" ,                                                                                                        		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class" ,                                                                                                		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class" ,                                                                                              		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class" ,                                                                                              		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class" ,                                                                                             		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class" ,                                                                                          		"2012/06/19" );
		// Event-recorder paths sit one level deeper than the other entries; one related non-event
		// path is checked on a later line in the middle of them.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",															    			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class",																	     			"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class" ,                                                                                                   		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class" ,                                                                             		"2012/06/19" );
		// The xml subdirectories are checked file by file; each ObjectFactory path appears once
		// per directory, so the two ObjectFactory entries are different files.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class" ,                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class" ,                                                                               		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class" ,                                                                             		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class" ,                                                                         		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class" ,                                                                             		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class" ,                                                                                                             		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class" ,                                                                                                   		"2012/06/19" );
		// Two more top-level entries in the mccredit directory, checked after the nested xml
		// paths.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class" ,                                                                                                       		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",																			  					"2012/06/19" );
		// The maintenance directory entries list the hot-fix class files in ascending number
		// order, so this class's checks also cover the hot-fix files numbered before it.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class" ,                                                                                                     		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class" ,                                                                                                    		"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class",																		          					"2012/06/19" );
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class",																		          					"2012/06/19" );
		// The list includes this class's own file, so the date check applies to the hot-fix code
		// that runs the checks as well.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class",																		          					"2012/06/19" );
		// The last two calls switch to a second placeholder root and check non-class files, a help
		// file and a library, with the same date as all the class files.
		checkFileDate ( "%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", 																							    			"2012/06/19" );
		checkFileDate ( "%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",																								    			"2012/06/19" );
	}
	
	/**
	 * Returns true only when the sp_helptext system procedure, called with the given name,
	 * produces at least one row; any exception thrown while connecting, calling, reading or
	 * committing makes it return false instead. For example, a name whose definition the server
	 * can return gives a row, so rs.next() is true and the result is true. An unknown name makes
	 * the server raise an error, the driver throws, the catch runs and the result is false.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false so every path that does not reach the successful rs.next() check returns
		// false without any further assignment.
		boolean is_present = false;

		// The connection, statement and result set are declared outside the try and set to null so
		// the finally block can still reach them; any that are null there were never assigned
		// because an earlier step failed.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// Each call opens its own connection through JdbcUtils rather than sharing one held by
			// the class, so the helper does not depend on or change any other connection state.
			cn = JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax with a single placeholder, which lets the driver
			// turn it into the server's native procedure call.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as parameter 1, since JDBC parameter indexes start at one. It goes
			// in as a value, not as text joined into the call string, so quotes or spaces in the
			// name are not read as SQL.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only the first row is examined, because one row is enough to show that the server
			// returned a definition; the number of rows, and so the length of the definition,
			// plays no part.
			if (rs.next())
				is_present = true;
			
			// Commits and closes on the success path before leaving the try. If this call throws
			// after a row was already found, the catch below replaces the true result with false.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Every exception type lands here, not only SQLException, so a failure anywhere in the
			// try block, including a runtime error, ends as false rather than reaching the caller.
			is_present = false;	
		}
		finally
		{
			// The finally block runs on both the success and the failure path, so
			// JdbcUtils.cleanup is called even after commitAndClose has already run on success.
			try
			{
				// The catch below shows that cleanup can throw SQLException, so the call must be
				// wrapped here or the checked exception would have to be declared by this method.
				JdbcUtils.cleanup(cn, stmt, rs);	
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed together with the stack trace. is_present was
				// fixed before the finally block and is not touched here, so the value returned
				// stays as the try or catch left it.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}			
		}	
		
		// Reached on every path, since neither catch rethrows; callers therefore always get a
		// plain boolean and never an exception from this helper.
		return is_present;
	}
}
