package belvidor.core.card.binloader;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/**
 * BinLoader creates its -parser= class by name from its own package, so the parsers of other
 * packages must be public.
 */
public class Jobs2ParserByNameTest
{
	@Test
	void parsersOfOtherPackagesAreCreatedByName() throws Exception
	{
		for (String name : new String[] { "belvidor.visabase12.VisaBase12BinParser", "belvidor.mccredit.IPMBinParser" })
			assertNotNull((IBinFileParser) Class.forName(name).newInstance());
	}
}
