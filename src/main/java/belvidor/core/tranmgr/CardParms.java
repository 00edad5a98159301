/*
 * Resolves a transaction's card scheme and account parameters from the cards configuration, then
 * checks the card and account against the transaction. createCardResult turns the PAN, expiry date
 * and account type into a CardResult. The routing helpers pick the scheme from that result using
 * the routing group's highest-priority BIN list supplier and store it in tran.mem.acq_card;
 * setAccountProfile then looks up account parameters in that scheme. validateCardAndAccount reads
 * what those steps left in tran.mem and tran.db and throws a decline for the first rule broken.
 * The scheme must therefore be set before the account profile or the validation runs.
 */
package belvidor.core.tranmgr;

import belvidor.core.card.CardResult;
import belvidor.core.card.CardScheme;
import belvidor.core.card.CardsConfiguration;
import belvidor.core.card.XCardAccountNotFound;
import belvidor.core.card.XCardNotFound;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;

class CardParms
{
   
    /**
     * True for tran types "90", "91" and "92". createCardResult uses this to retry the card lookup
     * without an account type, rather than declining, when the account type is not configured for
     * the card.
     */
    private static boolean isTransactionExludedFromAccountParamValidation( Tran tran ) 
    {
        if ( tran.db.tran_type.equals( "91" ) 
                || tran.db.tran_type.equals( "90" ) 
                || tran.db.tran_type.equals( "92" ) )
        {
            return true;
        }
        return false;
    }
    
    /**
     * Re-initialises card fields and repeats the account lookup for an already chosen scheme,
     * without the "00" fallback, so account_params can end up null. Needs tran.mem.acq_card set
     * whenever tran_type is non-null.
     */
    public static void setAccount( Tran tran ) throws Exception
    {
        tran.initCardFields();
        setAccountProfile( tran, false );
    }
    
    /**
     * Checks run in a fixed order and the first failure throws its own decline exception; a null
     * PAN skips every check. Needs tran.mem.acq_card and pos_data_code set.
     */
    public static void validateCardAndAccount( Tran tran ) throws Exception, XTmDeclineTran
    {
        if ( tran.db.pan == null )
            return;
        
        // Read before any check so the service restriction rules below can compare it with
        // terminal type codes "02" and "11".
        String term_type = tran.mem.pos_data_code.getTerminalType();

        if ( !tran.mem.acq_card.isActive() )
            throw new XTmCardProductNotActive ( tran );

        if ( tran.mem.acq_card.isRestricted( tran.mem.card_set ) )
            throw new XTmCardProductNotInCardSet( tran, tran.mem.card_set );

        // A null account_params passes this check and the manual entry check at the end; only
        // configured account parameters can forbid a tran type.
        if ( tran.mem.account_params != null && !tran.mem.account_params.isTranAllowed( tran.db.tran_type ) )
            throw new XTmTranNotAllowedOnAccount( tran, tran.mem.account_params.getAccountType() );

        // Request advices stop here. The product, card set and tran-type checks still apply to
        // them, but the PAN, expiry, service restriction and entry mode checks do not.
        if ( Iso8583.MsgType.isRequestAdvice( tran.db.msg_type ) )
            return;

        if ( !tran.mem.acq_card.isPanValid( tran.db.pan ) )
            throw new XTmPanInvalid( tran );

        // Expiry date is not validated for Visa / MasterCard recurring transactions
        if ( !tran.db.isVisaOrMasterCardRecurringTransaction() )
        {
            if( !tran.mem.acq_card.isExpiryDateValid( tran.db.expiry_date ) )
                throw new XTmExpiryDateInvalid( tran );
            
            if( tran.mem.acq_card.isExpired( tran.db.expiry_date, tran.db.date_local ) )
                throw new XTmCardExpired( tran);
        }
        
        if ( tran.mem.acq_card.shouldCheckServiceRestrictionCode() )
        {
            if ( tran.mem.service_restriction_code != null && tran.mem.standin_allowed )
            {
                if ( tran.mem.service_restriction_code.isAtmOnly() && !term_type.equals( "02" ) )
                    throw new XTmTranNotPermittedOnTerminal( tran );

                if ( tran.mem.service_restriction_code.isNationalUseOnly() && tran.mem.acq_card.isForeign() )
                    throw new XTmTranNotPermittedOnTerminal( tran );

                // Tran types "01" or "09" on a card whose code limits purchases to POS are
                // declined unless the terminal type is "02" or "11". For example, type "01" at
                // terminal type "05" throws XTmCashNotAllowedAtPos.
                if ( tran.mem.service_restriction_code.isPurchaseOnlyAtPos()
                        && ( tran.db.tran_type.equals( "01" )
                                || tran.db.tran_type.equals( "09" ) )
                        && !term_type.equals( "02" ) && !term_type.equals( "11" ) )
                    throw new XTmCashNotAllowedAtPos( tran );

                // Cards limited this way accept only tran types "01" and "21". The decline carries
                // the account type when account parameters exist, and null otherwise.
                if(tran.mem.service_restriction_code.isCashOnlyCard() && !tran.db.tran_type.equals( "01" )
                        && !tran.db.tran_type.equals( "21" ) )
                {
                    throw new XTmTranNotAllowedOnAccount(tran, tran.mem.account_params != null ? tran.mem.account_params.getAccountType() : null);
                }
                
                // Same shape as the previous rule, but only tran types "00" and "20" are
                // permitted.
                if(tran.mem.service_restriction_code.isGoodsAndServicesOnlyCard() && !tran.db.tran_type.equals( "00" )
                        && !tran.db.tran_type.equals( "20" ) )
                {
                    throw new XTmTranNotAllowedOnAccount(tran, tran.mem.account_params != null ? tran.mem.account_params.getAccountType() : null);
                }
            }
            else if ( tran.mem.service_restriction_code == null && isPureMagneticStripeTransaction( tran ) )
                throw new XTmTrack2Invalid( tran, "Service Restriction Code", "14" );
        }
        
        // Entry mode "01" is refused only when account parameters exist and disallow manual PAN
        // entry.
        if ( tran.mem.pos_entry_mode.getPanEntryMode().equals( "01" )
                && tran.mem.account_params != null && !tran.mem.account_params.isManualPanEntryAllowed() )
            throw new XTmManualPanEntryNotAllowed( tran, tran.mem.account_params.getAccountType() );
    }
    
    /**
     * Picks the account type from the transaction direction: to_account for credit tran types,
     * from_account otherwise. It stores the scheme's parameters for that type in
     * tran.mem.account_params. With the fallback flag, a miss retries with "00". For example, if
     * from_account "10" is not configured on the card but "00" is, the "00" parameters are used;
     * if "00" is also missing, the decline names "10". A null tran_type leaves account_params
     * unchanged.
     */
    private static void setAccountProfile(Tran tran, boolean should_attempt_to_fall_back_to_default_acct_type) throws Exception
    {
        if (tran.db.tran_type == null)
            return;
        
        String account_type;
        
        if ( Iso8583.TranType.isCredit( tran.db.tran_type ) )
        {
            account_type = tran.db.to_account;
        }
        else
        {
            account_type = tran.db.from_account;
        }
        
        tran.mem.account_params = tran.mem.acq_card.getAccountParameters( account_type );
        
        if ( should_attempt_to_fall_back_to_default_acct_type && tran.mem.account_params == null )
        {
            tran.mem.account_params = tran.mem.acq_card.getAccountParameters( "00" );
            
            // account profile not supported by this card and therefore cannot be used
            if ( tran.mem.account_params == null )
                throw new XTmAccountProfileNotFound( tran, Iso8583Post.RspCode.accountNotFound(account_type) , account_type);
        }
    }
    
    /**
     * Picks the scheme from card_result by the routing group's highest-priority BIN list supplier
     * and copies its product name into tran.db.card_product, the field
     * setCardAndAccountUsingCardProduct reads. A missing scheme is mapped to XTmCardNotFound.
     * Unlike setCardSchemeUsingRoutingGroup, this does not set the totals group.
     */
    public static void setCard(Tran tran, CardResult card_result) throws Exception
    {
        String bin_list_supplier = Config.route_mgr.getHighestPriorityBinListSupplier( tran.mem.routing_group, card_result );
        
        try 
        {
            tran.mem.acq_card = card_result.getCardScheme( bin_list_supplier );
            tran.db.card_product = tran.mem.acq_card.getCardProductName();
        } 
        catch ( XCardNotFound e ) 
        {
            throw new XTmCardNotFound(tran);
        }
        
        // Reached only when a scheme was found, since the catch above always throws.
        tran.initCardFields();
    }
   
    public static boolean isStandInAllowedOnEntryMode(Tran tran)
    {
        if (tran.mem.pos_entry_mode.getPanEntryMode().equals( "01" ) )
        {
            if (tran.mem.account_params == null)
                return false;

            return tran.mem.account_params.isManualPanStandinAllowed();
        }
        else
            return true;
    }
    
    /*
     * Indicates pan entry was purely magnetic stripe
     *
     * @param tran Transaction to interrogate
     *
     * @return <code>true</code> if the pan entry mode is purely magstripe, <code>false</code> otherwise.
     */
    public static boolean isPureMagneticStripeTransaction( Tran tran )
    {
        return "90".equals(tran.mem.pos_entry_mode.getPanEntryMode()) ||
                "91".equals(tran.mem.pos_entry_mode.getPanEntryMode());
    }
    
    /**
     * Uses the same scheme selection as setCard, plus the totals group for the account type chosen
     * by transaction direction. tran.db.totals_group is written only when the scheme returns a
     * group, so an earlier value survives a null. With a null tran_type, neither totals field is
     * touched.
     */
    private static void setCardSchemeUsingRoutingGroup( Tran tran, CardResult card_result ) throws Exception, XTmDeclineTran
    {
        String bin_list_supplier = Config.route_mgr.getHighestPriorityBinListSupplier( tran.mem.routing_group, card_result );
        
        try 
        {
            tran.mem.acq_card = card_result.getCardScheme( bin_list_supplier );
            tran.db.card_product = tran.mem.acq_card.getCardProductName();

            String account_type = null;
            
            if (tran.db.tran_type != null)
            {
                if ( Iso8583.TranType.isCredit( tran.db.tran_type ) )
                {
                    account_type = tran.db.to_account;
                }
                else
                {
                    account_type = tran.db.from_account;
                }
                
                tran.mem.totals_group = tran.mem.acq_card.getTotalsGroup( account_type );
                
                if( tran.mem.totals_group != null )
                    tran.db.totals_group = tran.mem.totals_group.getTotalsGroupName();
            }
        } 
        catch ( XCardNotFound e ) 
        {
            throw new XTmCardNotFound(tran);
        }
        tran.initCardFields();
    }

    /**
     * Full lookup path: build the CardResult, choose the scheme via routing, then load account
     * parameters without the "00" fallback. A null CardResult returns early and leaves the card
     * and account fields as they were.
     */
    public static void setCardAndAccountUsingRoutingGroup(Tran tran) throws Exception
    {
        CardResult card_result = createCardResult(tran);
        if(card_result == null)
            return;
      
        setCardSchemeUsingRoutingGroup(tran, card_result);
        setAccountProfile(tran, false);
    }
    
    /**
     * Looks up the PAN and expiry date in the current cards configuration, adding the account type
     * from the transaction direction when tran_type is known. The outer catches turn configuration
     * lookup errors into transaction declines.
     */
    public static CardResult createCardResult(Tran tran) throws Exception
    {
        String pan = (tran.db.pan);
        String expiry_date = tran.db.expiry_date;
        
        String account_type = null;
        
        if ( tran.db.tran_type != null )
        {
            if ( Iso8583.TranType.isCredit( tran.db.tran_type ) )
            {
                account_type = tran.db.to_account;
            }
            else
            {
                account_type = tran.db.from_account;
            }
        }
        
        CardsConfiguration cards_cfg = null;
        CardResult card_result = null;
        
        
        try 
        {
            cards_cfg = Config.cards_config_mgr.getCardsConfiguration();
            
            if ( account_type == null )
            {
                card_result = cards_cfg.createCardResult( pan, expiry_date );
            }
            else
            {
                try
                {
                    card_result = cards_cfg.createCardResult( pan, expiry_date, account_type );
                }
                catch (XCardAccountNotFound xcanf)
                {
                    // An account miss on tran types 90, 91 or 92 retries without the account type.
                    // Any other tran type rethrows, and the outer catch converts that to
                    // XTmAccountProfileNotFound. A card miss during the retry also reaches the
                    // outer catch and becomes XTmCardNotFound.
                    if ( isTransactionExludedFromAccountParamValidation( tran ) )
                        // fall back to a card result without account validation
                         card_result = cards_cfg.createCardResult( pan, expiry_date );
                    else
                        throw xcanf;
                }
            }
        }
        catch ( XCardNotFound xcnf )
        {
            throw new XTmCardNotFound( tran );
        }
        catch (XCardAccountNotFound xcanf)
        {
            throw new XTmAccountProfileNotFound( tran, Iso8583Post.RspCode.accountNotFound(account_type), account_type );
        }
       
        return card_result;
    }
    
    /**
     * Rebuilds the scheme from the product name stored on the transaction instead of from the PAN.
     * A null product, or one missing from the current configuration, leaves acq_card and
     * account_params untouched.
     */
    public static void setCardAndAccountUsingCardProduct(Tran tran) throws Exception
    {
      
        if (tran.db.card_product != null)
        {
            CardScheme card_scheme = null;
            
            try 
            {
                card_scheme = new CardScheme(Config.cards_config_mgr.getCardsConfiguration(), tran.db.card_product);
            } 
            catch (XCardNotFound e) 
            {
                // card product is not in the current configuration; leave the card unset
                return;
            }
            
            tran.mem.acq_card = card_scheme;
            
            // Card fields are initialised from the transaction data only when that data is not
            // desensitized; the account lookup below runs either way.
            if (tran.sdh.isDataDesensitized() == false)
                tran.initCardFields();
            
            // Uses the "00" fallback, so an account type the product does not support ends in
            // XTmAccountProfileNotFound rather than null parameters.
            setAccountProfile(tran, true);
        }
    }
}
