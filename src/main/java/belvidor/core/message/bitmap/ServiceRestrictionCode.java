package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;

/**
 * The ServiceRestrictionCode Bitmap contains all methods to access the data fields
 * in the Bitmap.
 *	
 *
 */
public final class ServiceRestrictionCode {

    /**
     * Values of the card region digit of this field.
     */
    private static class CardRegion {
        /**
         * Constant for '1' in the CARD_REGION subfield.
         */
        public static final char _01_INTERNATIONAL = '1';
        /**
         * Constant for '2' in the CARD_REGION subfield.
         */
        public static final char _02_INTERNATIONAL_WITH_CHIP_CARD = '2';
        /**
         * Constant for '5' in the CARD_REGION subfield.
         */
        public static final char _05_NATIONAL = '5';
        /**
         * Constant for '6' in the CARD_REGION subfield.
         */
        public static final char _06_NATIONAL_WITH_CHIP_CARD = '6';
        /**
         * Constant for '7' in the CARD_REGION subfield.
         */
        public static final char _07_PRIVATE = '7';
        /**
         * Constant for '9' in the CARD_REGION subfield.
         */
        public static final char _09_TEST = '9';
    }

    /**
     * Values of the card authorization digit of this field.
     */
    private static class CardAuth {
        /**
         * Constant for '2' in the CARD_AUTH subfield.
         */
        public static final char _02_POSITIVE_AUTH_MANDATORY = '2';
        /**
         * Constant for '4' in the CARD_AUTH subfield.
         */
        public static final char _04_POSITIVE_AUTH_MANDATORY_2 = '4';
    }

    /**
     * Values of the card services digit of this field.
     */
    private static class CardServices {
        /**
         * Constant for '0' in the CARD_SERVICES subfield.
         */
        public static final char _00_NO_RESTRICTIONS_OR_PIN_REQUIRED = '0';
        /**
         * Constant for '1' in the CARD_SERVICES subfield.
         */
        public static final char _01_NO_RESTRICTIONS = '1';
        /**
         * Constant for '2' in the CARD_SERVICES subfield.
         */
        public static final char _02_GOODS_AND_SERVICES_ONLY = '2';
        /**
         * Constant for '3' in the CARD_SERVICES subfield.
         */
        public static final char _03_CASH_ONLY_WITH_PIN = '3';
        /**
         * Constant for '4' in the CARD_SERVICES subfield.
         */
        public static final char _04_CASH_ONLY = '4';
        /**
         * Constant for '5' in the CARD_SERVICES subfield.
         */
        public static final char _05_GOODS_AND_SERVICES_ONLY_WITH_PIN = '5';
        /**
         * Constant for '6' in the CARD_SERVICES subfield.
         */
        public static final char _06_PROMPT_FOR_PIN_IF_PINPAD_PRESENT = '6';
        /**
         * Constant for '7' in the CARD_SERVICES subfield.
         */
        public static final char _07_PROMPT_FOR_PIN_IF_PINPAD_PRESENT_2 = '7';
    }

    /**
     * Constructor is never called.
     */
    private ServiceRestrictionCode() {
    }

    /** Field data. */
    private byte[] data;

    /**
     * These are the positions of the three digits: region, authorization and services.
     */
    private static byte CARD_REGION = 0;
    private static byte CARD_AUTH = 1;
    private static byte CARD_SERVICES = 2;

    /**
     * The caller's array is kept, not copied. Its length must be exactly 3.
     */
    ServiceRestrictionCode (byte[] buf) throws XFieldUnableToConstruct
    {
        if (buf.length != 3 || !Validator.isValidN (buf, 0, 3))
            throw new XFieldUnableToConstruct("ServiceRestrictionCode(byte[])",buf);
        data = buf;
    }

    /**
     * Constructs a ServiceRestrictionCode field from a <code>String</code> containing a formatted field.
     * @param str the String representation.
     * @exception XFieldUnableToConstruct
     *                            if input <code>String</code> is not valid ServiceRestrictionCode format
     */
    public ServiceRestrictionCode(String str) throws XFieldUnableToConstruct
    {
        int len;
        data = new byte[3];
        len = str.length();
        // A string longer than 3 is copied only up to 3 bytes and then rejected by the length check.
        str.getBytes(0, Math.min(len, 3), data, 0);
        if (len != 3 || !Validator.isValidN (data, 0, 3))
            throw new XFieldUnableToConstruct("ServiceRestrictionCode(String)",data);
    }

    /**
     * The national use only byte indicates if this card is for national use only.
     * 
     * @return true: card is for national use only; false: card is not for national use only.
     */
    public final boolean isNationalUseOnly() {
        // Region digits '5' and '6' mean national use. '6' also counts as a chip card in
        // isChipOnCard.
        if (data[CARD_REGION] == CardRegion._05_NATIONAL) { return true; }
        else if (data[CARD_REGION] == CardRegion._06_NATIONAL_WITH_CHIP_CARD) { return true; }
        else { return false; }
    }

    /**
     * Indicates if stand-in authorization is allowed for this card.
     * 
     * @return false: test card or positive authorization is mandatory; true: stand-in is allowed.
     */
    public final boolean isStandInAllowed() {
        if (data[CARD_REGION] == CardRegion._09_TEST) { return false; }
        else if (data[CARD_AUTH] == CardAuth._02_POSITIVE_AUTH_MANDATORY) { return false; }
        else if (data[CARD_AUTH] == CardAuth._04_POSITIVE_AUTH_MANDATORY_2) { return false; }
        else { return true; }
    }

    /**
     * Returns a <code>String</code> representation of this <code>ServiceRestrictionCode</code>.
     * @return a <code>String</code> representation of this <code>ServiceRestrictionCode</code>.
     */
    @Override
    public final String toString()
    {
        // The deprecated String(byte[], hibyte, offset, count) constructor with hibyte 0 maps each
        // byte to the char of the same value.
        return new String (data, 0, 0, 3);
    }

    /**
     * The Purchase Only at POS byte indicates if the card is only allowed to make purchases.
     * 
     * @return true: card is purchase only; false: card is not purchase only.
     */
    public final boolean isPurchaseOnlyAtPos()
    {
        // Services digits '2', '5' and '7' count as purchase only. isGoodsAndServicesOnlyCard
        // accepts only '2'.
        if (data[CARD_SERVICES] == CardServices._02_GOODS_AND_SERVICES_ONLY) { return true; }
        else if (data[CARD_SERVICES] == CardServices._05_GOODS_AND_SERVICES_ONLY_WITH_PIN) { return true; }
        else if (data[CARD_SERVICES] == CardServices._07_PROMPT_FOR_PIN_IF_PINPAD_PRESENT_2) { return true; }
        else { return false; }
    }

    /**
     * The cash only byte indicates if the card is only allowed to withdraw cash.
     * 
     * @return true: card is cash only; false: card is not cash only.
     */
    public final boolean isCashOnlyCard()
    {
        if (data[CARD_SERVICES] == CardServices._04_CASH_ONLY) { return true; }
        else { return false; }
    }

    /**
     * The goods and services only byte indicates if the card is only allowed to be used for goods and services.
     * 
     * @return true: goods and services only; false: card is not goods and services only.
     */
    public final boolean isGoodsAndServicesOnlyCard()
    {
        // Only '2' matches here. '5' and '7' count only for isPurchaseOnlyAtPos.
        if (data[CARD_SERVICES] == CardServices._02_GOODS_AND_SERVICES_ONLY) { return true; }
        else { return false; }
    }

    /**
     * This byte indicates if the card is only valid at an ATM, which is the case for a value of '3'.
     * 
     * @return true: card is ATM only; false: card is not ATM only.
     */
    public final boolean isAtmOnly()
    {
        // '3' means cash only with a PIN. isCashOnlyCard matches only '4', so the two are never
        // true together.
        if (data[CARD_SERVICES] == CardServices._03_CASH_ONLY_WITH_PIN) { return true; }
        else { return false; }
    }

    /**
     * This byte indicates if the ICC chip is on the card.
     * 
     * @return true: card has a chip; false: no chip on the card.
     */
    public final boolean isChipOnCard()
    {
        if (data[CARD_REGION] == CardRegion._02_INTERNATIONAL_WITH_CHIP_CARD) { return true; }
        else if (data[CARD_REGION] == CardRegion._06_NATIONAL_WITH_CHIP_CARD) { return true; }
        else { return false; }
    }

    /**
     * This byte indicates if the cardholder should be prompted for a PIN.
     * 
     * @return true: prompt for PIN; false: no need to prompt for PIN.
     */
    public final boolean shouldPromptForPin()
    {
        // Services digits '0', '3', '5', '6' and '7' prompt for a PIN. Only '0' and '5' also make
        // isPinRequired true.
        if (data[CARD_SERVICES] == CardServices._00_NO_RESTRICTIONS_OR_PIN_REQUIRED) { return true; }
        else if (data[CARD_SERVICES] == CardServices._03_CASH_ONLY_WITH_PIN)  { return true; }
        else if (data[CARD_SERVICES] == CardServices._05_GOODS_AND_SERVICES_ONLY_WITH_PIN) { return true; }
        else if (data[CARD_SERVICES] == CardServices._06_PROMPT_FOR_PIN_IF_PINPAD_PRESENT) { return true; }
        else if (data[CARD_SERVICES] == CardServices._07_PROMPT_FOR_PIN_IF_PINPAD_PRESENT_2) { return true; }
        else { return false; }
    }

    /**
     * This byte indicates if the PIN is required for the card in order to perform a transaction.
     * 
     * @return true: PIN is required; false: PIN is not required.
     */
    public final boolean isPinRequired()
    {
        // '3' prompts for a PIN but does not count as PIN required here.
        if (data[CARD_SERVICES] == CardServices._00_NO_RESTRICTIONS_OR_PIN_REQUIRED) { return true; }
        else if (data[CARD_SERVICES] == CardServices._05_GOODS_AND_SERVICES_ONLY_WITH_PIN) { return true; }
        else { return false; }
    }

    /**
     * Provides access to internal data structure.
     * Currently only used by the message class.
     * @return Provides access to internal data structure.
     */
    final byte[] getData()
    {
        // This returns the live array. Writes through it change this field without any validation.
        return data;
    }

}
