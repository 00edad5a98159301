/*
 * Maps upper-case language names to short numeric code strings in one two-way table. Lookups run
 * in both directions: name to code, code to name, and membership tests on either side. Names match
 * regardless of case because every name-taking method upper-cases its argument, while codes must
 * match the stored strings exactly. The table is filled once in the static block and no method
 * here changes it afterwards.
 */
package belvidor.core.util.perfmon;

import belvidor.core.util.BidirectionalHashtable;
import belvidor.core.util.Convert;

/**
 * Manages language-related details and lookups.
 */

public class Language {

    /**
     * Declared before the static block so it is already built when the block runs; static
     * initializers execute in textual order, and swapping the two would make the block write to a
     * null table.
     */
    private static BidirectionalHashtable names_to_codes
        = new BidirectionalHashtable();


    static {

        // Codes are stored as strings produced by formatCode, so a code passed to the lookups
        // below must be in that same form to match.
        names_to_codes.put("AFRIKAANS" 	, formatCode(0x36));
        names_to_codes.put("ALBANIAN" 		, formatCode(0x1c));
        names_to_codes.put("ARABIC" 		, formatCode(0x01));
        names_to_codes.put("ARMENIAN" 		, formatCode(0x2b));
        names_to_codes.put("ASSAMESE" 		, formatCode(0x4d));
        names_to_codes.put("AZERI" 			, formatCode(0x2c));
        names_to_codes.put("BASQUE" 		, formatCode(0x2d));
        names_to_codes.put("BELARUSIAN" 	, formatCode(0x23));
        names_to_codes.put("BENGALI" 		, formatCode(0x45));
        names_to_codes.put("BULGARIAN" 		, formatCode(0x02));
        names_to_codes.put("CATALAN" 		, formatCode(0x03));
        names_to_codes.put("CHINESE" 		, formatCode(0x04));
        names_to_codes.put("CROATIAN" 		, formatCode(0x1a));
        names_to_codes.put("CZECH" 			, formatCode(0x05));
        names_to_codes.put("DANISH" 		, formatCode(0x06));
        names_to_codes.put("DUTCH" 			, formatCode(0x13));
        names_to_codes.put("ENGLISH" 		, formatCode(0x09));
        names_to_codes.put("ESTONIAN" 		, formatCode(0x25));
        names_to_codes.put("FAEROESE" 		, formatCode(0x38));
        names_to_codes.put("FARSI" 			, formatCode(0x29));
        names_to_codes.put("FINNISH" 		, formatCode(0x0B));
        names_to_codes.put("FRENCH" 		, formatCode(0x0C));
        names_to_codes.put("GEORGIAN" 		, formatCode(0x37));
        names_to_codes.put("GERMAN" 		, formatCode(0x07));
        names_to_codes.put("GREEK" 			, formatCode(0x08));
        names_to_codes.put("GUJARATI" 		, formatCode(0x47));
        names_to_codes.put("HEBREW" 		, formatCode(0x0D));
        names_to_codes.put("HINDI" 			, formatCode(0x39));
        names_to_codes.put("HUNGARIAN" 		, formatCode(0x0E));
        names_to_codes.put("ICELANDIC" 		, formatCode(0x0F));
        names_to_codes.put("INDONESIAN" 	, formatCode(0x21));
        names_to_codes.put("ITALIAN" 		, formatCode(0x10));
        names_to_codes.put("JAPANESE" 		, formatCode(0x11));
        names_to_codes.put("KANNADA" 		, formatCode(0x4b));
        names_to_codes.put("KASHMIRI" 		, formatCode(0x60));
        names_to_codes.put("KAZAK" 			, formatCode(0x3F));
        names_to_codes.put("KONKANI" 		, formatCode(0x57));
        names_to_codes.put("KOREAN" 		, formatCode(0x12));
        names_to_codes.put("LATVIAN" 		, formatCode(0x26));
        names_to_codes.put("LITHUANIAN" 	, formatCode(0x27));
        names_to_codes.put("MACEDONIAN" 	, formatCode(0x2f));
        names_to_codes.put("MALAY" 			, formatCode(0x3e));
        names_to_codes.put("MALAYALAM" 		, formatCode(0x4c));
        names_to_codes.put("MANIPURI" 		, formatCode(0x58));
        names_to_codes.put("MARATHI" 		, formatCode(0x4e));
        names_to_codes.put("NEPALI" 		, formatCode(0x61));
        names_to_codes.put("NORWEGIAN" 		, formatCode(0x14));
        names_to_codes.put("ORIYA" 			, formatCode(0x48));
        names_to_codes.put("POLISH" 		, formatCode(0x15));
        names_to_codes.put("PORTUGUESE" 	, formatCode(0x16));
        names_to_codes.put("PUNJABI" 		, formatCode(0x46));
        names_to_codes.put("ROMANIAN" 		, formatCode(0x18));
        names_to_codes.put("RUSSIAN" 		, formatCode(0x19));
        names_to_codes.put("SANSKRIT" 		, formatCode(0x4f));
        names_to_codes.put("SERBIAN" 		, formatCode(0x1a));
        names_to_codes.put("SINDHI" 		, formatCode(0x59));
        names_to_codes.put("SLOVAK" 		, formatCode(0x1b));
        names_to_codes.put("SLOVENIAN" 		, formatCode(0x24));
        names_to_codes.put("SPANISH" 		, formatCode(0x0A));
        names_to_codes.put("SWAHILI" 		, formatCode(0x41));
        names_to_codes.put("SWEDISH" 		, formatCode(0x1D));
        names_to_codes.put("TAMIL" 			, formatCode(0x49));
        names_to_codes.put("TATAR" 			, formatCode(0x44));
        names_to_codes.put("TELUGU" 		, formatCode(0x4a));
        names_to_codes.put("THAI" 			, formatCode(0x1E));
        names_to_codes.put("TURKISH" 		, formatCode(0x1F));
        names_to_codes.put("UKRAINIAN" 		, formatCode(0x22));
        names_to_codes.put("URDU" 			, formatCode(0x20));
        names_to_codes.put("UZBEK" 			, formatCode(0x43));
        names_to_codes.put("VIETNAMESE" 	, formatCode(0x2A));
    }


    /**
     * Returns a name that is a key of the table, so passing it to getLanguageCode finds an entry.
     */
    public static String getDefaultLanguageName() {

        return "ENGLISH";
    }


    public static String getLanguageCode(String language) {

        // Upper-casing first means 'english' and 'English' both resolve like 'ENGLISH'; a null
        // argument throws NullPointerException here.
        return (String)names_to_codes.get( language.toUpperCase() );

    } //=====================================================================


    public static boolean isValidLanguageCode(String code) {

        // Compares the argument as given against the stored code strings, with no case change or
        // other normalisation.
        return names_to_codes.containsValue(code);

    } //=====================================================================


    public static boolean isValidLanguageName(String language) {

        // Applies the same upper-casing as getLanguageCode, so names of any case are checked
        // against the upper-case keys.
        return names_to_codes.containsKey( language.toUpperCase() );

    } //=====================================================================


    private static String formatCode(int code) {

        // String.valueOf renders the int in decimal, so 0x09 becomes "9" and 0x1D becomes "29"
        // before Convert.resize fits it to three characters with '0' as filler.
        return Convert.resize(String.valueOf(code), 3, '0', false);

    } //=====================================================================


    public static String getLanguageName(String code) {

        // Reverse lookup from a formatted code string back to its upper-case name.
        return (String)names_to_codes.getKey(code);

    } //=====================================================================
}
