/*
 * Checks the statement data XML classes end to end. ObjectFactory builds a StatementData from a
 * string, and the objects decode text, count elements and validate them. toXml then writes back
 * the same string, both directly and after a formatted write and a reparse. statement assembles
 * one document from fixed pieces and takes the range and the post amount as arguments, so a test
 * can leave those required elements out.
 */
package belvidor.core.xml.statementdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class StatementDataXmlTest
{
	static final String RANGE = "<ResponseRange><StartDate>20240101</StartDate><EndDate>20240131</EndDate>"
		+ "<TransactionCount>2</TransactionCount></ResponseRange>";
	static final String TRAN_1 = "<Transaction><TransactionType>01</TransactionType><TransactionDate>20240105</TransactionDate>"
		+ "<TransactionAmount><Amount>1500</Amount><Sign>D</Sign><CurrencyCode>710</CurrencyCode></TransactionAmount>";
	static final String POST = "<PostAmount><Amount>1500</Amount><Sign>D</Sign></PostAmount>";
	/**
	 * TRAN_2 carries the fee and the entity-escaped description, then closes the first transaction
	 * and adds a second one of type 21 with its own POST; the first transaction's PostAmount comes
	 * in through statement.
	 */
	static final String TRAN_2 = "<Fee><FeeDescription>ATM fee</FeeDescription><Amount>50</Amount><Sign>D</Sign></Fee>"
		+ "<Description>Fish &amp; Chips &lt;Sea Point&gt;</Description></Transaction>"
		+ "<Transaction><TransactionType>21</TransactionType>" + POST + "</Transaction>";
	static final String BALANCES = "<IsComplete>Y</IsComplete></TransactionList>"
		+ "<OpeningBalance><Balance><BalanceType>01</BalanceType><Amount>10000</Amount><Sign>C</Sign></Balance></OpeningBalance>";

	static String statement(String range, String post)
	{
		return "<StatementData><Response>" + range + "<CurrencyCode>710</CurrencyCode><TransactionList>"
			+ TRAN_1 + post + TRAN_2 + BALANCES + "</Response></StatementData>";
	}

	static String raw(StatementData statement)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Written without indentation, the output is compared character for character with the
		// input document.
		statement.toXml(out, false);
		return out.toString();
	}

	@Test
	void statementResponseParsesValidatesAndWritesBack()
	{
		String xml = statement(RANGE, POST);
		StatementData statement = (StatementData)ObjectFactory.createObjectFromString(xml);

		Transaction tran = statement.getResponse().getTransactionList().getTransactionAt(0);
		// The description's entities come back decoded here, yet the raw write below must escape
		// them again to equal the input.
		assertEquals("Fish & Chips <Sea Point>", tran.getDescription());
		assertEquals("ATM fee", ((Fee)tran.getFee().elementAt(0)).getFeeDescription());
		assertEquals(2, statement.getResponse().getTransactionList().getTransactionCount());
		assertNull(statement.getResponse().getValidationErrors());
		assertEquals(xml, raw(statement));

		ByteArrayOutputStream formatted = new ByteArrayOutputStream();
		statement.toXml(formatted, "\t", false);
		// The indented form is parsed again and written raw, so the round trip must drop the
		// indentation that formatting added.
		assertEquals(xml, raw((StatementData)ObjectFactory.createObjectFromString(formatted.toString())));
	}

	@Test
	void missingRequiredElementsGiveTheValidationErrors()
	{
		// Passing empty strings removes the response's range and the first transaction's post
		// amount, while the second transaction keeps its own POST.
		Response response = ((StatementData)ObjectFactory.createObjectFromString(statement("", ""))).getResponse();

		// Each message starts with a space and names parent and child; the response's error comes
		// before the transaction's.
		assertEquals(List.of(" Response->ResponseRange: required element is missing",
			" Transaction->PostAmount: required element is missing"), response.getValidationErrors());
		// With true only one of the two errors is returned; which one is not checked.
		assertEquals(1, response.getValidationErrors(true).size());
	}

	@Test
	void unparseableOrUnknownDocumentGivesNoObject()
	{
		// A document that isn't well formed and one with an unknown root element both give null
		// rather than an exception.
		assertNull(ObjectFactory.createObjectFromString("<StatementData><Response></StatementData>"));
		assertNull(ObjectFactory.createObjectFromString("<Statement/>"));
	}
}
