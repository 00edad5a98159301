package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.MiniStatement;
import belvidor.core.message.struct.StructMessage;
import belvidor.core.message.struct.TranmgrMiniStatementInquire;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;

/**
 * The Account class defines all the methods required to process financial
 * transactions involving accounts.
 * <p>
 * Note: The string arguments `tran_currency_code' and `settle_currency_code'
 * of the financial transaction related operations are ISO 8583 Currency Code
 * form.
 * 
 */
public final class Account 
    implements IAccount
{
    /*
     * Class variables
     */

    /**
     * Primary account number the account was loaded for.
     */
    private String pan = null;

    /**
     * Card sequence number the account was loaded for.
     */
    private String seq_nr = null;

    /**
     * Institution identifier.
     */
    private String inst_id = null;

    /**
     * Account type.
     */
    private String account_type = "00";

    /**
     * Account id.
     */
    private String account_id = null;

    /**
     * Currency code in ISO 8583 Currency Code form.
     */
    private String currency_code = null;

    /**
     * Account ledger balance in `currency_code' units.
     */
    private double ledger_balance = 0.0;

    /**
     * Account available balance in `currency_code' units.
     */
    private double available_balance = 0.0;

    /**
     * Cash amount that may be consumed.
     */
    private double cash_limit = 0.0;

    /**
     * Cash amount consumed so far.
     */
    private double cash_consumed = 0.0;

    /**
     * Maximum number of cash transactions that may be performed.
     */
    private int cash_max_nr_trans = 0;

    /**
     * Number of cash transactions that have been performed.
     */
    private int cash_nr_trans = 0;

    /**
     * Goods amount that may be consumed.
     */
    private double goods_limit = 0.0;

    /**
     * Goods amount consumed so far.
     */
    private double goods_consumed = 0.0;

    /**
     * Maximum number of goods transactions that may be performed.
     */
    private int goods_max_nr_trans = 0;

    /**
     * Number of goods transactions that have been performed.
     */
    private int goods_nr_trans = 0;

    /**
     * Reserved amount in `currency_code' units.
     */
    private double reserved_amount = 0.0;

    /**
     * Account business processing response code.
     */
    private String rsp_code = "00";

    /**
     * Delta ledger balance in `currency_code' units. This value is added to
     * `ledger_balance'.
     */
    private double delta_ledger_balance = 0.0;

    /**
     * Delta available balance in `currency_code' units. This value is added to
     * `available_balance'.
     */
    private double delta_available_balance = 0.0;

    /**
     * Delta amount consumed. This value is added to `cash_consumed'.
     */
    private double delta_cash_consumed = 0.0;

    /**
     * Delta number of transactions that have been performed. This value is
     * added to `cash_nr_trans'.
     */
    private int delta_cash_nr_trans = 0;

    /**
     * Delta amount consumed. This value is added to `goods_consumed'.
     */
    private double delta_goods_consumed = 0.0;

    /**
     * Delta number of transactions that have been performed. This value is
     * added to `goods_nr_trans'.
     */
    private int delta_goods_nr_trans = 0;

    /**
     * Database mutex key.
     */
    private String db_mutex_key;

    /**
     * Account database mutexes.
     */
    private static Hashtable db_mutexes = new Hashtable();

    /*
     * Class constants
     */

    /**
     * Transaction log tag name identification.
     */
    public static final String TAG_IDENTIFICATION = 
        "DATE_TIME" +
        "|TRAN_TYPE" +
        "|FROM_ACC" +
        "|TO_ACC" +
        "|ACC_ID1" +
        "|ACC_ID2" +
        "|CURR_CODE" +
        "|TRAN_AMOUNT" +
        "~";

    /*
     * Instance Methods
     */

    /**
     * Returns this account's identifier.
     * 
     * @return If successful, this account's identifier; otherwise,
     *         <i>null</i>.
     */
    public String getId() 
    { 
        return account_id; 
    }

    /**
     * Returns a 6 character numeric string that may be set in DE38 of
     * authorization or payment responses. The value is the HHmmss of the
     * current time.
     * 
     * @return 6 character numeric string that may be set in DE38 of
     *         authorization or payment responses.
     */
    public String getAuthIdRsp() 
    {
        DateTime date_time = new DateTime();
        return date_time.get("HHmmss");
    }

    /**
     * Checks that the velocity limits are not exceeded after an in increase in
     * velocity, and sets the `rsp_code' response code to <i>61</i>
     * (Exceeds Withdrawal Amount Limit) if an amount limit is exceeded. If a
     * transaction number limit is exceeded the `rsp_code' response code is
     * set to <i>65</i> (Exceeds Withdrawal Frequency Limit).
     * <p>
     * If the resulting velocities for the goods and cash amounts are acceptable
     * the `rsp_code' response code is set to <i>00</i>.
     * 
     * @param goods
     *            Goods amount in `currency_code' units.
     * @param cash
     *            Cash amount in `currency_code' units.
     */
    public void checkVelocity(double goods, double cash)
    {
        if (goods > 0) 
        {
            // check the nominated goods limit (this does not apply to cash
            // withdrawl transactions accounts where goods has been set to 0)
            if (goods + goods_consumed + delta_goods_consumed > goods_limit) { rsp_code = "61"; return; }
            else if (goods_nr_trans + delta_goods_nr_trans >= goods_max_nr_trans) { rsp_code = "65"; return; }
        }
        
        //
        // do the same for cash transaction
        if (cash > 0)
        {
        	if (cash + cash_consumed + delta_cash_consumed > cash_limit) { rsp_code = "61"; return; }
            else if (cash_nr_trans + delta_cash_nr_trans >= cash_max_nr_trans) { rsp_code = "65"; return; }
        }
        
        rsp_code = "00"; // ok
    }

    /**
     * Adjusts the `goods_consumed' and `cash_consumed' amounts so that they are
     * not less than zero after an adjustment to an increase in velocity. When
     * an amount would fall to zero or below, the matching transaction number
     * is reset to zero as well.
     * 
     * @param goods
     *            Adjusted change in goods amount in `currency_code' units.
     * @param cash
     *            Adjusted change in cash amount in `currency_code' units.
     */
    private void adjustVelocity(double goods, double cash)
    {
    	
        // increase or decrease the consumed goods and cash amounts
    	delta_goods_consumed += goods;
        delta_cash_consumed += cash;

        // ensure that the consumed goods/cash amount is not negative
        if (goods_consumed + delta_goods_consumed <= 0.0)
        {     	
            delta_goods_consumed = -goods_consumed;
            delta_goods_nr_trans = -goods_nr_trans;
        }
        if (cash_consumed + delta_cash_consumed <= 0.0)
        {
            delta_cash_consumed = -cash_consumed;
            delta_cash_nr_trans = -cash_nr_trans;
        }
    }

    /**
     * Adds a reserved funds entry.
     * 
     * @param cn
     *            Pre-existing database connection.
     * @param auth_ref_nr
     *            Authorization reference number.
     * @param goods
     *            Goods amount in `currency_code' units.
     * @param cash
     *            Cash amount in `currency_code' units.
     * @param auth_id_rsp
     *            ISO 8583 DE38 of authorization or payment response.
     * @param merchant_type
     *            Identifier for the type of merchant.
     * @param auth_life_cycle
     *            Life cycle of the authorization. The first character is the
     *            unit (1 = days, 2 = hours, anything else = minutes) and the
     *            rest is the number of units. Defaults to "112" when null.
     * 
     * @throws SQLException
     *             From database access code.
     */
    private void addReservedFunds(Connection cn,
    					   		  String auth_ref_nr, 	
    					   		  double goods, 
                                  double cash, 
                                  String auth_id_rsp,
                                  String merchant_type,
                                  String auth_life_cycle)
        throws SQLException
    {
        CallableStatement stmt = null;
        int time = 0;
        char time_indicator = '\u0000';

        if (auth_life_cycle == null) // default to 12 days
        {
            auth_life_cycle = "112";
        }
        
        time = Integer.valueOf(auth_life_cycle.substring(1));
        time_indicator = auth_life_cycle.charAt(0);

        //
        // convert the life cycle to minutes; any other unit is taken as
        // minutes already
        if (time_indicator == '1') // days specified
        {
            time = (time*24)*60;
        }
        else if (time_indicator == '2') // hours
        {
            time = time*60;
        }

        try
        {
            stmt = cn.prepareCall("{call pb_reserved_funds_add (?,?,?,?,?,?,?,?)}");
            stmt.setString(1, auth_ref_nr);
            stmt.setString(2, inst_id);
            stmt.setString(3, account_id);
            stmt.setDouble(4, goods);
            stmt.setDouble(5, cash);
            stmt.setString(6, auth_id_rsp);
            stmt.setString(7, merchant_type);                        
            stmt.setInt(8, time);                        
            stmt.execute();

            //
            // adds the goods and cash amounts to the total amount reserved for 
            // this account
            reserved_amount += goods + cash;
        }
        finally
        {
            if (stmt != null) { stmt.close(); }
        }
    }

    /**
     * Reverses a payment. The difference between the approved and final
     * amounts, corrected by the approved and final fees, is added to the
     * `ledger_balance' and `available_balance' amounts, and an entry is added
     * to the transaction log for the account. The `rsp_code' response code is
     * set to <i>00</i> (Approved or Completed Successfully), or to <i>96</i>
     * on error.
     * 
     * @param tran_amount_approved
     *            Authorized amount in `tran_currency_code' units.
     * @param tran_amount_final
     *            Final amount in `tran_currency_code' units.
     * @param tran_fee_approved
     *            Authorized fee amount in `tran_currency_code' units.
     * @param tran_fee_final
     *            Final fee amount in `tran_currency_code' units.
     * @param settle_amount_approved
     *            Authorized amount in `settle_currency_code' units.
     * @param settle_amount_final
     *            Final amount in `settle_currency_code' units.
     * @param settle_fee_approved
     *            Authorized fee amount in `settle_currency_code' units.
     * @param settle_fee_final
     *            Final fee amount in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., as in ISO 8583 DE3 Processing
     *            Code).
     */
    public void reversePayment(double tran_amount_approved, 
                               double tran_amount_final,
                               double tran_fee_approved, 
                               double tran_fee_final,
                               double settle_amount_approved,
                               double settle_amount_final,
                               double settle_fee_approved, 
                               double settle_fee_final,
                               String tran_currency_code, 
                               String settle_currency_code,
                               String tran_type)
    	throws Exception
    {
        Connection cn = null;
        double tran_amount = 0.0, settle_amount = 0.0, amount = 0.0;
        double fee_final = 0.0;
        double fee_approved = 0.0, delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // calculate the different between approved and final amounts
            tran_amount = (tran_amount_approved - tran_amount_final);
            settle_amount = (settle_amount_approved - settle_amount_final);

            // convert into this account's currency
            amount = convertAmount(
                tran_amount,
                tran_currency_code,
                settle_amount,
                settle_currency_code);
            
            //
            // convert into this account's currency
            // Note: the fee amounts are negated
            fee_approved = convertFeeAmount(
                tran_fee_approved,
                tran_currency_code,
                settle_fee_approved,
                settle_currency_code);
            fee_final = 
                convertFeeAmount(
                    tran_fee_final, 
                    tran_currency_code, 
                    settle_fee_final, 
                    settle_currency_code);

            // calculate final delta amount to add to balance
            delta = amount + fee_approved - (fee_final);

            //
            // add the delta amount to the ledger balance and available funds
            delta_ledger_balance += delta;
            delta_available_balance += delta;

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the increase to the account
            addTransaction(cn, delta, tran_type);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Credits the amount less the fee to the `ledger_balance' and, except
     * for transaction types 21 and 24, to the `available_balance'. For
     * transaction type 22 the consumed goods velocity is reduced, taking care
     * that it does not fall below zero. An entry to increase the amount is
     * added to the transaction log for the account. The `rsp_code' response
     * code is set to <i>00</i>, or to <i>96</i> on error.
     * 
     * @param tran_amount
     *            Amount to be increased in 'tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in 'tran_currency_code' units.
     * @param settle_amount
     *            Amount to be increased in 'settle_currency_code' units.
     * @param settle_fee
     *            Fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., as in ISO 8583 DE3 Processing
     *            Code).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void authorizeAndCredit(double tran_amount, 
                                   double tran_fee,
                                   double settle_amount, 
                                   double settle_fee,
                                   String tran_currency_code, 
                                   String settle_currency_code,
                                   String tran_type)
    	throws SQLException
    {
        Connection cn = null;
        double amount = 0.0, fee = 0.0, delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency (fee amounts are negated)
            amount = convertAmount(
                         tran_amount, 
                         tran_currency_code, 
                         settle_amount, 
                         settle_currency_code);
            fee = 
                convertFeeAmount(
                    tran_fee, 
                    tran_currency_code, 
                    settle_fee, 
                    settle_currency_code);
            delta = amount - fee;

            //
            // add the delta amount to the ledger balance
            delta_ledger_balance += delta;

            //
            // the available balance is not changed for tran types 21 and 24
            if (!tran_type.equals("21") && !tran_type.equals("24"))
            {
                delta_available_balance += delta;
            }

            if (tran_type.equals("22"))
            {
                adjustVelocity(-delta, 0);
            }
            
            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the increase to the account
            addTransaction(cn, delta, tran_type);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Authorizes the goods and cash amounts if no velocity limits or
     * available balance limits are exceeded. The `ledger_balance' and
     * `available_balance' amounts are decreased, and the velocity is
     * consumed. An entry to decrease the amounts is added to the transaction
     * log for the account. The `rsp_code' response code is set to either the
     * appropriate limit exceeded response code, to <i>00</i>, or to <i>96</i>
     * on error.
     * 
     * @param tran_goods
     *            Goods amount in `tran_currency_code' units.
     * @param tran_cash
     *            Cash amount in `tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in `tran_currency_code' units.
     * @param settle_goods
     *            Goods amount in `settle_currency_code' units.
     * @param settle_cash
     *            Cash amount in `settle_currency_code' units.
     * @param settle_fee
     *            Fee amount in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583
     *            DE3).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void authorizeAndDebit(double tran_goods, 
                                  double tran_cash, 
                                  double tran_fee,
                                  double settle_goods, 
                                  double settle_cash, 
                                  double settle_fee,
                                  String tran_currency_code, 
                                  String settle_currency_code,
                                  String tran_type) 
    	throws SQLException
    {
        Connection cn = null;
        double goods = 0.0, cash = 0.0, fee = 0.0, amount = 0.0;
        double delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            goods = convertAmount(tran_goods, tran_currency_code, settle_goods, settle_currency_code);
            cash = convertAmount(tran_cash, tran_currency_code, settle_cash, settle_currency_code);
            fee = convertFeeAmount(tran_fee, tran_currency_code, settle_fee, settle_currency_code);

            // the fee goes to the cash amount only for cash-only transactions
            amount = goods + cash;
            delta = amount + fee;
            if (!(goods > 0) && cash != 0) { cash += fee; } else { goods += fee; }

            //
            // velocity limits are not checked for adjustments
            boolean is_adjustment = tran_type.equals("02"); // traditional adjustment
            if (!is_adjustment)
            {
                //
                // make sure goods amount does not exceed any limits
                checkVelocity(goods, cash);
                if (!rsp_code.equals("00")) { return; }
            }
            
            //
            // make sure sufficient funds are available in the account
            checkFundsAvailable(delta);
            if (rsp_code.equals("00"))
            {
                if (is_adjustment) { adjustVelocity(goods, cash); }
                else { increaseVelocity(goods, cash); }

                //
                // subtract the delta amount from the ledger and avail. balance
                delta_ledger_balance -= delta;
                delta_available_balance -= delta;

                //
                // Note the transaction mutex will be held only while this is updated
                updateDb(cn);

                //
                // log the decrease from the account
                addTransaction(cn, -(delta), tran_type);

                //
                // set the response code
                rsp_code = "00";

                JdbcUtils.commitAndClose(cn);
            }
        }
        catch (Throwable th) 
        { 
            EventRecorder.recordEvent(th); 
            rsp_code = "96"; 
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Returns account business processing response code.
     * 
     * @return If successful, account business processing response code;
     *         otherwise, <i>null</i>.
     */
    public String getResponseCode() 
    {
        return rsp_code; 
    }

    /**
     * Credits the amount less the fee to the `ledger_balance' and, except
     * for transaction types 21 and 24, to the `available_balance'. For
     * transaction type 22 the consumed goods velocity is reduced, taking care
     * that it does not fall below zero. An entry to increase the amount is
     * added to the transaction log for the account. The `rsp_code' response
     * code is set to <i>00</i>, or to <i>96</i> on error.
     * 
     * @param tran_amount
     *            Amount to be increased in 'tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in 'tran_currency_code' units.
     * @param settle_amount
     *            Amount to be increased in 'settle_currency_code' units.
     * @param settle_fee
     *            Fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., as in ISO 8583 DE3 Processing
     *            Code).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void applyCredit(double tran_amount, 
                            double tran_fee,
                            double settle_amount, 
                            double settle_fee,
                            String tran_currency_code, 
                            String settle_currency_code,
                            String tran_type) 
    	throws SQLException
    {
        Connection cn = null;
        double amount = 0.0, fee = 0.0, delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency (fee amounts are negated)
            amount = convertAmount(tran_amount, tran_currency_code, settle_amount, settle_currency_code);
            fee = convertFeeAmount(tran_fee, tran_currency_code, settle_fee, settle_currency_code);
            delta = amount - fee;

            //
            // add the delta amount to the ledger balance
            delta_ledger_balance += delta;

            //
            // the available balance is not changed for tran types 21 and 24
            if (!tran_type.equals("21") && !tran_type.equals("24"))
            {
                delta_available_balance += delta;
            }

            if (tran_type.equals("22"))
            {
                adjustVelocity(-delta, 0);
            }
            
            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the increase to the account
            addTransaction(cn, delta, tran_type);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Credits the amount less the fee to the `available_balance' only, except
     * for transaction types 21 and 24. For transaction type 22 the consumed
     * goods velocity is reduced, taking care that it does not fall below
     * zero. An entry to increase the amount is added to the transaction log
     * for the account. The `rsp_code' response code is set to <i>00</i>, or
     * to <i>96</i> on error.
     * 
     * @param tran_amount
     *            Amount to be increased in 'tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in 'tran_currency_code' units.
     * @param settle_amount
     *            Amount to be increased in 'settle_currency_code' units.
     * @param settle_fee
     *            Fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void applyCreditToAvailableBalanceOnly(double tran_amount, 
                                                  double tran_fee,
                                                  double settle_amount, 
                                                  double settle_fee,
                                                  String tran_currency_code, 
                                                  String settle_currency_code,
                                                  String tran_type) 
    	throws SQLException
    {
        Connection cn = null;
        double amount = 0.0, fee = 0.0, delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency (fee amounts are negated)
            amount = convertAmount(tran_amount, tran_currency_code, settle_amount, settle_currency_code);
            fee = convertFeeAmount(tran_fee, tran_currency_code, settle_fee, settle_currency_code);
            delta = amount - fee;

            //
            // the available balance is not changed for tran types 21 and 24
            if (!tran_type.equals("21") && !tran_type.equals("24"))
            {
                delta_available_balance += delta;
            }

            if (tran_type.equals("22"))
            {
                adjustVelocity(-delta, 0);
            }
            
            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the increase to the account
            addTransaction(cn, delta, tran_type);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Decreases the `ledger_balance' and `available_balance' amounts by the
     * goods and cash amounts plus the fee, without checking the available
     * funds. For advices the matching reserved funds entry is deleted, and the
     * velocity is only consumed when no entry was deleted. An entry to
     * decrease the amounts is added to the transaction log for the account.
     * The `rsp_code' response code is set to <i>00</i>, or to <i>96</i> on
     * error.
     * 
     * @param auth_ref_nr
     *            Authorization Reference Identifier.
     * @param tran_goods 
     *            Goods amount in `tran_currency_code' units.
     * @param tran_cash 
     *            Cash amount in `tran_currency_code' units.
     * @param tran_fee 
     *            Fee amount in `tran_currency_code' units.
     * @param settle_goods 
     *            Goods amount in `settle_currency_code' units.
     * @param settle_cash 
     *            Cash amount in `settle_currency_code' units.
     * @param settle_fee 
     *            Fee amount in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * @param auth_id_rsp
     *            ISO 8583 DE38 of authorization or payment response.
     * @param merchant_type
     *            Identifier for the type of merchant.
     * @param is_advice
     *            Whether the debit is an advice.
     * 
     * @throws SQLException
     *             From database access code.
     */
    private void applyDebit(String auth_ref_nr,
                            double tran_goods, 
                            double tran_cash, 
                            double tran_fee,
                            double settle_goods, 
                            double settle_cash, 
                            double settle_fee,
                            String tran_currency_code, 
                            String settle_currency_code,
                            String tran_type,
                            String auth_id_rsp,
                            String merchant_type,
                            boolean is_advice) 
    	throws SQLException
    {
        Connection cn = null;
        double goods = 0.0, cash = 0.0, fee = 0.0, amount = 0.0;
        boolean update_velocities = true;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            goods = convertAmount(tran_goods, tran_currency_code, settle_goods, settle_currency_code);
            cash = convertAmount(tran_cash, tran_currency_code, settle_cash, settle_currency_code);
            fee = convertFeeAmount(tran_fee, tran_currency_code, settle_fee, settle_currency_code);

            //
            // the fee goes to the cash amount only for cash-only transactions
            amount = goods + cash;
            if (!(goods > 0) && cash != 0) { cash += fee; } else { goods += fee; } 

            //
            // subtract the deltas from the actual amount and available balance
            delta_ledger_balance -= (amount + fee);
            delta_available_balance -= (amount + fee);

            //
            // apply the entry to the reserved amount
            if (is_advice)
            {
                update_velocities = !deleteReservedFunds(
                    cn,
                    auth_ref_nr,
                    goods,
                    cash,
                    auth_id_rsp,
                    merchant_type);
            }

            if (update_velocities)
            {
                if (tran_type.equals("02")) // traditional adjustment
                {
                    adjustVelocity(goods, cash);
                }
                else { increaseVelocity(goods, cash); }
            }

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the decrease from the account
            addTransaction(cn, -(amount+fee), tran_type);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Decreases the delta ledger and available balances immediately if
     * sufficient funds are available in the account, as defined by the
     * getAvailableAmount method. The `rsp_code' response code is set to either
     * <i>51</i> (Insufficent Funds), to <i>00</i> (Success), or to <i>96</i>
     * on error.
     * 
     * @param tran_amount
     *            Amount to be decreased in `tran_currency_code' units.
     * @param tran_fee
     *            Fee amount to be decreased in `tran_currency_code' units.
     * @param settle_amount
     *            Amount to be decreased in `settle_currency_code' units.
     * @param settle_fee
     *            Fee Amount to be decreased in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void authorizeAndPayment(double tran_amount,
                                    double tran_fee,
                                    double settle_amount,
                                    double settle_fee,
                                    String tran_currency_code, 
                                    String settle_currency_code,
                                    String tran_type) 
    	throws SQLException
    {
        Connection cn = null;
        double amount = 0.0;
        double fee = 0.0;
        double delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            amount = convertAmount(tran_amount, tran_currency_code, settle_amount, settle_currency_code);
            fee = convertFeeAmount(tran_fee, tran_currency_code, settle_fee, settle_currency_code);

            //
            // total amount to be taken from the account
            delta = amount + fee;

            //
            // check to see if sufficient funds are available for this payment
            checkFundsAvailable(delta);
            if (rsp_code.equals("00"))
            {
                //
                // subtract the deltas from the actual amount and available balance
                delta_ledger_balance -= delta;
                delta_available_balance -= delta;

                //
                // Note the transaction mutex will be held only while this is updated
                updateDb(cn);

                //
                // log the decrease from the account
                addTransaction(cn, -delta, tran_type);

                //
                // set the response code to indicate success
                rsp_code = "00";

                JdbcUtils.commitAndClose(cn);
            }
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Returns a ministatement of the last 10 transactions for this account. 
     * 
     * @return If successful, ministatement for this account; otherwise
     *         <i>null</i>.
     * @throws SQLException
     *             From database access code.
     */
    public String getMiniStatement()
    	throws SQLException
    {
        int count = 0, i = 0;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String date = null, time = null, tran_type = null;
        String currency = null, amount_s = null;
        boolean adjusted_from_acct = false;
        MiniStatement mini_statement = null;
        double amount = 0.0;

        Hashtable lines[] = new Hashtable[10];
        for (i = 0; i < 10; i++) { lines[i] = new Hashtable(); }

        try
        {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("{call pb_ministatements_get (?,?)}");
            stmt.setString(1, inst_id);
            stmt.setString(2, account_id);
            if (stmt.execute())
            {
                rs = stmt.getResultSet();
                while(rs.next())
                {
                    date = rs.getString(1);
                    time = rs.getString(2);
                    tran_type = rs.getString(3);
                    currency = rs.getString(4);
                    amount = rs.getDouble(5);
                    
                    //
                    // a negative amount was taken from the account
                    if (amount < 0)
                    {
                        adjusted_from_acct = true;
                        amount = amount * -1;
                    }
                    else { adjusted_from_acct = false; }
                    amount_s = 
                        Convert.toStringPadded(
                            String.valueOf(new Double(amount).longValue()), 
                            12, 
                            '0', 
                            false);

                    // keep only the last 10 lines, cycling through the array
                    lines[count%10].put("DATE_TIME", date+time);
                    lines[count%10].put("TRAN_TYPE", tran_type);
                    lines[count%10].put("CURR_CODE", currency);
                    lines[count%10].put("TRAN_AMOUNT", amount_s);
                    if (adjusted_from_acct)
                    {
                        lines[count%10].put("FROM_ACC", account_type);
                        lines[count%10].put("TO_ACC", "");
                        lines[count%10].put("ACC_ID1", account_id);
                        lines[count%10].put("ACC_ID2", "");
                    }
                    else
                    {
                        lines[count%10].put("FROM_ACC", "");
                        lines[count%10].put("TO_ACC", account_type);
                        lines[count%10].put("ACC_ID1", "");
                        lines[count%10].put("ACC_ID2", account_id);
                    }
                    count++;
                }
            }

            //
            // put the records into the ministatement correct order
            mini_statement = new MiniStatement();
            if (count != 0)
            {
                if (count <= 10)
                {
                    for (i = 0; i < count; i++) { mini_statement.putLine(lines[i]); }
                }
                else
                {
                    for (i = (count%10); i < 10; i++) { mini_statement.putLine(lines[i]); }
                    for (i = 0; i < (count%10); i++) { mini_statement.putLine(lines[i]); }
                }
            }
            else { return null; }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Throwable th) 
        { 
            EventRecorder.recordEvent(th); 
            mini_statement = null; 
        }
        finally
        {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
        
        return (mini_statement != null ? mini_statement.toString() : null);
    }

    /**
     * Returns a ministatement of the last 10 transactions for this account in
     * StructMessage object form. 
     * 
     * @return If successful, ministatement for this account; otherwise
     *         <i>null</i>.
     */
    public StructMessage getStructMiniStatement()
    	throws SQLException
    {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        String date = null, time = null, tran_type = null;
        String currency = null;
        boolean adjusted_from_acct = false;
        Vector rows = new Vector();
        TranmgrMiniStatementInquire struct_ministatement = null;
        Hashtable struct_row = null;
        double amount = 0.0;

        try
        {
            struct_ministatement = new TranmgrMiniStatementInquire();
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("{call pb_ministatements_get (?,?)}");
            stmt.setString(1, inst_id);
            stmt.setString(2, account_id);
            if (stmt.execute())
            {
                rs = stmt.getResultSet();
                while (rs.next())
                {
                    struct_row = new Hashtable();
                    date = rs.getString(1);
                    time = rs.getString(2);
                    tran_type = rs.getString(3);
                    currency = rs.getString(4);
                    amount = rs.getDouble(5);
                    
                    //
                    // a negative amount was taken from the account
                    if (amount < 0)
                    {
                        adjusted_from_acct = true;
                        amount = amount * -1;
                    }
                    else { adjusted_from_acct = false; }

                    struct_row.put("DateTime", date+time);
                    struct_row.put("TranType", tran_type);
                    struct_row.put("CurrencyCode", currency);
                    struct_row.put(
                        "TranAmount",
                        Convert.toStringPadded(
                            String.valueOf(new Double(amount).longValue()), 
                            12, 
                            '0', 
                            false));
                    if (adjusted_from_acct)
                    {
                        struct_row.put("FromAccount", account_type);
                        struct_row.put("ToAccount", "");
                        struct_row.put("AccountId1", account_id);
                        struct_row.put("AccountId2", "");
                    }
                    else
                    {
                        struct_row.put("FromAccount", "");
                        struct_row.put("ToAccount", account_type);
                        struct_row.put("AccountId1", "");
                        struct_row.put("AccountId2", account_id);
                    }

                    //
                    // add this rows to the vector
                    rows.addElement(struct_row);
                }
            }

            //
            // copy the last 10 rows of the vector into the structmessage in the 
            // correct order
            if (!rows.isEmpty())
            {
                int to_index = (rows.size()-1);
                int from_index = to_index - 9;
                if (from_index < 0) { from_index = 0; }

                struct_ministatement = 
                    new TranmgrMiniStatementInquire();
                
                for (int i = from_index; i <= to_index; i++)
                {
                    struct_ministatement.putRow((Hashtable)rows.elementAt(i));
                }
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);

            return struct_ministatement;
        }
        catch (Throwable th) 
        { 
            EventRecorder.recordEvent(th); 
            return null; 
        }
        finally
        {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }

    /**
     * Decreases the both the ledger and available balances immediately by the
     * amount and the fee, without checking the available funds. An entry to
     * decrease the amount is added to the transaction log for the account.
     * The `rsp_code' response code is set to <i>00</i> (Success), or to
     * <i>96</i> on error.
     * 
     * @param tran_amount
     *            Amount to be decreased in 'tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in 'tran_currency_code' units.
     * @param settle_amount
     *            Amount to be decreased in 'settle_currency_code' units.
     * @param settle_fee
     *            Fee Amount in 'settle_currency_code' units
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void applyPayment(double tran_amount,
                             double tran_fee,
                             double settle_amount,
                             double settle_fee,
                             String tran_currency_code, 
                             String settle_currency_code,
                             String tran_type) 
    	throws SQLException
    {
        Connection cn = null;
        double amount = 0.0;
        double fee = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            amount = convertAmount(tran_amount, tran_currency_code, settle_amount, settle_currency_code);
            fee = convertFeeAmount(tran_fee, tran_currency_code, settle_fee, settle_currency_code);

            //
            // subtract the deltas from the actual amount and available balance
            amount = amount + fee;
            delta_ledger_balance -= amount;
            delta_available_balance -= amount;

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the decrease from the account
            addTransaction(cn, -amount, tran_type);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Returns account type.
     * 
     * @return If successful, account type; otherwise, <i>null</i>.
     */
    public String getType() 
    { 
        return account_type; 
    }

    /**
     * Decreases the ledger and available balances of this account immediately
     * by the amount and the fee, and increases the ledger and available
     * balances of the to account by the amount, if sufficient funds are
     * available. An entry to decrease the amounts is added to the transaction
     * log for this account, and an entry to increase the amounts is added to
     * the transaction log for 'to_account'. The `rsp_code' response code is
     * set to either <i>51</i> (Insufficent Funds), to <i>00</i> (Success), or
     * to <i>96</i> on error.
     * 
     * @param tran_amount
     *            Amount to be transferred in `tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in `tran_currency_code' units.
     * @param settle_amount
     *            Amount to be transferred in `settle_currency_code' units.
     * @param settle_fee
     *            Fee amount in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 numeric form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 numeric form.
     * @param to_account
     *            The account to be credited, may be null.
     * @param tran_type
     *            Transaction Type Identifier (e.g., from ISO 8583 DE3).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void authorizeAndTransfer(double tran_amount,
                                     double tran_fee, 
                                     double settle_amount, 
                                     double settle_fee,
                                     String tran_currency_code, 
                                     String settle_currency_code,
                                     IAccount to_account, 
                                     String tran_type) 
    	throws SQLException
    {
        Connection cn = null;
        double amount = 0.0;
        double fee = 0.0;
        double delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            amount = convertAmount(tran_amount, tran_currency_code, settle_amount, settle_currency_code);
            fee = convertFeeAmount(tran_fee, tran_currency_code, settle_fee, settle_currency_code);

            //
            // total amount to be taken from this account
            delta = amount + fee;

            //
            // check to see if sufficient funds are available for this payment
            checkFundsAvailable(delta);

            if (rsp_code.equals("00"))
            {
                //
                // subtract the deltas from the actual amount and available balance
                delta_ledger_balance -= delta;
                delta_available_balance -= delta;

                //
                // add the deltas to the to_account's actual amount and available 
                // balances
                if (to_account != null)
                {
                    ((Account)to_account).delta_ledger_balance += amount;
                    ((Account)to_account).delta_available_balance += amount;
                }

                //
                // Note the transaction mutex will be held only while this is updated
                updateDb(cn);

                //
                // log the decrease from the account
                addTransaction(cn, -delta, tran_type);

                //
                // to_account may be null
                if (to_account != null)
                {
                    ((Account)to_account).updateDb(cn);
                    ((Account)to_account).addTransaction(cn, amount, tran_type);
                }

                //
                // set the response code to indicate success
                rsp_code = "00";

                JdbcUtils.commitAndClose(cn);
            }
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Decreases the ledger and available balances of this account by the
     * amount and the fee and increases the available and ledger balances of
     * 'to_account' by the amount. An entry to decrease the amount is added to
     * the transaction log for the account. The `rsp_code' response code is
     * set to <i>00</i> (Approved or Completed Successfully), or to <i>96</i>
     * on error.
     * 
     * @param tran_amount
     *            Amount to be transferred in `tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in `tran_currency_code' units.
     * @param settle_amount
     *            Amount to be transferred in `settle_currency_code' units.
     * @param settle_fee
     *            Fee amount in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param to_account
     *            The account that is being credited.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void applyTransfer(double tran_amount, 
                              double tran_fee, 
                              double settle_amount, 
                              double settle_fee,
                              String tran_currency_code, 
                              String settle_currency_code,
                              IAccount to_account, 
                              String tran_type) 
    	throws SQLException
    {
        //
        // NULL is passed as the auth reference number since this is not
        // used in this flavour of the transaction
        applyTransferReqOrAdv(
            null,
            tran_amount, 
            tran_fee, 
            settle_amount, 
            settle_fee,
            tran_currency_code, 
            settle_currency_code, 
            to_account, 
            tran_type,
            false);
    }

    /**
     * Sets the goods and cash amounts of a reserved funds entry.
     * 
     * @param cn
     *            Pre-existing database connection.
     * @param auth_ref_nr
     *            Authorization Reference Identifier.
     * @param goods
     *            Goods amount in `currency_code' units.
     * @param cash
     *            Cash amount in `currency_code' units.
     * 
     * @throws SQLException
     *             From database access code.
     */
    private void modifyReservedFunds(Connection cn,
                                     String auth_ref_nr,
                                     double goods, 
                                     double cash)
        throws SQLException
    {
        CallableStatement stmt = null;

        try
        {
            stmt = cn.prepareCall("{call pb_reserved_funds_modify (?,?,?)}");
            stmt.setString(1, auth_ref_nr);
            stmt.setDouble(2, goods);
            stmt.setDouble(3, cash);
            stmt.execute();
        }
        finally
        {
            if (stmt != null) { stmt.close(); }
        }
    }

    /**
     * Reverses a credit. The difference between the approved and final
     * amounts, corrected by the approved and final fees, is subtracted from
     * the `ledger_balance' and, except for transaction types 21 and 24, from
     * the `available_balance'. An entry to decrease the amount is added to the
     * transaction log for the account. The `rsp_code' response code is set to
     * <i>00</i>, or to <i>96</i> on error.
     * 
     * @param tran_amount_approved
     *            Authorized amount in 'tran_currency_code' units.
     * @param tran_amount_final
     *            Final amount in 'tran_currency_code' units.
     * @param tran_fee_approved
     *            Authorized fee amount in 'tran_currency_code' units.
     * @param tran_fee_final
     *            Final fee amount in 'tran_currency_code' units.
     * @param settle_amount_approved
     *            Authorized amount in 'settle_currency_code' units.
     * @param settle_amount_final
     *            Final amount in 'settle_currency_code' units.
     * @param settle_fee_approved
     *            Authorized fee amount in 'settle_currency_code' units.
     * @param settle_fee_final
     *            Final fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void reverseCredit(double tran_amount_approved, 
                              double tran_amount_final,
                              double tran_fee_approved, 
                              double tran_fee_final,
                              double settle_amount_approved,
                              double settle_amount_final, 
                              double settle_fee_approved,
                              double settle_fee_final,
                              String tran_currency_code, 
                              String settle_currency_code,
                              String tran_type) 
    	throws SQLException
    {
        Connection cn = null;
        double tran_amount = 0.0, settle_amount = 0.0;
        double amount = 0.0, fee_approved = 0.0;
        double fee_final = 0.0, delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            //
            // calculate the difference between the approved amount and the
            // final amount
            tran_amount = (tran_amount_approved - tran_amount_final);
            settle_amount = (settle_amount_approved - settle_amount_final);

            // convert into this account's currency
            amount = convertAmount(
                        tran_amount,
                        tran_currency_code,
                        settle_amount,
                        settle_currency_code);
            
            //
            // convert into this account's currency
            // Note: the fee amounts are negated
            fee_approved = convertFeeAmount(
                                tran_fee_approved,
                                tran_currency_code,
                                settle_fee_approved,
                                settle_currency_code);
            fee_final = 
                convertFeeAmount(
                    tran_fee_final, 
                    tran_currency_code, 
                    settle_fee_final, 
                    settle_currency_code);

            //
            // calculate final delta amount to take from the account
            delta = amount - fee_approved + fee_final;

            //
            // subtract the delta amount from the ledger balance
            delta_ledger_balance -= delta;

            //
            // the available balance is not changed for tran types 21 and 24
            if (!tran_type.equals("21") && !tran_type.equals("24"))
            {
                delta_available_balance -= delta;
            }

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the decrease from the account
            addTransaction(cn, -delta, tran_type);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Reverses the velocities of a transaction without changing the balances
     * or logging a transaction. The fees are counted with the goods amounts
     * when a goods amount exists, otherwise with the cash amounts. The
     * `rsp_code' response code is set to <i>00</i>, or to <i>96</i> on error.
     * 
     * @param tran_goods_approved
     *            Authorized goods amount in 'tran_currency_code' units.
     * @param tran_goods_final
     *            Final goods amount in 'tran_currency_code' units.
     * @param tran_cash_approved
     *            Authorized cash amount in 'tran_currency_code' units.
     * @param tran_cash_final
     *            Final cash amount in 'tran_currency_code' units.
     * @param tran_fee_approved
     *            Authorized fee amount in 'tran_currency_code' units.
     * @param tran_fee_final
     *            Final fee amount in 'tran_currency_code' units.
     * @param settle_goods_approved
     *            Authorized goods amount in 'settle_currency_code' units.
     * @param settle_goods_final
     *            Final goods amount in 'settle_currency_code' units.
     * @param settle_cash_approved
     *            Authorized cash amount in 'settle_currency_code' units.
     * @param settle_cash_final
     *            Final cash amount in 'settle_currency_code' units.
     * @param settle_fee_approved
     *            Authorized fee amount in 'settle_currency_code' units.
     * @param settle_fee_final
     *            Final fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void reverseVelocity(double tran_goods_approved, 
                                double tran_goods_final,
                                double tran_cash_approved, 
                                double tran_cash_final,
                                double tran_fee_approved, 
                                double tran_fee_final,
                                double settle_goods_approved, 
                                double settle_goods_final,
                                double settle_cash_approved, 
                                double settle_cash_final,
                                double settle_fee_approved,
                                double settle_fee_final,
                                String tran_currency_code, 
                                String settle_currency_code)
    	throws SQLException
    {
        double goods_approved = 0.0, goods_final = 0.0;
        double cash_approved = 0.0, cash_final = 0.0;
        double fee_approved = 0.0, fee_final = 0.0, fee_goods_app = 0.0;
        double fee_cash_app = 0.0, fee_goods_final = 0.0, fee_cash_final = 0.0;
        Connection cn = null;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            goods_approved = 
                convertAmount(
                    tran_goods_approved,
                    tran_currency_code,
                    settle_goods_approved,
                    settle_currency_code);

            goods_final = 
                convertAmount(
                    tran_goods_final,
                    tran_currency_code,
                    settle_goods_final,
                    settle_currency_code);

            cash_approved = 
                convertAmount(
                    tran_cash_approved,
                    tran_currency_code,
                    settle_cash_approved,
                    settle_currency_code);
            cash_final = 
                convertAmount(
                    tran_cash_final,
                    tran_currency_code,
                    settle_cash_final,
                    settle_currency_code);
                    
            fee_approved = 
                convertFeeAmount(
                    tran_fee_approved,
                    tran_currency_code,
                    settle_fee_approved,
                    settle_currency_code);
            fee_final = 
                convertFeeAmount(
                    tran_fee_final,
                    tran_currency_code,
                    settle_fee_final,
                    settle_currency_code);

            //
            // the fee goes with the goods amount when one exists, otherwise
            // with the cash amount
            if (goods_approved > 0)
            {
                fee_goods_app = fee_approved;
            }
            else
            {
                fee_cash_app = fee_approved;
            }

            if (goods_final > 0)
            {
                fee_goods_final = fee_final;
            }
            else
            {
                fee_cash_final = fee_final;
            }

            reverseVelocity(
                goods_approved + fee_goods_app,
                goods_final + fee_goods_final,
                cash_approved + fee_cash_app,
                cash_final + fee_cash_final);

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Applies a debit for an actual financial transaction (see applyDebit).
     * 
     * @param auth_ref_nr
     *            Authorization Reference Identifier.
     * @param tran_goods
     *            Goods amount in 'tran_currency_code' units.
     * @param tran_cash
     *            Cash amount in 'tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in 'tran_currency_code' units.
     * @param settle_goods
     *            Goods amount in 'settle_currency_code' units.
     * @param settle_cash
     *            Cash amount in 'settle_currency_code' units.
     * @param settle_fee
     *            Fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * @param auth_id_rsp
     *            ISO 8583 DE38 of authorization or payment response.
     * @param merchant_type
     *            Identifier for the type of merchant.
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void applyDebitTran(String auth_ref_nr,
                               double tran_goods, 
                               double tran_cash, 
                               double tran_fee,
                               double settle_goods, 
                               double settle_cash, 
                               double settle_fee,
                               String tran_currency_code, 
                               String settle_currency_code,
                               String tran_type,
                               String auth_id_rsp,
                               String merchant_type)
    	throws SQLException
    {
        //
        // is_advice flag set false since this method is for the actual
        // financial transactions
        applyDebit(
            auth_ref_nr,
            tran_goods, 
            tran_cash, 
            tran_fee, 
            settle_goods, 
            settle_cash, 
            settle_fee, 
            tran_currency_code, 
            settle_currency_code, 
            tran_type,
            auth_id_rsp,
            merchant_type,
            false);
    }

    /**
     * Reverses a debit. The difference between the approved and final goods
     * and cash amounts, corrected by the approved and final fees, is added
     * back to the ledger and available balances and the velocities are
     * reversed. An entry to increase the amount is added to the transaction
     * log for the account. The `rsp_code' response code is set to <i>00</i>,
     * or to <i>96</i> on error.
     * 
     * @param tran_goods_approved
     *            Authorized goods amount in 'tran_currency_code' units.
     * @param tran_goods_final
     *            Final goods amount in 'tran_currency_code' units.
     * @param tran_cash_approved
     *            Authorized cash amount in 'tran_currency_code' units.
     * @param tran_cash_final
     *            Final cash amount in 'tran_currency_code' units.
     * @param tran_fee_approved
     *            Authorized fee amount in 'tran_currency_code' units.
     * @param tran_fee_final
     *            Final fee amount in 'tran_currency_code' units.
     * @param settle_goods_approved
     *            Authorized goods amount in 'settle_currency_code' units.
     * @param settle_goods_final
     *            Final goods amount in 'settle_currency_code' units.
     * @param settle_cash_approved
     *            Authorized cash amount in 'settle_currency_code' units.
     * @param settle_cash_final
     *            Final cash amount in 'settle_currency_code' units.
     * @param settle_fee_approved
     *            Authorized fee amount in 'settle_currency_code' units.
     * @param settle_fee_final
     *            Final fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param auth_id_rsp
     *            ISO 8583 DE38 of authorization or payment response.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * @throws SQLException
     *             From database access code.
     */
    public void reverseDebit(double tran_goods_approved, 
                             double tran_goods_final,
                             double tran_cash_approved, 
                             double tran_cash_final,
                             double tran_fee_approved, 
                             double tran_fee_final,
                             double settle_goods_approved, 
                             double settle_goods_final,
                             double settle_cash_approved, 
                             double settle_cash_final,
                             double settle_fee_approved,
                             double settle_fee_final,
                             String tran_currency_code, 
                             String settle_currency_code,
                             String auth_id_rsp,
                             String tran_type)
    	throws SQLException
    {
        Connection cn = null;
        double goods_approved = 0.0, goods_final = 0.0;
        double cash_approved = 0.0, cash_final = 0.0, amount = 0.0;
        double fee_approved = 0.0, fee_final = 0.0, delta = 0.0;
        double fee_goods_app = 0.0, fee_cash_app = 0.0, fee_goods_final = 0.0;
        double fee_cash_final = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            goods_approved = 
                convertAmount(
                    tran_goods_approved,
                    tran_currency_code,
                    settle_goods_approved,
                    settle_currency_code);

            goods_final = 
                convertAmount(
                    tran_goods_final,
                    tran_currency_code,
                    settle_goods_final,
                    settle_currency_code);

            cash_approved = 
                convertAmount(
                    tran_cash_approved,
                    tran_currency_code,
                    settle_cash_approved,
                    settle_currency_code);
            cash_final = 
                convertAmount(
                    tran_cash_final,
                    tran_currency_code,
                    settle_cash_final,
                    settle_currency_code);

            // note the fees are negated
            fee_approved = 
                convertFeeAmount(
                    tran_fee_approved,
                    tran_currency_code,
                    settle_fee_approved,
                    settle_currency_code);
            fee_final = 
                convertFeeAmount(
                    tran_fee_final,
                    tran_currency_code,
                    settle_fee_final,
                    settle_currency_code);

            //
            // the fee goes with the cash amount only for cash-only
            // transactions
            if (!(goods_approved > 0) && cash_approved != 0)
            {
                fee_cash_app = fee_approved;
                fee_cash_final = fee_final;
            }
            else
            {
                fee_goods_app = fee_approved;
                fee_goods_final = fee_final;
            }

            //
            // calculate final delta amount to add to balance
            amount = (goods_approved + cash_approved) - (goods_final + cash_final);
            delta = 
                amount + 
                    (fee_goods_app + fee_cash_app) - 
                    (fee_goods_final + fee_cash_final);

            reverseVelocity(
                goods_approved + fee_goods_app,
                goods_final + fee_goods_final,
                cash_approved + fee_cash_app,
                cash_final + fee_cash_final);

            //
            // when reversing add amount to the ledger balance and available balance
            delta_ledger_balance += delta;
            delta_available_balance += delta;

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the increase to the account
            addTransaction(cn, delta, tran_type);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Increases the consumed goods and cash amounts and their transaction
     * numbers for each positive amount.
     * 
     * @param goods
     *            Authorized goods amount in `currency_code' units.
     * @param cash
     *            Authorized cash amount in `currency_code' units.
     */
    private void increaseVelocity(double goods, 
                                  double cash)
    {
        // increase the goods amount and goods transactions
        if (goods > 0)
        {
            delta_goods_consumed += goods;
            delta_goods_nr_trans++;
        }

        //
        // increase the cash amount and cash transactions
        if (cash > 0)
        {
            delta_cash_consumed += cash;
            delta_cash_nr_trans++;
        }
    }

    /**
     * Deletes a reserved funds entry.
     * 
     * @param cn
     *            Pre-existing database connection.
     * @param auth_ref_nr
     *            Authorization Reference Identifier.
     * @param goods
     *            Goods amount in `currency_code' units.
     * @param cash
     *            Cash amount in `currency_code' units.
     * @param auth_id_rsp
     *            ISO 8583 DE38 of authorization or payment response.
     * @param merchant_type
     *            Identifier for the type of merchant.
     * 
     * @return Whether an entry was deleted.
     * 
     * @throws SQLException
     *             From database access code.
     */
    private boolean deleteReservedFunds(Connection cn,
                                        String auth_ref_nr,
                                        double goods, 
                                        double cash,
                                        String auth_id_rsp,
                                        String merchant_type)
        throws SQLException
    {
        CallableStatement stmt = null;
        boolean delete_an_entry = false;

        try
        {
            stmt = cn.prepareCall("{call pb_reserved_funds_delete (?,?,?,?,?,?,?)}");
            stmt.setString(1, auth_ref_nr);
            stmt.setDouble(2, goods);
            stmt.setDouble(3, cash);
            stmt.setString(4, auth_id_rsp);
            stmt.setString(5, merchant_type);                        
            stmt.setString(6, account_id);                        
            stmt.registerOutParameter(7, Types.INTEGER);
            stmt.execute();

            delete_an_entry = stmt.getInt(7) == 1;
           
        }
        finally
        {
            if (stmt != null) { stmt.close(); }
        }
        
        return delete_an_entry;
    }

    /**
     * Updates the main account database.
     * 
     * @param cn
     *            Pre-existing database connection.
     * 
     * @throws SQLException
     *             From database access code.
     */
    private void updateDb(Connection cn)
    	throws SQLException
    {
        CallableStatement stmt = null;

        //
        // prevent multiple threads from individually updating the
        // database for this account
        synchronized(db_mutexes)
        {
            while(db_mutexes.containsKey(db_mutex_key))
            {
                try { db_mutexes.wait(); }
                catch (InterruptedException e) { }
            }
            db_mutexes.put(db_mutex_key, db_mutex_key);
        }

        try
        {
            stmt = cn.prepareCall("{call pb_velocities_modify (?,?,?,?,?,?,?,?)}");
            stmt.setString(1, inst_id);
            stmt.setString(2, account_id);
            stmt.setDouble(3, delta_ledger_balance);
            stmt.setDouble(4, delta_available_balance);
            stmt.setDouble(5, delta_cash_consumed);
            stmt.setInt(6, delta_cash_nr_trans);
            stmt.setDouble(7, delta_goods_consumed);
            stmt.setInt(8, delta_goods_nr_trans);
            stmt.execute();
        }
        finally
        {
            synchronized(db_mutexes)
            {
                db_mutexes.remove(db_mutex_key);
                db_mutexes.notifyAll();
            }
            if (stmt != null) { stmt.close(); }
        }
    }

    /**
     * Returns account ledger balance in currency units.
     * 
     * @return Account ledger balance in `currency_code' units.
     */
    public double getLedgerBalance() 
    { 
    	//
        // include the changes made through this object
        return (ledger_balance + delta_ledger_balance); 
    }

    /**
     * Adds an entry for a debit or credit to the transaction log for the
     * account. If 'amount' is negative then this is a debit. Nothing is
     * logged for a zero amount.
     * 
     * @param cn
     *            Pre-existing database connection.
     * @param amount
     *            Amount to be logged in `currency_code' units.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * 
     * @throws SQLException
     *             From database access code.
     */
    private void addTransaction(Connection cn, 
                                double amount, 
                                String tran_type)
     	throws SQLException
    {
        if (amount == 0.0) { return; }

        CallableStatement stmt = null;
        DateTime date_time = new DateTime();

        try
        {
            stmt = cn.prepareCall("{call pb_trans_add (?,?,?,?,?,?)}");
            stmt.setString(1, inst_id);
            stmt.setString(2, account_id);
            stmt.setString(3, date_time.get("yyyyMMdd"));
            stmt.setString(4, date_time.get("HHmmss"));
            stmt.setString(5, tran_type);
            stmt.setDouble(6, amount);
            stmt.execute();
        }
        finally
        {
            if (stmt != null) { stmt.close(); }
        }
    }

    /**
     * Returns the authorization reserved amount for a given `auth_ref_nr'.
     * 
     * @param cn
     *            Pre-existing database connection.
     * @param auth_ref_nr
     *            Authorization Reference Identifier.
     * @param goods
     *            Provision for returning goods amount.
     * @param cash
     *            Provision for returning cash amount.
     * 
     * @throws SQLException
     *             From database access code.
     */
    private void getReservedFunds(Connection cn,
                                  String auth_ref_nr, 
                                  double[] goods, 
                                  double[] cash)
    	throws SQLException
    {
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = cn.prepareCall("{call pb_reserved_funds_get (?)}");
            stmt.setString(1, auth_ref_nr);
            if (stmt.execute())
            {
                rs = stmt.getResultSet();
                if (rs.next())
                {
                    goods[0] = rs.getDouble(1);
                    cash[0] = rs.getDouble(2);
                    return;
                }
            }
            goods[0] = 0.0;
            cash[0] = 0.0;
        }
        finally
        {
            if (rs != null) { rs.close(); }
            if (stmt != null) { stmt.close(); }
        }
    }

    /**
     * Converts an amount from the from currency to the account's
     * currency.
     * 
     * @param tran_amount
     *            The amount in transaction currency code units.
     * @param tran_currency_code
     *            The transaction currency code in ISO 8583 Currency Code form.
     * @param settle_amount
     *            The amount in settlement currency code units.
     * @param settle_currency_code
     *            The settlement currency code in ISO 8583 Currency Code form.
     * 
     * @return The converted amount in the units of the account's currency, as
     *         defined by the currency code.
     */
    public double convertAmount(double tran_amount, 
                                String tran_currency_code,
                                double settle_amount, 
                                String settle_currency_code) 
    	throws Exception
    {
        double amount = 0.0, rate = 0.0;

        if (tran_amount == 0.0 && settle_amount == 0.0) { return 0.0; }
        
        if (currency_code.equals(tran_currency_code)) { return tran_amount; }

        if (currency_code.equals(settle_currency_code)) { return settle_amount; }

        rate = Currency.getRate(settle_currency_code, currency_code);
        amount = Currency.convert(settle_amount, rate);
        
        return amount;
    }

    /**
     * Reverses an authorization. If a reserved funds entry exists for
     * `auth_ref_nr', it is deleted for a full reversal or set to the final
     * amounts for a partial reversal, and the velocities are reversed. The
     * balances are not changed. The `rsp_code' response code is set to
     * <i>00</i>, also when no entry exists, or to <i>96</i> on error.
     * 
     * @param auth_ref_nr
     *            Authorization Reference Identifier.
     * @param tran_goods_approved
     *            Authorized goods amount in 'tran_currency_code' units.
     * @param tran_goods_final
     *            Final goods amount in 'tran_currency_code' units.
     * @param tran_cash_approved
     *            Authorized cash amount in 'tran_currency_code' units.
     * @param tran_cash_final
     *            Final cash amount in 'tran_currency_code' units.
     * @param tran_fee_approved
     *            Authorized fee amount in 'tran_currency_code' units.
     * @param tran_fee_final
     *            Final fee amount in 'tran_currency_code' units.
     * @param settle_goods_approved
     *            Authorized goods amount in 'settle_currency_code' units.
     * @param settle_goods_final
     *            Final goods amount in 'settle_currency_code' units.
     * @param settle_cash_approved
     *            Authorized cash amount in 'settle_currency_code' units.
     * @param settle_cash_final
     *            Final cash amount in 'settle_currency_code' units.
     * @param settle_fee_approved
     *            Authorized fee amount in 'settle_currency_code' units.
     * @param settle_fee_final
     *            Final fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void reverseAuth(String auth_ref_nr,
                            double tran_goods_approved, 
                            double tran_goods_final,
                            double tran_cash_approved, 
                            double tran_cash_final,
                            double tran_fee_approved, 
                            double tran_fee_final,
                            double settle_goods_approved, 
                            double settle_goods_final,
                            double settle_cash_approved, 
                            double settle_cash_final,
                            double settle_fee_approved,
                            double settle_fee_final,
                            String tran_currency_code, 
                            String settle_currency_code)
    	throws SQLException
    {
        double goods[] = new double[1];
        double cash[] = new double[1];
        double goods_approved = 0.0, goods_final = 0.0;
        double cash_approved = 0.0, cash_final = 0.0;
        double fee_approved = 0.0, fee_final = 0.0;
        double fee_goods_app = 0.0, fee_cash_app = 0.0, fee_goods_final = 0.0;
        double fee_cash_final = 0.0;
        Connection cn = null;

        try
        {
            cn = JdbcUtils.getConnection();

            //
            // convert into this account's currency
            goods_approved = 
                convertAmount(
                    tran_goods_approved,
                    tran_currency_code,
                    settle_goods_approved,
                    settle_currency_code);
            goods_final = 
                convertAmount(
                    tran_goods_final,
                    tran_currency_code,
                    settle_goods_final,
                    settle_currency_code);

            cash_approved = 
                convertAmount(
                    tran_cash_approved,
                    tran_currency_code,
                    settle_cash_approved,
                    settle_currency_code);
            cash_final = 
                convertAmount(
                    tran_cash_final,
                    tran_currency_code,
                    settle_cash_final,
                    settle_currency_code);
           
            //
            // convert into this account's currency
            // Note: the fee amounts are negated
            fee_approved = 
                convertFeeAmount(
                    tran_fee_approved,
                    tran_currency_code,
                    settle_fee_approved,
                    settle_currency_code);
            fee_final = 
                convertFeeAmount(
                    tran_fee_final,
                    tran_currency_code,
                    settle_fee_final,
                    settle_currency_code);

            //
            // get the reserved amount for the current authorization
            getReservedFunds(cn, auth_ref_nr, goods, cash);
            if (goods[0] == 0.0 && cash[0] == 0.0)
            {
                //
                // no reserved funds entry exists, report success anyway
                rsp_code = "00";
                return;
            }

            //
            // the fee goes with the goods amount when one exists, otherwise
            // with the cash amount
            if (goods_approved > 0)
            {
                fee_goods_app = fee_approved;
            }
            else
            {
                fee_cash_app = fee_approved;
            }

            if (goods_final > 0)
            {
                fee_goods_final = fee_final;
            }
            else
            {
                fee_cash_final = fee_final;
            }

            //
            // delete the entry from the reserve fund table if its a full
            // reversal
            if ((goods_final + cash_final) == 0.0)
            {
                //
                // delete the entry from the reserve fund table
                deleteReservedFunds(
                    cn,
                    auth_ref_nr, 
                    goods_approved + fee_goods_app,
                    cash_approved + fee_cash_app,
                    null,
                    null);
            }
            else // set the reserved amount to the final amount
            {
                modifyReservedFunds(
                    cn,
                    auth_ref_nr,
                    goods_final + fee_goods_final,
                    cash_final + fee_cash_final);
            }

            reverseVelocity(
                goods_approved + fee_goods_app,
                goods_final + fee_goods_final,
                cash_approved + fee_cash_app,
                cash_final + fee_cash_final);

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // reload the total reserved amount
            getReservedAmountTotal(cn);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Reverses a transfer authorization. If a reserved funds entry exists for
     * `auth_ref_nr', it is deleted for a full reversal or set to the final
     * amounts for a partial reversal. The velocities and balances are not
     * changed. The `rsp_code' response code is set to <i>00</i>, also when no
     * entry exists, or to <i>96</i> on error.
     * 
     * @param auth_ref_nr
     *            Authorization Reference Identifier.
     * @param tran_goods_approved
     *            Authorized goods amount in 'tran_currency_code' units.
     * @param tran_goods_final
     *            Final goods amount in 'tran_currency_code' units.
     * @param tran_cash_approved
     *            Authorized cash amount in 'tran_currency_code' units.
     * @param tran_cash_final
     *            Final cash amount in 'tran_currency_code' units.
     * @param tran_fee_approved
     *            Authorized fee amount in 'tran_currency_code' units.
     * @param tran_fee_final
     *            Final fee amount in 'tran_currency_code' units.
     * @param settle_goods_approved
     *            Authorized goods amount in 'settle_currency_code' units.
     * @param settle_goods_final
     *            Final goods amount in 'settle_currency_code' units.
     * @param settle_cash_approved
     *            Authorized cash amount in 'settle_currency_code' units.
     * @param settle_cash_final
     *            Final cash amount in 'settle_currency_code' units.
     * @param settle_fee_approved
     *            Authorized fee amount in 'settle_currency_code' units.
     * @param settle_fee_final
     *            Final fee amount in 'settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void reverseTransferAuth(String auth_ref_nr,
                                    double tran_goods_approved, 
                                    double tran_goods_final,
                                    double tran_cash_approved, 
                                    double tran_cash_final,
                                    double tran_fee_approved, 
                                    double tran_fee_final,
                                    double settle_goods_approved, 
                                    double settle_goods_final,
                                    double settle_cash_approved, 
                                    double settle_cash_final,
                                    double settle_fee_approved,
                                    double settle_fee_final,
                                    String tran_currency_code, 
                                    String settle_currency_code)
    	throws SQLException
    {
        double goods[] = new double[1], cash[] = new double[1];
        double goods_approved = 0.0, goods_final = 0.0;
        double cash_approved = 0.0, cash_final = 0.0;
        double fee_approved = 0.0, fee_final = 0.0, fee_goods_app = 0.0;
        double fee_cash_app = 0.0, fee_goods_final = 0.0, fee_cash_final = 0.0;
        Connection cn = null;

        try
        {
            cn = JdbcUtils.getConnection();

            //
            // convert into this account's currency
            goods_approved = 
                convertAmount(
                    tran_goods_approved,
                    tran_currency_code,
                    settle_goods_approved,
                    settle_currency_code);
            goods_final = 
                convertAmount(
                    tran_goods_final,
                    tran_currency_code,
                    settle_goods_final,
                    settle_currency_code);

            cash_approved = 
                convertAmount(
                    tran_cash_approved,
                    tran_currency_code,
                    settle_cash_approved,
                    settle_currency_code);
            cash_final = 
                convertAmount(
                    tran_cash_final,
                    tran_currency_code,
                    settle_cash_final,
                    settle_currency_code);
           
            //
            // convert into this account's currency
            // Note: the fee amounts are negated
            fee_approved = 
                convertFeeAmount(
                    tran_fee_approved,
                    tran_currency_code,
                    settle_fee_approved,
                    settle_currency_code);
            fee_final = 
                convertFeeAmount(
                    tran_fee_final,
                    tran_currency_code,
                    settle_fee_final,
                    settle_currency_code);

            //
            // get the reserved amount for the current authorization
            getReservedFunds(cn, auth_ref_nr, goods, cash);
            if (goods[0] == 0.0 && cash[0] == 0.0)
            {
                //
                // no reserved funds entry exists, report success anyway
                rsp_code = "00";
                return;
            }

            //
            // the fee goes with the goods amount when one exists, otherwise
            // with the cash amount
            if (goods_approved > 0)
            {
                fee_goods_app = fee_approved;
            }
            else
            {
                fee_cash_app = fee_approved;
            }

            if (goods_final > 0)
            {
                fee_goods_final = fee_final;
            }
            else
            {
                fee_cash_final = fee_final;
            }

            //
            // delete the entry from the reserve fund table if its a full
            // reversal
            if ((goods_final + cash_final) == 0.0)
            {
                //
                // delete the entry from the reserve fund table
                deleteReservedFunds(
                    cn,
                    auth_ref_nr, 
                    goods_approved + fee_goods_app,
                    cash_approved + fee_cash_app,
                    null,
                    null);
            }
            else // set the reserved amount to the final amount
            {
                modifyReservedFunds(
                    cn,
                    auth_ref_nr,
                    goods_final + fee_goods_final,
                    cash_final + fee_cash_final);
            }

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // reload the total reserved amount
            getReservedAmountTotal(cn);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Sets the reserved_amount instance variable to the total reserved for
     * this account, or to zero when none is found.
     * 
     * @param cn
     *            Pre-existing database connection.
     * 
     * @throws SQLException
     *             From database access code.
     */
    private void getReservedAmountTotal(Connection cn)
    	throws SQLException
    {
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = cn.prepareCall("{call pb_reserved_funds_get_total (?,?)}");
            stmt.setString(1, inst_id);
            stmt.setString(2, account_id);
            if (stmt.execute())
            {
                rs = stmt.getResultSet();
                if (rs.next()) { reserved_amount = rs.getDouble(1); return; }
            }
            reserved_amount = 0.0;
        }
        finally
        {
            if (rs != null) { rs.close(); }
            if (stmt != null) { stmt.close(); }
        }
    }

    /**
     * Tests to determine if sufficient funds are available in the account to
     * support the requested transaction amount. Sets the `rsp_code' response
     * code to <i>51</i> (Insufficient Funds) if the requested amount exceeds
     * the available amount. Sets the `rsp_code' response code to <i>00</i>
     * (Approved or Completed Successfully) if sufficient funds are available.
     * 
     * @param amount
     *            Amount to compare to available amount in `currency_code' units.
     */
    private void checkFundsAvailable(double amount)
    {
        if (amount <= getAvailableAmount())
        {
            rsp_code = "00"; // ok
        }
        else
        {
            rsp_code = "51";
        }
    }

    /**
     * Calculates the amount available, less the reserved amount.
     * 
     * @return Amount available in `currency_code' units.
     */
    public double getAvailableAmount()
    {
        return available_balance + delta_available_balance - reserved_amount;
    }

    /**
     * Converts a fee amount from the from currency to the account's
     * currency. Unlike convertAmount, the converted amount is negated.
     * 
     * @param tran_amount
     *            The amount in transaction currency code units.
     * @param tran_currency_code
     *            The transaction currency code in ISO 8583 Currency Code form.
     * @param settle_amount
     *            The amount in settlement currency code units.
     * @param settle_currency_code
     *            The settlement currency code in ISO 8583 currency code form.
     * 
     * @return The negated converted amount in the units of the account's
     *         currency, as defined by the currency code.
     */
    public double convertFeeAmount(double tran_amount, 
                                   String tran_currency_code,
                                   double settle_amount, 
                                   String settle_currency_code)
    	throws Exception
    {
        return -(convertAmount(
			        tran_amount,
			        tran_currency_code,
			        settle_amount,
			        settle_currency_code));
    }

    /**
     * Authorizes the goods and cash amounts if no velocity limits or
     * available balance limits are exceeded. The velocity is increased and a
     * reserved funds entry is added; the balances are not changed. The
     * `rsp_code' response code is set to either the appropriate limit
     * exceeded response code, to <i>00</i>, or to <i>96</i> on error.
     * 
     * @param auth_ref_nr 
     *            Authorization Reference Identifier.
     * @param tran_goods 
     *            Goods amount in `tran_currency_code' units.
     * @param tran_cash 
     *            Cash amount in `tran_currency_code' units.
     * @param tran_fee 
     *            Fee amount in `tran_currency_code' units.
     * @param settle_goods 
     *            Goods amount in `settle_currency_code' units.
     * @param settle_cash 
     *            Cash amount in `settle_currency_code' units.
     * @param settle_fee 
     *            Fee amount in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param auth_life_cycle
     *            Life cycle of the authorization (see addReservedFunds).
     * @param auth_id_rsp
     *            ISO 8583 DE38 of authorization or payment response.
     * @param merchant_type
     *            Identifier for the type of merchant.
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void authorizeOnly(String auth_ref_nr,
                              double tran_goods, 
                              double tran_cash, 
                              double tran_fee,
                              double settle_goods, 
                              double settle_cash, 
                              double settle_fee,
                              String tran_currency_code, 
                              String settle_currency_code,
                              String auth_life_cycle,
                              String auth_id_rsp,
                              String merchant_type)
    	throws SQLException
    {
        Connection cn = null;
        double goods = 0.0, cash = 0.0, fee = 0.0, amount = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            goods = convertAmount(
                       tran_goods,
                       tran_currency_code,
                       settle_goods,
                       settle_currency_code);
            cash = convertAmount(
                      tran_cash,
                      tran_currency_code,
                      settle_cash,
                      settle_currency_code);
            fee = convertFeeAmount(
                        tran_fee,
                        tran_currency_code,
                        settle_fee,
                        settle_currency_code);

            //
            // adds the fee to the goods amount if one exists, otherwise to
            // the cash amount
            if (goods > 0) { goods += fee; } else { cash += fee; }
            amount = goods + cash;

            //
            // make sure goods amount does not exceed any limits
            checkVelocity(goods, cash);
            if (!rsp_code.equals("00")) { return; }

            //
            // make sure sufficient funds are available in the account
            checkFundsAvailable(amount);
            if (rsp_code.equals("00"))
            {
                //
                // increase the velocities
                increaseVelocity(goods, cash);

                //
                // add the reserved amount to reserved funds table
                addReservedFunds(
                    cn,
                    auth_ref_nr, 
                    goods,
                    cash,
                    auth_id_rsp,
                    merchant_type,
                    auth_life_cycle);

                //
                // Note the transaction mutex will be held only while this is updated
                updateDb(cn);

                //
                // set the response code to indicate success
                rsp_code = "00";

                JdbcUtils.commitAndClose(cn);
            }
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Takes the approved goods and cash amounts off the consumed velocities
     * and adds the final amounts back. A full reversal also decrements the
     * transaction number. Neither the consumed amounts nor the transaction
     * numbers go below zero.
     * 
     * @param goods_approved 
     *            Authorized goods amount in `currency_code' units.
     * @param goods_final 
     *            Final goods amount in `currency_code' units.
     * @param cash_approved 
     *            Authorized cash amount in `currency_code' units.
     * @param cash_final 
     *            Final cash amount in `currency_code' units.
     */
    private void reverseVelocity(double goods_approved, 
                                 double goods_final,
                                 double cash_approved,
                                 double cash_final)
    {
        // decrease the goods amount and goods transactions
        if (goods_approved > 0)
        {
            delta_goods_consumed -= goods_approved;
            delta_goods_consumed += goods_final;
            if (goods_final == 0) { delta_goods_nr_trans--; }

            //
            // cannot decrease the goods amount or transactions to less than 0
            if (goods_consumed + delta_goods_consumed <= 0 || 
                goods_nr_trans + delta_goods_nr_trans <= 0)
            {
                delta_goods_consumed = -goods_consumed;
                delta_goods_nr_trans = -goods_nr_trans;
            }
        }

        //
        // do the same for the cash amount
        if (cash_approved > 0)
        {
            delta_cash_consumed -= cash_approved;
            delta_cash_consumed += cash_final;
            if (cash_final == 0) { delta_cash_nr_trans--; }

            //
            // cannot decrease the cash amount or transactions to less than 0
            if (cash_consumed + delta_cash_consumed <= 0 || 
                cash_nr_trans + delta_cash_nr_trans <= 0)
            {
                delta_cash_consumed = -cash_consumed;
                delta_cash_nr_trans = -cash_nr_trans;
            }
        }
    }

    /**
     * Applies a debit advice (see applyDebit).
     * 
     * @param auth_ref_nr
     *            Authorization Reference Identifier.
     * @param tran_goods
     *            Goods amount in `tran_currency_code' units.
     * @param tran_cash
     *            Cash amount in `tran_currency_code' units.
     * @param tran_fee
     *            Fee amount in `tran_currency_code' units.
     * @param settle_goods
     *            Goods amount in `settle_currency_code' units.
     * @param settle_cash
     *            Cash amount in `settle_currency_code' units.
     * @param settle_fee
     *            Fee amount in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param tran_type
     *            Transaction type identifier (e.g., from ISO 8583 DE3).
     * @param auth_id_rsp
     *            ISO 8583 DE38 of authorization or payment response.
     * @param merchant_type
     *            Identifier for the type of merchant.
     * 
     * @throws SQLException
     *             From database access code.
     */
    public void applyDebitAdvice(String auth_ref_nr,
                                 double tran_goods, 
                                 double tran_cash, 
                                 double tran_fee,
                                 double settle_goods, 
                                 double settle_cash, 
                                 double settle_fee,
                                 String tran_currency_code, 
                                 String settle_currency_code,
                                 String tran_type,
                                 String auth_id_rsp,
                                 String merchant_type)
    	throws SQLException
    {
        //
        // is_advice flag set true since this method is for handling advices
        applyDebit(
            auth_ref_nr,
            tran_goods, 
            tran_cash, 
            tran_fee, 
            settle_goods, 
            settle_cash, 
            settle_fee, 
            tran_currency_code, 
            settle_currency_code, 
            tran_type,
            auth_id_rsp,
            merchant_type,
            true);
    }

    /**
     * Returns a concatenation of account information for this account.
     * 
     * @return A concatenation of account information for this account.
     */
    public String getAccountDescription()
    {
    	return 
    	(
            Convert.setLength(
                account_id, 
                28,
                true) + 
    	 	account_type +
            currency_code +
            Iso8583.Sign.get(ledger_balance) + 
            Convert.fromDoubleToString(
                ledger_balance, 
                12)
        );
    }

    /**
     * Returns a Hashtable object for describing this account.
     * 
     * @return A Hashtable object for describing this account.
     */
    public Hashtable getStructAccountDescription()
   {
        Hashtable description = new Hashtable();

        description.put("AccountId", Convert.setLength(account_id, 28, true));
        description.put("AccountType", account_type);
        description.put("AvailableBalance", (
            Iso8583.Sign.get(available_balance) +
            Convert.fromDoubleToString(
                available_balance, 12)));
        description.put("CurrencyCode", currency_code);
        description.put("LedgerBalance", (
            Iso8583.Sign.get(ledger_balance) +
            Convert.fromDoubleToString(
                ledger_balance, 12)));

        return description;
    }

    /**
     * Records an authorization without checking velocity or available
     * balance limits. The velocity is increased and a reserved funds entry is
     * added. The `rsp_code' response code is set to <i>00</i>, or to
     * <i>96</i> on error.
     * 
     * @param auth_ref_nr 
     *            Authorization Reference Identifier.
     * @param tran_goods 
     *            Goods amount in `tran_currency_code' units.
     * @param tran_cash 
     *            Cash amount in `tran_currency_code' units.
     * @param tran_fee 
     *            Fee amount in `tran_currency_code' units.
     * @param settle_goods 
     *            Goods amount in `settle_currency_code' units.
     * @param settle_cash 
     *            Cash amount in `settle_currency_code' units.
     * @param settle_fee 
     *            Fee amount in `settle_currency_code' units.
     * @param tran_currency_code
     *            Transaction currency code in ISO 8583 Currency Code form.
     * @param settle_currency_code
     *            Settlement currency code in ISO 8583 Currency Code form.
     * @param auth_life_cycle
     *            Life cycle of the authorization (see addReservedFunds).
     * @param auth_id_rsp
     *            ISO 8583 DE38 of authorization or payment response.
     * @param merchant_type
     *            Identifier for the type of merchant.
     * 
     * @throws Exception
     *             Declared; errors are recorded instead.
     */
    public void recordAuth(String auth_ref_nr,
                           double tran_goods, 
                           double tran_cash, 
                           double tran_fee,
                           double settle_goods, 
                           double settle_cash, 
                           double settle_fee,
                           String tran_currency_code, 
                           String settle_currency_code,
                           String auth_life_cycle,
                           String auth_id_rsp,
                           String merchant_type)
    	throws Exception
    {
        Connection cn = null;
        double goods = 0.0, cash = 0.0, fee = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();

            // convert into this account's currency
            goods = convertAmount(
                          tran_goods,
                          tran_currency_code,
                          settle_goods,
                          settle_currency_code);
            cash = convertAmount(
                         tran_cash,
                         tran_currency_code,
                         settle_cash,
                         settle_currency_code);
            fee = convertFeeAmount(
                           tran_fee,
                           tran_currency_code,
                           settle_fee,
                           settle_currency_code);

            //
            // adds the fee to the goods amount if one exists, otherwise to
            // the cash amount
            if (goods > 0) { goods += fee; } else { cash += fee; }

            //
            // increase the velocities
            increaseVelocity(goods, cash);

            //
            // add the reserve amount to reserve funds in table
            addReservedFunds(
                cn,
                auth_ref_nr,
                goods,
                cash,
                auth_id_rsp,
                merchant_type,
                auth_life_cycle);

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /*
     * Constructors
     */

    /*
     * This class cannot be instantiated outside the core.card package
     */
    Account() { return; }

    /**
     * Loads the account from the database.
     * 
     * @param pan
     *            Primary account number.
     * @param seq_nr
     *            Card sequence number.
     * @param inst_id
     *            Institution identifier.
     * @param account_type
     *            Account type; the stored account type is used instead.
     * @param account_id
     *            Account id.
     * 
     * @return Whether the account was found and loaded.
     * 
     * @throws SQLException
     *             From database access code.
     */
    boolean init(String pan,
                 String seq_nr,
                 String inst_id,
                 String account_type,
                 String account_id)
    	throws SQLException
    {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();

            stmt = cn.prepareCall("{call pb_accounts_get (?,?)}");
            stmt.setString(1, inst_id);
            stmt.setString(2, account_id);
            if (!stmt.execute()) { return false; }

            rs = stmt.getResultSet();
            if (!rs.next()) { return false; }

            this.pan = pan;
            this.seq_nr = seq_nr;
            this.inst_id = inst_id;
            this.account_id = account_id;
            this.account_type = rs.getString(1);
            currency_code = rs.getString(2);
            ledger_balance = rs.getDouble(3);
            available_balance = rs.getDouble(4);
            cash_limit = rs.getDouble(5);
            cash_consumed = rs.getDouble(6);
            cash_max_nr_trans = rs.getInt(7);
            cash_nr_trans = rs.getInt(8);
            goods_limit = rs.getDouble(9);
            goods_consumed = rs.getDouble(10);
            goods_max_nr_trans = rs.getInt(11);
            goods_nr_trans = rs.getInt(12);
            db_mutex_key = this.inst_id + ":" + this.account_id;

            //
            // load the total reserved amount
            getReservedAmountTotal(cn);

            JdbcUtils.commitAndClose(cn, stmt, rs);
            return true;
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            return false;
        }
        finally
        {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }

    /**
     * Returns the currency code in ISO 8583 Currency Code form.
     * 
     * @return The currency code.
     */
    public String getCurrencyCode() 
    { 
        return currency_code; 
    }

    /**
     * Records a transfer authorization by adding a reserved funds entry for
     * the amounts including the fee. The velocities and balances are not
     * changed. The `rsp_code' response code is set to <i>00</i>, or to
     * <i>96</i> on error.
     */
    public void recordTransferAuth(String auth_ref_nr,
                                   double tran_goods, 
                                   double tran_cash, 
                                   double tran_fee,
                                   double settle_goods, 
                                   double settle_cash, 
                                   double settle_fee,
                                   String tran_currency_code, 
                                   String settle_currency_code,
                                   String auth_life_cycle,
                                   String auth_id_rsp,
                                   String merchant_type)
    	throws Exception
    {
        Connection cn = null;
        double goods = 0.0, cash = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();

            //
            // apply the fees to either goods or cash amounts
            if (tran_goods > 0)
            {
                tran_goods -= tran_fee;
                settle_goods -= settle_fee;
            }
            else
            {
                tran_cash -= tran_fee;
                settle_cash -= settle_fee;
            }

            // convert into this account's currency
            goods = convertAmount(
                            tran_goods,
                            tran_currency_code,
                            settle_goods,
                            settle_currency_code);
            cash = convertAmount(
                           tran_cash,
                           tran_currency_code,
                           settle_cash,
                           settle_currency_code);
       
            //
            // add the reserve amount to reserved funds table
            addReservedFunds(
                cn,
                auth_ref_nr,
                goods,
                cash,
                auth_id_rsp,
                merchant_type,
                auth_life_cycle);

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Reverses a transfer. The difference between the approved and final
     * amounts, corrected by the fees, is added back to this account, and the
     * amount is taken from the previous to account when there is one. The
     * `rsp_code' response code is set to <i>00</i>, or to <i>96</i> on error.
     */
    public void reverseTransfer(double tran_amount_approved, 
                                double tran_amount_final,
                                double tran_fee_approved, 
                                double tran_fee_final,
                                double settle_amount_approved,
                                double settle_amount_final, 
                                double settle_fee_approved,
                                double settle_fee_final,
                                String tran_currency_code, 
                                String settle_currency_code,
                                IAccount previous_to_account, 
                                String tran_type) 
    	throws SQLException
    {
        Connection cn = null;
        double tran_amount = 0.0, settle_amount = 0.0, amount = 0.0;
        double fee_approved = 0.0, fee_final = 0.0, delta = 0.0;
        
        try
        {
            cn = JdbcUtils.getConnection();
            
            // calculate the different between approved and final amounts
            tran_amount = (tran_amount_approved - tran_amount_final);
            settle_amount = (settle_amount_approved - settle_amount_final);

            // convert into this account's currency
            amount = convertAmount(
                       tran_amount,
                       tran_currency_code,
                       settle_amount,
                       settle_currency_code);

            //
            // convert into this account's currency
            // Note: the fee amounts are negated
            fee_approved = convertFeeAmount(
                                tran_fee_approved,
                                tran_currency_code,
                                settle_fee_approved,
                                settle_currency_code);
            fee_final = 
                convertFeeAmount(
                    tran_fee_final, 
                    tran_currency_code, 
                    settle_fee_final, 
                    settle_currency_code);

            //
            // calculate delta amount to add back to this account
            delta = amount + fee_approved - fee_final;

            //
            // take the amount from the previous to account and add the delta
            // to this account
            if (previous_to_account != null)
            {
                ((Account)previous_to_account).delta_ledger_balance -= amount;
                ((Account)previous_to_account).delta_available_balance -= amount;
            }
            delta_ledger_balance += delta;
            delta_available_balance += delta;

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the increase to this account
            addTransaction(cn, delta, tran_type);

            //
            // the previous to account may be null
            if (previous_to_account != null)
            {
                ((Account)previous_to_account).updateDb(cn);
                ((Account)previous_to_account).addTransaction(cn, -amount, tran_type);
            }

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }

    /**
     * Transfers the amount from this account, together with the fee, to
     * `to_account' when there is one. For advices the matching reserved funds
     * entry is deleted. The `rsp_code' response code is set to <i>00</i>, or
     * to <i>96</i> on error.
     */
    public void applyTransferReqOrAdv(String auth_ref_nr,
                                      double tran_amount, 
                                      double tran_fee, 
                                      double settle_amount, 
                                      double settle_fee,
                                      String tran_currency_code, 
                                      String settle_currency_code,
                                      IAccount to_account, 
                                      String tran_type,
                                      boolean is_advice)
    	throws SQLException
    {
        Connection cn = null;
        double amount = 0.0;
        double fee = 0.0;
        double delta = 0.0;

        try
        {
            cn = JdbcUtils.getConnection();
            
            // convert into this account's currency
            amount = convertAmount(tran_amount, tran_currency_code, settle_amount, settle_currency_code);
            fee = convertFeeAmount(tran_fee, tran_currency_code, settle_fee, settle_currency_code);
            delta = amount + fee;

            //
            // subtract the deltas from the actual amount and available balance
            delta_ledger_balance -= delta;
            delta_available_balance -= delta;

            //
            // add the deltas to the to_account's actual amount and available 
            // balances
            if (to_account != null)
            {
                ((Account)to_account).delta_ledger_balance += amount;
                ((Account)to_account).delta_available_balance += amount;
            }

            //
            // apply the entry to the reserved amount
            if (is_advice)
            {
                deleteReservedFunds(cn, auth_ref_nr, 0, amount, null, null);
            }

            //
            // Note the transaction mutex will be held only while this is updated
            updateDb(cn);

            //
            // log the decrease from the account
            addTransaction(cn, -delta, tran_type);

            //
            // to_account may be null
            if (to_account != null)
            {
                ((Account)to_account).updateDb(cn);
                ((Account)to_account).addTransaction(cn, amount, tran_type);
            }

            //
            // set the response code to indicate success
            rsp_code = "00";

            JdbcUtils.commitAndClose(cn);
        }
        catch (Throwable th)
        {
            EventRecorder.recordEvent(th);
            rsp_code = "96";
        }
        finally
        {
            JdbcUtils.cleanup(cn);
        }
    }
}
