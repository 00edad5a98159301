package belvidor.amexcas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The action codes and AVS results of the Amex host as the driver passes them to the TM. */
class MappingsTest
{
	@Test
	void actionCodesMapToResponseCodesAndUnknownOnesDecline() throws Exception
	{
		assertEquals("00", Mappings.mapActionCodeToTranmgr("000"));
		assertEquals("39", Mappings.mapActionCodeToTranmgr("111"));
		assertEquals("91", Mappings.mapActionCodeToTranmgr("912"));
		assertEquals("05", Mappings.mapActionCodeToTranmgr("116"));
	}

	@Test
	void avsResultsDropTheNameMatch() throws Exception
	{
		assertEquals("Y", Mappings.mapAVSCodeToTranmgr("M"));
		assertEquals("N", Mappings.mapAVSCodeToTranmgr("W"));
		assertEquals("U", Mappings.mapAVSCodeToTranmgr("S"));
		assertEquals("U", Mappings.mapAVSCodeToTranmgr("X"));
	}
}
