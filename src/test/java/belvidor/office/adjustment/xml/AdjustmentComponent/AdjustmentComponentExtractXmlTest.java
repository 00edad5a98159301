/*
 * Checks that the office's AdjustmentComponent binding reads XML written by the Visa driver's
 * AdjustmentComponent, leaving unset children null. It also checks that calling fromXml again on
 * the same object clears values absent from the new XML instead of keeping the old ones.
 */
package belvidor.office.adjustment.xml.AdjustmentComponent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import belvidor.core.util.AnsOutputStream;
import com.lanrilin.xml.XmlParser;
import org.junit.jupiter.api.Test;

class AdjustmentComponentExtractXmlTest
{
	@Test
	void extractReadsWhatTheVisaDriverWritesAndMissingChildrenBecomeNull()
	{
		belvidor.visabase12.xml.AdjustmentComponent.AdjustmentComponent visa =
			new belvidor.visabase12.xml.AdjustmentComponent.AdjustmentComponent();
		belvidor.visabase12.xml.AdjustmentComponent.OriginalAmounts orig_amounts =
			new belvidor.visabase12.xml.AdjustmentComponent.OriginalAmounts();
		orig_amounts.setSettleAmount("000000001400");
		orig_amounts.setSettleCurrencyCode("978");
		visa.setOriginalAmounts(orig_amounts);
		visa.setRetrievalDocumentCode("30");
		AnsOutputStream xml_msg = new AnsOutputStream(255);
		visa.toXml(xml_msg, true);

		// The office package's ObjectFactory parses the Visa output and returns the office
		// AdjustmentComponent.
		AdjustmentComponent adj_comp = (AdjustmentComponent)ObjectFactory.createObjectFromString(xml_msg.toString());
		assertEquals("000000001400", adj_comp.getOriginalAmounts().getSettleAmount());
		assertEquals("978", adj_comp.getOriginalAmounts().getSettleCurrencyCode());
		// TranAmount was never set on the Visa side, so it reads back as null.
		assertNull(adj_comp.getOriginalAmounts().getTranAmount());
		assertEquals("30", adj_comp.getRetrievalDocumentCode());

		// The same object is reused. The new XML has only PartialAmounts, so OriginalAmounts and
		// RetrievalDocumentCode, which were filled from the first parse, must come back null.
		adj_comp.fromXml(new XmlParser().parse("<AdjustmentComponent><PartialAmounts><Amount>700</Amount></PartialAmounts></AdjustmentComponent>"));
		assertEquals("700", adj_comp.getPartialAmounts().getAmount());
		assertNull(adj_comp.getOriginalAmounts());
		assertNull(adj_comp.getRetrievalDocumentCode());
	}
}
