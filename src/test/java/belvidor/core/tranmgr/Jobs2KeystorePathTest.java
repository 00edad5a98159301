package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import belvidor.core.env.SystemProperties;

public class Jobs2KeystorePathTest
{
	@Test
	void keystoreLiesInTheKeystoreFolder()
	{
		File dir = new File(SystemProperties.getBelvidorDirectory(), "core" + File.separator + "keystore");
		assertEquals(dir, new File(SecurityUtils.getFilename()).getParentFile());
	}
}
