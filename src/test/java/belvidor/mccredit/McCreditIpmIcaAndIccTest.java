/*
 * Checks how the IPM ICA parser joins optimized-format account range records to ICA records, and
 * that ICC data built for the network reads back from its own message form. Each parser test
 * writes two ASCII files to a fresh temporary folder and reads the ICA file before the range file,
 * so the ICA ids are known before any range looks one up.
 */
package belvidor.mccredit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvidor.core.util.Convert;
import belvidor.lukas.ICCData;

class McCreditIpmIcaAndIccTest
{
	@TempDir
	Path dir;

	/** An optimized-format MPE record: table id, timestamp, sequence nr, data, then filler. */
	private static String record(String table, String data, int filler)
	{
		return table + "2024051712" + "0001" + data + " ".repeat(filler);
	}

	private IPMIcaParser readIcaThenRanges(String ranges) throws Exception
	{
		// The single ICA record has id 00042 and brand MCC, and ends with member id 00000012345.
		Path ica = Files.writeString(dir.resolve("ica.ipm"),
			record("IP0040T1", "00042MCC0100000012345", 292), StandardCharsets.US_ASCII);
		Path acct = Files.writeString(dir.resolve("acct.ipm"), ranges, StandardCharsets.US_ASCII);
		Properties config = new Properties();
		config.setProperty("ascii", "1");
		config.setProperty("optimized_format", "1");
		config.setProperty("working_directory", dir.toString());

		IPMIcaParser parser = new IPMIcaParser();
		parser.init(config);
		// The read methods take no stream, so the static IPMLoader.input must be set before each
		// call. Repointing it between the two calls is what lets one parser read both files.
		IPMLoader.input = new FileInputStream(ica.toFile());
		parser.readOptimizedFormatIcaRelationships();
		IPMLoader.input = new FileInputStream(acct.toFile());
		parser.readOptimizedFormatAccountRanges();
		return parser;
	}

	@Test
	void optimizedAccountRangeRecordsJoinTheIcaRecordById() throws Exception
	{
		IPMIcaParser parser = readIcaThenRanges(
			record("IP4090T1", "00042" + "5100000000000000000" + "5199999999999999999", 32));

		AccountRangeData range = (AccountRangeData)parser.account_range_data_hash.get("00042");
		assertEquals("00000012345", range.getMemberId());
		assertEquals("MCC", range.getAcceptanceBrand());
		assertEquals("5100000000000000000", range.getAccountRangeLow());
		assertEquals("5199999999999999999", range.getAccountRangeHigh());
	}

	@Test
	void accountRangeOfAnIdWithoutIcaRecordIsCountedNotStored() throws Exception
	{
		IPMIcaParser parser = readIcaThenRanges(
			record("IP4090T1", "00077" + "5200000000000000000" + "5299999999999999999", 32));

		// Id 00077 has no ICA record, so its range is counted and dropped. IPMLoader.error_flag
		// stays 0, which means a missing ICA is not treated as an error.
		assertNull(parser.account_range_data_hash.get("00077"));
		assertEquals(1, parser.nr_account_range_ids_not_found);
		assertEquals(0, IPMLoader.error_flag);
	}

	@Test
	void iccDataBuiltForTheNetworkReadsBackFromField55() throws Exception
	{
		ICCData built = new ICCData("MC");
		built.putPDSData(ICCData.EMVTagID._9F02_Transaction_Amount, "000000001000");
		built.putPDSData(ICCData.EMVTagID._9F1E_IFD_Serial_Number, "SN123456");
		assertFalse(built.putPDSData(ICCData.EMVTagID._95_Terminal_Verification_Results, null));

		ICCData read = new ICCData("MC");
		// The built message goes to a string and back to bytes before parsing. The amount returns
		// as bytes whose hex is the digits put in, the serial number returns as text, and the TVR,
		// refused when null, is absent.
		read.fromMsg(ICCData.fromString2ByteArray(Convert.getString(built.toMsg())));
		assertEquals("000000001000", Convert.fromBinToHex(read.getPDSData(ICCData.EMVTagID._9F02_Transaction_Amount)));
		assertEquals("SN123456", read.getPDSData(ICCData.EMVTagID._9F1E_IFD_Serial_Number));
		assertNull(read.getPDSData(ICCData.EMVTagID._95_Terminal_Verification_Results));
	}
}
