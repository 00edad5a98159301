/*
 * Round-trips the bitmap message's composite field classes. Each test builds a value from its
 * parts, parses the packed form back and compares the parts, then checks how the class refuses a
 * bad part, a missing part or one entry too many. The last two tests pass ICC request and response
 * data through the LegacyIccDataMapping structs and back.
 */
package belvidor.core.message.bitmap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;

class FieldClassesTest
{
	@Test
	void posDataCodeBuildsFromItsPartsAndParsesBackToThem() throws Exception
	{
		// There are fourteen parts, and the last is two characters long, so the packed code is
		// fifteen characters.
		String[] parts = {"5", "1", "0", "1", "0", "1", "5", "1", "4", "1", "4", "C", "1", "02"};
		PosDataCode built = new PosDataCode(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], parts[6],
			parts[7], parts[8], parts[9], parts[10], parts[11], parts[12], parts[13]);
		PosDataCode parsed = new PosDataCode(built.toString());
		assertArrayEquals(parts, new String[] {parsed.getCardDataInputCapability(), parsed.getCardholderAuthCapability(),
			parsed.getCardCaptureCapability(), parsed.getOperatingEnvironment(), parsed.getCardholderPresent(),
			parsed.getCardPresent(), parsed.getCardDataInputMode(), parsed.getCardholderAuthMethod(),
			parsed.getCardholderAuthEntity(), parsed.getCardDataOutputCapability(), parsed.getTerminalOutputCapability(),
			parsed.getPinCaptureCapability(), parsed.getTerminalOperator(), parsed.getTerminalType()});
		// X is refused as a card-present value, even on a code that was parsed.
		assertThrows(XFieldUnableToPutSubfield.class, () -> parsed.putCardPresent("X"));
	}

	@Test
	void posEntryModeAndAccountTypeQualifiersParseBackToTheirParts() throws Exception
	{
		PosEntryMode mode = new PosEntryMode(new PosEntryMode("05", "1").toString());
		assertEquals("05" + "1", mode.getPanEntryMode() + mode.getPinEntryCapability());
		// AccountTypeQualifiers is parsed back from getData, not from toString.
		AccountTypeQualifiers qualifiers = new AccountTypeQualifiers(new AccountTypeQualifiers("1", "2").getData());
		assertEquals("12", qualifiers.getFromAccountQualifier() + qualifiers.getToAccountQualifier());
		// A null from-account qualifier makes construction fail instead of being filled in.
		assertThrows(XFieldUnableToConstruct.class, () -> new AccountTypeQualifiers(null, "2"));
	}

	@Test
	void posGeographicDataKeepsALeftOutPartBlank() throws Exception
	{
		// With the state code left out, it reads back as null, while the postal code 7055 comes
		// back padded with spaces to nine characters.
		PosGeographicData data = new PosGeographicData(new PosGeographicData(null, "037", "7055", "710").toString());
		assertNull(data.getStateCode());
		assertEquals("037|7055     |710", data.getCountyCode() + "|" + data.getPostalServiceCode() + "|" + data.getCountryCode());
	}

	@Test
	void addressVerificationDataParsesBackToItsParts() throws Exception
	{
		// The ZIP code and the address are given already padded to their widths, and they read
		// back unchanged.
		AddressVerificationData data = new AddressVerificationData(new AddressVerificationData("     7055", "12 Long Street      ").getData());
		assertEquals("     7055|12 Long Street      ", data.getZIPCode() + "|" + data.getAddress());
	}

	@Test
	void additionalAmountsListParsesBackAndIsSearchedByAnyCriterion() throws Exception
	{
		AdditionalAmounts amounts = new AdditionalAmounts();
		amounts.addAdditionalAmount(new AdditionalAmount("10", "01", "840", 10000));
		// This entry has a null account type and a negative amount; once parsed, it reads back as
		// account type 00, sign D and the twelve-digit magnitude 000000000500.
		amounts.addAdditionalAmount(new AdditionalAmount(null, "02", "840", -500));
		AdditionalAmounts parsed = new AdditionalAmounts(amounts.toString());
		assertEquals(2, parsed.getNrAdditionalAmounts());
		// A null criterion does not rule an entry out, so the second entry is found by its amount
		// type and currency.
		AdditionalAmount found = parsed.searchAdditionalAmount(null, "02", "840");
		assertEquals("00|D|000000000500", found.getAccountType() + "|" + found.getSign() + "|" + found.getAmount());
		// No entry has both account type 10 and amount type 02, so the search gives null.
		assertNull(parsed.searchAdditionalAmount("10", "02", null));
		// Adding entries three to six makes six in all; a seventh is refused.
		for (int i = 2; i < 6; i++) parsed.addAdditionalAmount(found);
		assertThrows(XFieldUnableToAddSubfield.class, () -> parsed.addAdditionalAmount(found));
	}

	@Test
	void issuerAuthenticationDataComesBackWholeThroughTheLegacyResponseStruct() throws Exception
	{
		IccResponse response = new IccResponse();
		// All thirty-two hex characters come back unchanged.
		response.setIssuerAuthenticationData("1122334455667788303012345678ABCD");
		IccData icc_data = new IccData();
		icc_data.setIccResponse(response);
		IccData back = LegacyIccDataMapping.constructIccDataIccEmvResponseData(
			LegacyIccDataMapping.constructIccEmvResponseDataFromIccData(icc_data));
		assertEquals("1122334455667788303012345678ABCD", back.getIccResponse().getIssuerAuthenticationData());
	}

	@Test
	void issuerApplicationDataOverSixtyCharactersMapsBackThroughTheLegacyReversalStruct() throws Exception
	{
		// The value is sixty-four characters long, and only the first sixty survive the reversal
		// advice struct.
		String iad = "0110A00003220000000000000000000000FF0123456789ABCDEF0123456789AB";
		IccRequest request = new IccRequest();
		request.setIssuerApplicationData(iad);
		IccData icc_data = new IccData();
		icc_data.setIccRequest(request);
		IccData back = LegacyIccDataMapping.constructIccDataFromIccEmvReversalAdviceData(
			LegacyIccDataMapping.constructIccEmvReversalAdviceDataFromIccData(icc_data));
		assertEquals(iad.substring(0, 60), back.getIccRequest().getIssuerApplicationData());
	}
}
