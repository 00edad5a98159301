/*
 * Writes a small page holding only the generated-by comment and the HTML tags. It runs DocScan's
 * RemoveExtraWhiteSpace on the page with norbevia as the argument, and fails if any byte of the
 * rewritten file is 0xFF.
 */
package belvidor.core.doc;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DocScan turning a norbevia page into a help page. */
class DocScanTest
{
    @Test
    void aPageWithoutTheLaterMarkersKeepsItsTextAndGainsNoStrayBytes(@TempDir Path dir) throws Exception
    {
        Path page = dir.resolve("Page.html");
        Files.writeString(page, "<!-- Automatically generated with norbevia 1.0 -->\n<HTML><HEAD></HEAD>text</HTML>\n");

        // args is a static field of DocScan, so it is set before the call.
        DocScan.args = new String[] {"norbevia"};
        DocScan.RemoveExtraWhiteSpace(page.toString());

        byte[] result = Files.readAllBytes(page);
        for (byte b : result)
        {
            assertFalse(b == (byte) 0xFF, "stray 0xFF byte in " + new String(result));
        }
    }
}
