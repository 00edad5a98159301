/*
 * Builds a chargeback AdjustmentComponent with its original amounts and checks its XML against a
 * fixed string. It then parses that string with ObjectFactory and checks that the parsed object
 * writes the same XML, so element order and escaping hold in both directions.
 */
package belvidor.visabase12.xml.AdjustmentComponent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import belvidor.core.util.AnsOutputStream;
import org.junit.jupiter.api.Test;

class AdjustmentComponentXmlTest
{
	static final String XML = "<AdjustmentComponent><ProcessingCode>200000</ProcessingCode>"
		+ "<OriginalAmounts><TranAmount>000000001500</TranAmount><TranCurrencyCode>840</TranCurrencyCode>"
		+ "<SettleAmount>000000001400</SettleAmount><SettleCurrencyCode>978</SettleCurrencyCode></OriginalAmounts>"
		+ "<AcquirerRefNr>74123456789012345678901</AcquirerRefNr><MessageText>Fish &amp; Chips</MessageText>"
		+ "<AcquiringInstIdCode>412345</AcquiringInstIdCode></AdjustmentComponent>";

	static String xml(AdjustmentComponent adj_component)
	{
		AnsOutputStream out = new AnsOutputStream(255);
		adj_component.toXml(out, true);
		return out.toString();
	}

	@Test
	void chargebackWithOriginalAmountsRoundTripsThroughTheObjectFactory()
	{
		AdjustmentComponent adj_component = new AdjustmentComponent();
		adj_component.setProcessingCode("200000");
		OriginalAmounts orig_amounts = new OriginalAmounts();
		orig_amounts.setTranAmount("000000001500");
		orig_amounts.setSettleAmount("000000001400");
		orig_amounts.setTranCurrencyCode("840");
		orig_amounts.setSettleCurrencyCode("978");
		adj_component.setOriginalAmounts(orig_amounts);
		adj_component.setAcquirerRefNr("74123456789012345678901");
		// The ampersand must come out as &amp; in the XML, as the expected string shows.
		adj_component.setMessageText("Fish & Chips");
		adj_component.setAcquiringInstIdCode("412345");
		assertEquals(XML, xml(adj_component));

		AdjustmentComponent read = (AdjustmentComponent)ObjectFactory.createObjectFromString(XML);
		assertEquals("412345", read.getAcquiringInstIdCode());
		// Writing the parsed object again shows that no element was lost or reordered in reading.
		assertEquals(XML, xml(read));
	}
}
