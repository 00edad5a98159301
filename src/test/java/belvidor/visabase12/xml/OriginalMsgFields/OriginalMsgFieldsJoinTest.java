/*
 * Writes an OriginalMsgFields holding an Original_0110_Fields with DE38 set, then reads it back
 * through the package's ObjectFactory and checks that the nested value survives.
 */
package belvidor.visabase12.xml.OriginalMsgFields;

import static org.junit.jupiter.api.Assertions.assertEquals;

import belvidor.core.util.AnsOutputStream;
import org.junit.jupiter.api.Test;

class OriginalMsgFieldsJoinTest
{
	@Test
	void original0110FieldsComeBackThroughThePackageFactory()
	{
		OriginalMsgFields orig_msg_fields = new OriginalMsgFields();
		Original_0110_Fields orig_0110_fields = new Original_0110_Fields();
		orig_0110_fields.setDE38("A1B2C3");
		orig_msg_fields.setOriginal_0110_Fields(orig_0110_fields);
		AnsOutputStream xml_msg = new AnsOutputStream(255);
		orig_msg_fields.toXml(xml_msg, true);

		OriginalMsgFields read = (OriginalMsgFields)ObjectFactory.createObjectFromString(xml_msg.toString());
		assertEquals("A1B2C3", read.getOriginal_0110_Fields().getDE38());
	}
}
