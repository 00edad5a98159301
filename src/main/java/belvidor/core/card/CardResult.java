package belvidor.core.card;

import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.eventrecorder.events.CardsBinNotFound;

/**
 * The CardResult gets and stores the card schemes and the bin candidates
 * found for a card.
 */
public class CardResult
{
    /** All configurable parameters for this implementation of the PCS */
    private CardsConfiguration cards_cfg = null;

    /** The card schemes */
    private Vector card_schemes = new Vector();

    /** The matched bin candidates by bin list supplier name */
    private Hashtable bin_candidates_acc_bin_list_supplier = new Hashtable();

    /**
     * @param cards_cfg the card configuration.
     * @param pan the primary account number.
     * @param expiry_date in YYMM format.
     * @param account_type ISO 2 digit code e.g. 00 is default, 30 is savings.
     */
    public CardResult(CardsConfiguration cards_cfg, String pan, String expiry_date, String account_type) throws XCardNotFound, XCardAccountNotFound
    {
        this.cards_cfg = cards_cfg;

        BinCandidate[] bin_matches = cards_cfg.getBinMatches(pan, expiry_date);
        // When nothing matches, a bin-not-found event with the PAN and expiry date is recorded
        // before throwing.
        if ((bin_matches == null) || (bin_matches.length == 0))
        {
            EventRecorder.recordEvent(new CardsBinNotFound(new AContext[]{new PanContext(pan)}, new String[]{expiry_date}));
            throw new XCardNotFound();
        }

        // Checked after the BIN lookup, so a PAN with no match reports XCardNotFound even when the
        // account type is null.
        if (account_type == null)
        {
            throw new XCardAccountNotFound();
        }

        // check if we found a card_scheme, then check for compatable
        // account_type
        boolean found_card = false;
        boolean found_account = false;
        for (int i = 0; i < bin_matches.length; i++)
        {
            CardScheme card_scheme = new CardScheme(cards_cfg, bin_matches[i]);

            if (card_scheme != null)
            {
                found_card = true;
            }

            // A scheme qualifies if it has the requested account type. For the default type "00",
            // it also qualifies if it has exactly one attached account, of whatever type.
            if (card_scheme.hasAttachedAccount(account_type))
            {
                found_account = true;
                card_schemes.addElement(card_scheme);
                // Candidates are keyed by supplier name, so a later match from the same supplier
                // replaces the earlier one here, while card_schemes keeps both schemes.
                bin_candidates_acc_bin_list_supplier.put(bin_matches[i].getBinListSupplier().getBinListSupplierName(), bin_matches[i]);
            }
            else if (card_scheme.hasOnlyOneAttachedAccount() && account_type.equals("00"))
            {
                found_account = true;
                card_schemes.addElement(card_scheme);
                bin_candidates_acc_bin_list_supplier.put(bin_matches[i].getBinListSupplier().getBinListSupplierName(), bin_matches[i]);
            }
        }

        if (found_card == false)
        {
            EventRecorder.recordEvent(new CardsBinNotFound(new AContext[]{new PanContext(pan)}, new String[]{expiry_date}));
            throw new XCardNotFound();
        }

        // A BIN matched but no scheme accepted the account type; unlike the BIN case, no event is
        // recorded.
        if (found_card == true && found_account == false)
        {
            throw new XCardAccountNotFound();
        }
    }

    /**
     * This version of the constructor does not need a account_type.
     *
     * @param cards_cfg card configuration.
     * @param pan the primary account number.
     * @param expiry_date in YYMM format.
     */
    public CardResult(CardsConfiguration cards_cfg, String pan, String expiry_date) throws XCardNotFound
    {
        this.cards_cfg = cards_cfg;

        BinCandidate[] bin_matches = cards_cfg.getBinMatches(pan, expiry_date);
        if (bin_matches == null || bin_matches.length == 0)
        {
            EventRecorder.recordEvent(new CardsBinNotFound(new AContext[]{new PanContext(pan)}, new String[]{expiry_date}));
            throw new XCardNotFound();
        }

        // store all the bin candidates
        for (int i = 0; i < bin_matches.length; i++)
        {
            // This constructor builds no schemes, so getCardSchemes returns an empty array for
            // results created this way.
            bin_candidates_acc_bin_list_supplier.put(bin_matches[i].getBinListSupplier().getBinListSupplierName(), bin_matches[i]);
        }
    }

    /**
     * @return An array of card_schemes
     */
    public CardScheme[] getCardSchemes()
    {
        // Returns a fresh array each call, so changes to it do not affect this result.
        CardScheme[] card_scheme_array = new CardScheme[card_schemes.size()];
        card_schemes.copyInto(card_scheme_array);
        return card_scheme_array;
    }

    /**
     * get a card scheme from the bin_list_supplier parameter.
     *
     * @param bin_list_supplier the bin list supplier for each card.
     * @return the card scheme.
     */
    public CardScheme getCardScheme(String bin_list_supplier) throws XCardNotFound
    {
        if (bin_list_supplier == null)
        {
            // A null supplier is looked up under "<UNKNOWN>", so a candidate stored under that
            // name answers requests with no supplier.
            bin_list_supplier = "<UNKNOWN>";
        }

        BinCandidate bin = null;
        CardScheme card = null;

        bin = (BinCandidate) (bin_candidates_acc_bin_list_supplier.get(bin_list_supplier));
        if (bin != null)
        {
            // A new CardScheme is built on each call rather than reusing one from getCardSchemes.
            card = new CardScheme(cards_cfg, bin);
            return card;
        }
        else
        {
            throw new XCardNotFound();
        }
    }

    /**
     * return true if the bin_candidates_acc_bin_list_supplier has
     * p_bin_list_supplier in it.
     *
     * @param p_bin_list_supplier the bin list supplier for a card
     * @return boolean if the bin list supplier is in the bin candidates.
     */
    public boolean containsBinListSupplier(String p_bin_list_supplier)
    {
        // A null supplier gives false here, whereas getCardScheme maps null to "<UNKNOWN>".
        if (p_bin_list_supplier == null || bin_candidates_acc_bin_list_supplier == null)
        {
            return false;
        }

        return bin_candidates_acc_bin_list_supplier.containsKey(p_bin_list_supplier);
    }
}
