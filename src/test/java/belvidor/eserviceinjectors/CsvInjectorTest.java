/*
 * Runs the eService CSV injectors over files in a temporary folder and checks the messages they
 * produce and the files they leave behind. load writes one CSV and a defaults file, then calls
 * init with the input folder path (ending in a separator) and the defaults path, joined by a
 * space. It then reads every message between openDataSource and closeDataSource. The complaint
 * tests also check that ComplaintInjector moves its file into processed and writes answers to a
 * response file named after the number given to openRspDataSource.
 */
package belvidor.eserviceinjectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.eserviceinjectors.complaint.ComplaintInjector;
import belvidor.eserviceinjectors.simple.SimpleInjector;
import belvidor.postinject.AMessageInjector;

/**
 * The eService CSV injectors on files of a folder, driven as PostInject's DatabasePopulator drives
 * them: the header names the fields, the defaults file fills the rest, a line whose PAN fails the Luhn
 * check is skipped and written to the injector's error file.
 */
class CsvInjectorTest
{
	/**
	 * JUnit makes a new empty folder for each test, so one test's files never reach another.
	 */
	@TempDir
	File dir;

	private List<Iso8583Post> load(AMessageInjector injector, String csv_name, String... lines) throws Exception
	{
		File in = new File(dir, "in");
		in.mkdirs();
		// Made up front because the complaint injector moves finished files into it.
		new File(in, "processed").mkdirs();
		// The first line is the header: the fields that the columns of each later line fill,
		// separated by semicolons like the data.
		Files.write(new File(in, csv_name).toPath(), List.of(lines));
		// Each default is field=value and fills a field the CSV lacks, such as 42 and 49 checked
		// below.
		Files.write(new File(dir, "defaults.txt").toPath(),
			List.of("3=000000", "49=840", "42=CARDACCEPTOR001", "43=SAMPLE SHOP           SAMPLE CITY  NY US"));
		injector.init(in.getPath() + File.separator + " " + new File(dir, "defaults.txt").getPath(), "InjTest");
		List<Iso8583Post> msgs = new ArrayList<>();
		// Only the messages returned while hasMoreRecords is true are collected; closeDataSource
		// runs after the last one.
		assertTrue(injector.openDataSource());
		while (injector.hasMoreRecords())
		{
			msgs.add(injector.getNextMsg());
		}
		injector.closeDataSource();
		return msgs;
	}

	@Test
	void simpleCsvAdvicesSkipAPanThatFailsTheLuhnCheck() throws Exception
	{
		List<Iso8583Post> msgs = load(new SimpleInjector(), "sales.csv", "2;4;41", "4200001234567897;1000;TERM0001",
			"4200001234567905;2500;TERM0001", "4200001234567900;700;TERM0001", "4200001234567913;900;TERM0001");

		assertEquals(3, msgs.size());
		assertEquals(0x0220, msgs.get(0).getMsgType());
		assertEquals("000000002500", msgs.get(1).getField(4));
		assertEquals("CARDACCEPTOR001", msgs.get(1).getField(42));
		assertEquals("F=sales.csv L=3", msgs.get(1).getPrivField(2));
		assertEquals("F=sales.csv L=5", msgs.get(2).getPrivField(2));
		File in = new File(dir, "in");
		// The simple injector leaves its file in the input folder with a _processed suffix and
		// lists the bad lines in a file with an _invalid_luhn suffix.
		assertTrue(new File(in, "sales.csv_processed").exists());
		assertEquals(List.of("Line number: 4"), Files.readAllLines(new File(in, "sales.csv_invalid_luhn").toPath()));
	}

	@Test
	void anEmptyComplaintFileIsMovedAside() throws Exception
	{
		File in = new File(dir, "in");
		new File(in, "processed").mkdirs();
		// A file of zero bytes makes openDataSource return false, yet the file is still moved into
		// processed.
		Files.write(new File(in, "empty.csv").toPath(), new byte[0]);
		Files.write(new File(dir, "defaults.txt").toPath(), List.of("49=840"));
		ComplaintInjector injector = new ComplaintInjector();
		injector.init(in.getPath() + File.separator + " " + new File(dir, "defaults.txt").getPath(), "InjTest");

		assertFalse(injector.openDataSource());
		assertFalse(new File(in, "empty.csv").exists());
		assertTrue(new File(in, "processed" + File.separator + "empty.csv").exists());
	}

	@Test
	void complaintsCarryTheirBase64StructuredDataAndAnswersGoToTheResponseFile() throws Exception
	{
		StructuredData sd = new StructuredData();
		sd.put("CaseID", "C0001");
		// The structured data goes into the CSV as Base64 of its message string in ISO-8859-1; sd
		// is reused, so the two lines differ only in CaseID.
		String sd_1 = Base64.getEncoder().encodeToString(sd.toMsgString().getBytes("ISO-8859-1"));
		sd.put("CaseID", "C0002");
		String sd_2 = Base64.getEncoder().encodeToString(sd.toMsgString().getBytes("ISO-8859-1"));
		ComplaintInjector injector = new ComplaintInjector();
		// The header maps the columns to fields 2, 4 and 127.22; the second PAN fails the Luhn
		// check, leaving one message.
		List<Iso8583Post> msgs = load(injector, "claims.csv", "2;4;127.22", "4200001234567897;000000001000;" + sd_1,
			"4200001234567900;000000001000;" + sd_2);

		assertEquals(1, msgs.size());
		assertEquals(0x0620, msgs.get(0).getMsgType());
		// Private field 2 is the file name, two spaces, then the case ID decoded from the
		// structured data.
		assertEquals("claims.csv  C0001", msgs.get(0).getPrivField(2));
		assertEquals("840", msgs.get(0).getField(49));
		File in = new File(dir, "in");
		assertFalse(new File(in, "claims.csv").exists());
		assertTrue(new File(in, "processed" + File.separator + "claims.csv").exists());
		// Unlike the simple injector, the error file sits in processed next to the moved CSV, and
		// its text names both the line and the reason.
		assertTrue(Files.readString(new File(in, "processed" + File.separator + "claims.csv_errors").toPath())
			.contains("Line number: 3. Invalid Luhn number."));

		// The message is turned into a 0630 approval in place, the way an answer to it would come
		// back.
		Iso8583Post rsp = msgs.get(0);
		rsp.putMsgType(0x0630);
		rsp.putField(39, "00");
		assertTrue(injector.openRspDataSource(12));
		injector.getNextRsp(rsp);
		injector.closeRspDataSource();
		// The response line holds the file name, case ID and response code, in a file named after
		// the number 12 given to openRspDataSource.
		assertEquals(List.of("claims.csv;C0001;00"), Files.readAllLines(new File(in, "12.response").toPath()));
	}
}
