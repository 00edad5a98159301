package belvidor.visabase12.xml.OriginalMsgFields;

/**
 * The fields of the original 0110 response. The element is the same as MasterCard's
 * Original_0110_Fields, so it is that class; it is named in this package because
 * OriginalMsgFields and this package's ObjectFactory bind the tag here.
 */
public class Original_0110_Fields extends belvidor.mccredit.xml.OriginalMsgFields.Original_0110_Fields
{
}
