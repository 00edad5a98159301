/*
 * Unpacks and repacks ISO 8583 messages of several layouts and checks that the bytes come back
 * identical. It also checks how response message types are derived, that packing without a message
 * type is refused, that a bad Template is refused, and that one formatter reports bad data as a
 * negated offset.
 */
package belvidor.core.message.bitmap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.amexpos.Iso8583Amex;
import belvidor.mccredit.FormatterHandlesFormatError;

class Iso8583Test
{
    // The "Test 1" sample of Iso8583Post.main.
    private static final String POST_SAMPLE = "30313030F23C04C000E0908000000000000000223136353332383533333230303031303032373030303030303030303030303030363030303037303831313239353131323639303230323032333030323033393931323030303030303631323334353637383030303030303130303030333039354D6F7361696320536F667477617265202020202020204361706520546F776E2020202020435053413731307468652070696E7830303333303530313532313134303132343431334330303230303030313640000000000000003036313236393032";

    @Test
    void postSampleUnpacksAndPacksBack() throws Exception
    {
        // The hex text is first turned into raw bytes, and toMsg must give those exact bytes back.
        byte [] in = Convert.toData(Convert.fromStringHex(POST_SAMPLE));
        Iso8583Post msg = new Iso8583Post();
        msg.fromMsg(in, 0);
        assertEquals(0x0100, msg.getMsgType());
        assertArrayEquals(in, msg.toMsg());
    }

    @Test
    void bitmapMessageSampleUnpacksAndPacksBack() throws Exception
    {
        // Index n holds the formatter of field n and index 0 holds the eight-byte bitmap; fields
        // left null are not in the layout.
        Formatter [] x = new Formatter[65];
        x[0] = new Formatter(LengthFormatter.getNone(), FieldFormatter.getBitmap(FieldFormatter.getNone(), 8, true), Validator.getNone());
        x[5] = new Formatter(LengthFormatter.getVarBcd(3, 10), FieldFormatter.getHex(), Validator.getN());
        x[10] = new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getNone(), Validator.getNone());
        x[64] = new Formatter(LengthFormatter.getVar(3, 100), FieldFormatter.getNone(), Validator.getA());
        byte [] in = new byte[44];
        // The bytes 0x08, 0x40 and 0x01 at indexes 0, 1 and 7 set bits 5, 10 and 64, and bytes 8
        // and 9 hold field 5's BCD length.
        in[0] = 0x08; in[1] = 0x40; in[7] = 0x01; in[9] = 0x05;
        "3031323334hallos015thisisatestFORU".getBytes(0, 34, in, 10);
        BitmapMessage msg = new BitmapMessage(x);
        // 44 is the offset past the last byte: ten leading bytes, then ten characters for field 5,
        // six for field 10, and for field 64 a three-digit length 015 followed by fifteen letters.
        assertEquals(44, msg.fromMsg(in, 0));
        assertArrayEquals(in, msg.toMsg());
    }

    @Test
    void rev93MessageUnpacksAndPacksBack() throws Exception
    {
        Iso8583Amex msg = new Iso8583Amex();
        msg.putMsgType(0x1420);
        msg.putField(3, "004000");
        msg.putField(4, "000000001000");
        msg.putPosDataCode(new Iso8583Rev93.PosDataCode("1", "0", "0", "1", "0", "1", "2", "0", "0", "1", "1", "4"));
        msg.putOriginalDataElements(new Iso8583Rev93.OriginalDataElements(0x1100, "123456", "150315143022", "12345"));
        byte [] out = msg.toMsg();

        Iso8583Amex back = new Iso8583Amex();
        back.fromMsg(out, 0);
        assertEquals(0x1420, back.getMsgType());
        // Field 56 packs the type 1100, 123456 and the twelve-digit time, then the acquirer id
        // 12345 behind its two-digit length 05.
        assertEquals("110012345615031514302205" + "12345", back.getField(56));
        assertArrayEquals(out, back.toMsg());
    }

    @Test
    void responseTypeDropsTheRepeatAndKeepsTheOriginator()
    {
        // 0121 becomes 0130: the repeat digit is cleared and the function digit goes from 2 to 3.
        // In 0302 the last digit, 2, is kept.
        assertEquals(0x0130, Iso8583.MsgType.getResponse(0x0121));
        assertEquals(0x0312, Iso8583.MsgType.getResponse(0x0302));
        assertEquals(0x1110, Iso8583Rev93.MsgType.getResponse(0x1100));
    }

    @Test
    void packingWithoutMessageTypeFails() throws Exception
    {
        Iso8583Post msg = new Iso8583Post();
        msg.putField(3, "310000");
        assertThrows(XBitmapUnableToConstruct.class, msg::toMsg);
    }

    @Test
    void templateRejectsUnknownLengthPacking()
    {
        // A length packing of 2 is refused as soon as the template is built.
        assertThrows(XInputParameterError.class, () -> new Iso8583.Template(2, 0, 0, 0));
    }

    @Test
    void formatErrorComesBackAsNegativeOffset() throws Exception
    {
        FormatterHandlesFormatError formatter = new FormatterHandlesFormatError(LengthFormatter.getFixed(3),
            FieldFormatter.getNone(), Validator.getN(), FieldSensitizer.getNone());
        // Starting at offset 1, the field ends at offset 4. Its letter fails the numeric
        // validator, so the end offset comes back negated instead of an exception being thrown.
        assertEquals(-4, formatter.fromMsg(" 12A".getBytes(), 1, new Field()));
    }
}
