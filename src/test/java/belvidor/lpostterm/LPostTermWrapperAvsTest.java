/*
 * Loads the sample configuration and terminal rows, then drives one LPostTermWrapper per
 * direction. A 0100 whose field 60 carries tag 14 goes in, and the test reads private field 15 of
 * the first message bound for the TM. That message is then turned into an approved 0110 with
 * private field 16 set, and a second wrapper must put that value back as tag 14 in field 60.
 */
package belvidor.lpostterm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.JdbcUtils;

/**
 * LPostTermWrapper's address verification: tag 14 of field 60 goes to the TM in private field 15,
 * and the result in private field 16 comes back to the terminal as tag 14. Needs the database
 * (stubs/db/start) and the sample terminal 10000001 of conf/sample_terminal.sql.
 */
class LPostTermWrapperAvsTest
{
	@BeforeAll
	static void loadSamples() throws Exception
	{
		for (String file : new String[] { "conf/sample_config.sql", "conf/sample_terminal.sql" })
		{
			Connection cn = JdbcUtils.getConnection();
			Statement stmt = null;
			try
			{
				stmt = cn.createStatement();
				// Comment lines are removed before splitting on ';', so a ';' inside a comment
				// cannot cut a statement. Chunks left holding only comments become blank and are
				// skipped.
				for (String sql : Files.readString(new File(file).toPath()).replaceAll("(?m)^--.*$", "").split(";"))
				{
					if (!sql.isBlank())
					{
						stmt.execute(sql);
					}
				}
				// Each file is committed on its own connection before the next one is loaded.
				JdbcUtils.commitAndClose(cn, stmt);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}
	}

	@Test
	void avsDataGoesToTheTransactionManagerAndItsResultBackToTheTerminal() throws Exception
	{
		Iso8583LPostTerm msg = new Iso8583LPostTerm(new Iso8583LPostTemplate(4, 0, 4, 0, 0, 0, 0, 4, 0, true, "0"));
		msg.putMsgType(0x0100);
		msg.putField(2, "4000001234567899");
		msg.putField(3, "000000");
		msg.putField(4, "000000001000");
		msg.putField(7, "1215015000");
		msg.putField(11, "000123");
		msg.putField(12, "015000");
		msg.putField(13, "1215");
		msg.putField(14, "3012");
		msg.putField(22, "021");
		msg.putField(41, "10000001");
		msg.putField(49, "840");
		// Tag 01 (dial attempt 1), tag 14 (address data A1B2C3).
		msg.putField(60, "0003011" + "000814A1B2C3");
		msg.putField(64, "00000000");

		LPostTermWrapper terminal = new LPostTermWrapper();
		terminal.init(terminal.determineId((IMessage)msg));
		Iso8583Post to_tranmgr = (Iso8583Post)terminal.processMsg(terminal.newMsg(msg.toMsg()), null).getMsgToTranmgr().elementAt(0);
		assertEquals("A1B2C3", to_tranmgr.getPrivField(15));

		// The request itself is reused as the TM's approved answer, so fields such as 41 still
		// identify the terminal.
		to_tranmgr.putMsgType(0x0110);
		to_tranmgr.putField(39, "00");
		to_tranmgr.putPrivField(16, "Y");
		// A new wrapper handles the response, so nothing carries over from the request's wrapper.
		LPostTermWrapper response = new LPostTermWrapper();
		response.init(response.determineId(to_tranmgr));
		Iso8583LPostTerm to_terminal = (Iso8583LPostTerm)response.processAuthReqRspFromTranmgr(to_tranmgr).getMsgToRemote().elementAt(0);
		// "000314Y" is length 3 covering tag 14 with value Y, and no other tag appears.
		assertEquals("000314Y", to_terminal.getField(60));
	}
}
