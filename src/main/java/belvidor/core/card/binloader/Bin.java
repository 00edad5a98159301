/*
 * Holds one BIN-list entry: a PAN prefix, the PAN length it applies to, its card product, the
 * supplier of the list, and connected and excluded flags. equals and hashCode use only the prefix,
 * PAN length and supplier, so entries that differ only in product or flags count as equal.
 * isExactMatch adds those fields, which lets a caller tell an unchanged entry from one whose
 * content changed. isValid checks the length limits and required fields.
 */
package belvidor.core.card.binloader;

public class Bin 
{
    private String bin;
    private int pan_length;
    private String card_product;
    private String bin_list_supplier;
    private boolean is_issuer_connected;
    private boolean is_excluded;
    /**
     * Integer.MIN_VALUE marks "not yet computed"; a key string whose hash really is MIN_VALUE is
     * simply recomputed on every call.
     */
    private int hashcode = Integer.MIN_VALUE;
    
    private static final int MAX_BIN_LEN = 13;
    private static final int PAN_LEN = 19;

    boolean isValid()
    {
        if (bin == null) return false;
        if (bin.length() > MAX_BIN_LEN) return false;
        // A PAN length of 0 skips the prefix-versus-PAN check, so the entry applies to any length.
        // Otherwise the prefix must be shorter: bin "123456" with pan_length 6 is rejected, with
        // 16 it passes.
        if (pan_length != 0)
        {
            // Then any PAN length above 19 is rejected, even when the prefix check passed.
            if (bin.length() >= pan_length) return false;
        }
        if (pan_length > PAN_LEN) return false;
        if (card_product == null) return false;
        return true;
    }

    public String toString()
    {
        return new StringBuffer()
            .append("\n")
            .append("hashcode:").append(hashCode())
                .append(", ")
            .append("bin:").append(bin)
                .append(", ")
            .append("pan length:").append(pan_length)
                .append(", ")
            .append("card:").append(card_product)
                .append(", ")
            .append("issuer connected:").append(is_issuer_connected)
                .append(", ")
            .append("supplier:").append(bin_list_supplier)
                .append(", ")
            .append("exclude:").append(is_excluded).toString();
    }

    public Bin (String bin, 
            int pan_length, 
            String card_product, 
            String supplier, 
            boolean is_issuer_connected, 
            boolean exclude)
    {
        this.bin = bin;
        this.pan_length = pan_length;
        this.card_product = card_product;
        this.bin_list_supplier = supplier;
        this.is_issuer_connected = is_issuer_connected;
        this.is_excluded = exclude;
    }

    public int hashCode()
    {
       // Uses the same three fields as equals, keeping equal entries in the same hash bucket. The
       // value is cached after the first call, which relies on those fields not changing.
       if (this.hashcode == Integer.MIN_VALUE)
           hashcode =
            new StringBuffer()
            .append(bin)
            .append(pan_length)
            .append(bin_list_supplier).toString().hashCode();
        return this.hashcode;
    }

    public String getBin()
    {
        return this.bin;
    }

    public boolean isExactMatch(Bin other)
    {
        // Starts from equals, so prefix, PAN length and supplier must already match before product
        // and flags are compared.
        if (!equals(other)) return false; 
        if (!card_product.equals(other.card_product)) return false;
        if (is_excluded != other.is_excluded) return false;
        if (is_issuer_connected != other.is_issuer_connected) return false;
        return true;
    }

    public boolean isExcluded()
    {
        return is_excluded;
    }

    public boolean isIssuerConnected()
    {
        return is_issuer_connected;
    }

    public boolean equals(Object other_bin)
    {
        // A null argument fails the instanceof test and returns false.
        if (!(other_bin instanceof Bin)) return false;
        Bin other = (Bin) other_bin;
        if (!this.bin.equals(other.bin)) return false;
        if (this.pan_length != other.pan_length) return false;
        if (!this.bin_list_supplier.equals(other.bin_list_supplier))return false;
        return true;
    }

    public int getPanLength()
    {
        return pan_length;
    }

    public String getSupplier()
    {
        return bin_list_supplier;
    }

    public String getCardProduct()
    {
        return card_product;
    }

    private static class Fields
    {
        private static final String BIN = "bin";
        private static final String PAN_LEN = "pan_length";
        private static final String CARD_PRODUCT = "card_product";
        private static final String IS_EXCLUDED = "is_excluded";
        private static final String BIN_LIST_SUPPLIER = "bls";
        private static final String IS_ISSUER_CONNECTED = "is_connected";
    }
}
