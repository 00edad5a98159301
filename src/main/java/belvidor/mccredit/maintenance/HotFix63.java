/*
 * Confirms that an installed interface build matches the expected release by checking the date of
 * many deployed files against one shared date string. The check list covers the interface classes,
 * the earlier hot fix classes, a help file and a message library. getVersionString supplies the
 * text that identifies this hot fix, and doValidation makes one inherited checkFileDate call per
 * file, in a fixed order. A private helper can also ask the database through sp_helptext whether a
 * named stored procedure exists, returning false on any failure.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Hot fix entry whose behaviour comes from the AHotFix base type: it overrides the version text
 * and the validation step, and adds one database helper of its own; it declares no fields, so
 * calls share no state.
 */
public class HotFix63 extends AHotFix
{

   /**
    * Returns a constant, so every call yields the same text; editing the literal changes how this
    * hot fix identifies itself wherever the base type shows or records it.
    */
   protected String getVersionString()
   {
      return "D106-12-014341: The MasterCardCredit Interface has been updated to comply with the October 2014 Mandates.";
   }

   /**
    * Validates the install by calling checkFileDate once per expected file, passing the path and
    * the same expected date string each time. It writes nothing to the database. The calls run in
    * order, and this method neither reads a result nor catches anything, so any outcome handling
    * is left to the inherited checkFileDate. To cover a new file, add one more call in its group,
    * with the path written the same way.
    */
   protected void doValidation()
   {
      //No database updates. 
      //Just making sure files are as expected.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth.class", "2014/09/12" );
      // Each nested type of McAuth has its own class file named Outer$Inner, so every one of them
      // is listed separately; a nested type that is added or renamed needs its own line here or it
      // goes unchecked.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2014/09/12" );	 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2014/09/12" );	   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$GenericLookupKeys.class", "2014/09/12" );
	  checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2014/09/12" );	   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SinkHashValue.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class", "2014/09/12" );	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2014/09/12" );
      // EchoDataSink and its nested Field type are listed as a pair, so a change to either class
      // file shows up in this check.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\EchoDataSink.class", "2014/09/12" ); 	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\EchoDataSink$Field.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2014/09/12" );
	      
      // The AdditionalDataMcAuth group lists the outer class first, then each nested type; each
      // one is a separate file on disk, so all must carry the expected date.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2014/09/12" );	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2014/09/12" ); 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2014/09/12" );	  	 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2014/09/12" );	   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2014/09/12" );	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2014/09/12" ); 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2014/09/12" );	  	 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2014/09/12" );	   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2014/09/12" );	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2014/09/12" );	  
      
      // Installment payment data classes; the outer class and its two nested types are checked
      // together.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData.class", "2014/09/12" ); 	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Field.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Length.class", "2014/09/12" );
	  
      // National use and PAN mapping file info classes follow the same pattern: the outer class,
      // then each of its nested types.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class", "2014/09/12" );
      
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo$SubFieldId.class", "2014/09/12" );
      
      // Classes without nested types need only a single line each.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\GenericMapping.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2014/09/12" );
      // The Iso8583McAuth group; in paths such as the one just below this line, two dollar signs
      // mark a type nested inside a nested type, so such an inner type and its enclosing type are
      // each checked on their own line.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2014/09/12" );	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2014/09/12" );	 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2014/09/12" );	   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2014/09/12" );
      // PosEntryModeMcAuth appears three times here: once for each of its two inner types and once
      // for itself; all three files are separate.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2014/09/12" );	 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2014/09/12" );	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2014/09/12" );
      // ServiceRestrictionCode and its inner ServiceAvailability type are likewise checked as two
      // separate files.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2014/09/12" );	   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2014/09/12" ); 
      // The PosDataMcAuth group: the outer class and each indicator type nested inside it, every
      // one as a separate file.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2014/09/12" );	
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2014/09/12" );	   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2014/09/12" );	    
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2014/09/12" );	 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2014/09/12" );	  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2014/09/12" );
      
      // Compliancy and extended condition code classes, each outer class paired with its nested
      // types; the paths keep the single-backslash separator the literal escapes produce.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2014/09/12" );  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2014/09/12" );     
      // Classes under the ipm subfolder; the double backslash in each literal is one escaped
      // backslash, so the path reaches checkFileDate as an ordinary backslash-separated path with
      // the %CLASSES% token still unresolved.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2014/09/12" );
      // IpmIncoming and its nested types, listed in the same outer-then-inner order as the groups
      // above.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2014/09/12" );
      // Iso8583McIpm and its nested types, all under the ipm subfolder.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class", "2014/09/12" );   
      // Event classes live under eventrecorder\events, and the exception classes they sit beside
      // live directly in the mccredit folder; both kinds are checked with the same date.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2014/09/12" );    
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2014/09/12" );    
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2014/09/12" );     
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2014/09/12" );  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2014/09/12" );   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2014/09/12" ); 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2014/09/12" );  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AdditionalDataPanMappingFileInfoError.class", "2014/09/12" );
      
      // Exception classes for national use unpacking and PAN mapping file info errors, followed by
      // the XML binding classes.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class", "2014/09/12" );  
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataPanMappingFileInfo.class", "2014/09/12" ); 
      // Classes under the xml folders, grouped by subfolder; each subfolder's ObjectFactory is a
      // separate file and has its own line.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/09/12" );   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2014/09/12" ); 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/09/12" );  
      // The Ipm XML subfolder holds two classes, and both are checked.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2014/09/12" ); 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2014/09/12" );

      // The installment payment XML subfolder; its four classes, including ObjectFactory, are
      // checked as separate files.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class", "2014/09/12" );   
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class", "2014/09/12" ); 
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class", "2014/09/12" );
      
      // Remaining top-level classes of the package, checked just before the hot fix classes.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2014/09/12" );  

      //Check for all hot fixes up to 63
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2014/09/12" );
      // Each earlier hot fix class is expected to carry the same date as the interface classes, so
      // this run also confirms those classes are in place; a later hot fix would add its own line
      // to this run.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class", "2014/09/12" );
     
      /*Skip 60*/
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix61.class", "2014/09/12" );
      // The run resumes after the gap named just above and ends with this class's own file.
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix62.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix63.class", "2014/09/12" );
      checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix63.class", "2014/09/12" );
      
      /* make sure that the help file has been changed */
      checkFileDate( "%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2014/09/12" );      
      // The message library sits in the bin folder under %POSTILIONDIR%, not under %CLASSES%, so
      // it uses that token as the root of its path.
      checkFileDate( "%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2014/09/12" );      

    }   
   
   /**
    * Tests if the given stored procedure exists in the database.
    * @param stored_procedure name of stored procedure
    * @return true if the stored procedure exists, false otherwise.
    */
   private boolean isStoredProcedurePresent (String stored_procedure)
   {      
      // Starts false, so every path that does not reach a returned row (no row, or any exception)
      // reports the procedure as absent.
      boolean is_present = false;
      // Declared outside the try so the finally block can reach them; any that were not yet
      // assigned when a failure occurred are still null there.
      Connection cn = null; 
      CallableStatement stmt = null; 
      ResultSet rs = null; 

      try
      {
         // Takes its connection from JdbcUtils; if this throws, the catch below sets the result to
         // false and the finally block runs cleanup with all three resources still null.
         cn = JdbcUtils.getConnection();
         
         // Uses the JDBC call escape syntax to run sp_helptext, a SQL Server system procedure that
         // returns the definition text of a named object as rows.
         stmt = cn.prepareCall ("{call sp_helptext(?)}");         
         // Binds the name as parameter 1 (JDBC indexes start at 1) instead of joining it into the
         // SQL string, so quotes in the name cannot change the call.
         stmt.setString(1, stored_procedure);         
         rs = stmt.executeQuery();

         // A single row is enough to count as present; the rest of the returned definition text is
         // not read.
         if ( rs.next() )         
         {
            is_present = true;
         }
         
         // Commits and closes on the success path; the finally block then calls cleanup as well,
         // so that resources are also released when an earlier step threw before reaching this
         // line.
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      
      catch (Exception e)
      {
         // Any exception maps to false, including the error sp_helptext raises for an unknown
         // object name. A failed connection therefore looks the same to the caller as a missing
         // procedure.
         is_present = false;
      }
      
      finally
      {
         try
         {
            // Runs whether or not the query succeeded, and receives whichever of the three
            // resources were assigned before control left the try block.
            JdbcUtils.cleanup(cn, stmt, rs);
         }
         
         catch (SQLException e)
         {
            // A cleanup failure is only printed, not rethrown, so the result already worked out
            // above is still returned.
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+stored_procedure+"'.");
            e.printStackTrace();
         }
      }
      
      // True only when the query returned at least one row and no exception was thrown before
      // is_present was set.
      return is_present;
   }

}
