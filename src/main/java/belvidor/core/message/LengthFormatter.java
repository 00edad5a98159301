package belvidor.core.message;

/**
 * Factory class for ILengthFormatter objects. The null length formatter is stateless and is shared as a singleton.
 */
public class LengthFormatter
{
   /**
    * One instance is shared because LengthFormatterNone has no fields.
    */
   private static ILengthFormatter LF_NONE = new LengthFormatterNone();

   /**
    * getVar creates and returns a ILengthFormatter object, used to format and consume the length portion of variable length fields.
    * 
    * @param format_length
    *           the number of bytes used to represent the length of the variable length fields.
    * @param max_length
    *           the absolute maximum length for the field.
    * @return a variable length format ILengthFormatter object which states the message byte length formatting requirements.
    */
   public static ILengthFormatter getVar(int format_length, int max_length)
   {
      // The length is written as ASCII decimal digits, zero-padded to format_length. For example,
      // getVar(3, 200) writes 14 as "014". Values above max_length fail on read.
      return new LengthFormatterVar(format_length, max_length);
   }

   /**
    * getVarHex creates and returns a ILengthFormatter object, used to format and consume the length portion of variable length hex fields.
    * 
    * @param format_length
    *           the number of bytes used to represent the length of the variable length fields.
    * @param max_length
    *           the absolute maximum length for the field.
    * @return a variable length hex format ILengthFormatter object which states the message byte length formatting requirements.
    */
   public static ILengthFormatter getVarHex(int format_length, int max_length)
   {
      // Same contract in base 16. A new instance is made on every call.
      return new LengthFormatterVarRadix(format_length, max_length, 16);
   }

   /**
    * getVarBcd creates and returns a ILengthFormatter object, used to format and consume the length portion of variable length BCD fields.
    * 
    * @param format_length
    *           the number of digits used to represent the length of this variable length field.
    * @param max_length
    *           the absolute maximum length for the field.
    * @return a variable length BCD format ILengthFormatter object.
    */
   public static ILengthFormatter getVarBcd(int format_length, int max_length)
   {
      // format_length counts digits, packed two per byte with odd counts rounded up. For example,
      // 3 digits take 2 bytes and 14 is written as 0x00 0x14.
      return new LengthFormatterVarBcd(format_length, max_length);
   }

   /**
    * getVarBinary creates and returns a ILengthFormatter object, used to format and consume length portion of variable length binary data
    * fields.
    * 
    * @param max_length
    *           the absolute maximum length for the field.
    * @return a variable length binary format ILengthFormatter object which states the message byte length formatting requirements.
    */
   public static ILengthFormatter getVarBinary(int max_length)
   {
      // Only the maximum is given, so the width of the length is fixed by that formatter.
      return new LengthFormatterVarBinary(max_length);
   }

   /**
    * getVarEbcdic creates and returns a ILengthFormatter object, used to format and consume length portion of ebcdic fields.
    * 
    * @param format_length
    *           the number of ebcdic bytes used to represent the length of the variable length fields.
    * @param max_length
    *           the absolute maximum length for the field.
    * @return a variable length ebcdic format ILengthFormatter object.
    */
   public static ILengthFormatter getVarEbcdic(int format_length, int max_length)
   {
      return new LengthFormatterVarEbcdic(format_length, max_length);
   }

   /**
    * getNone returns a ILengthFormatter object, used to format fixed length fields. In reality this null length formatter is a
    * singleton, as an optimisation.
    * 
    * @return a fixed length format ILengthFormatter object which states the message length formatting requirements.
    */
   public static ILengthFormatter getNone()
   {
      // Writes and reads nothing, and accepts any length in checkLength.
      return LF_NONE;
   }

   /**
    * getFixed creates and returns a ILengthFormatter object, used to format fixed length fields. No real formating occurs as no actual length
    * needs to be encoded.
    * 
    * @param length
    *           the fixed length of the field.
    * @return a fixed length format ILengthFormatter object which states the message byte length requirements.
    */
   public static ILengthFormatter getFixed(int length)
   {
      // Writes nothing. fromMsg reports the fixed length, and checkLength accepts only exactly
      // that value.
      return new LengthFormatterFixed(length);
   }

   /**
    * getFixed creates and returns a ILengthFormatter object, used to format fixed length fields. A length indicator is used to specify the
    * absolute length of a potentially varying length data portion of the field.
    * 
    * @param indicator_length
    *           the number of bytes used to represent the length of the fixed length fields.
    * @param field_length
    *           the fixed length of the field.
    * @return a fixed length format ILengthFormatter object which states the message length formatting requirements.
    */
   public static ILengthFormatter getFixed(int indicator_length, int field_length)
   {
      // Writes ASCII digits like getVar. On read, any indicator up to field_length is accepted,
      // but checkLength passes only field_length itself.
      return new LengthFormatterFixedLengthIndicator(indicator_length, field_length);
   }
}
