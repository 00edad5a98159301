/*
 * Caches, in one shared instance, the totals groups that a stored procedure lists under six
 * categories: fleet and consumer groups per card brand, other fleet groups, and a group set for a
 * fuel-sale check. Each classifier looks up the message's routing totals group in one or more of
 * these tables. isFuelTransaction instead tests fixed fields of the message itself. getInstance
 * loads the tables on first use, and resync rebuilds them from the database. Both read and write
 * the static self.
 */
package belvidor.visabase12;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;

public class FleetCards
{
  /**
   * Set only after a load succeeds. Stays null until getInstance completes once.
   */
  public static FleetCards self = null;

  public Hashtable mastercard_fleetcards = new Hashtable();
  public Hashtable visa_fleetcards = new Hashtable();
  public Hashtable other_fleetcards = new Hashtable();
  public Hashtable mastercard_consumer = new Hashtable();
  public Hashtable visa_consumer = new Hashtable();
  public Hashtable rtc = new Hashtable();

  public boolean isFuelTransaction(Iso8583Post msg_from_tranmgr) throws XBelvidor
  {
    // Each test below returns false at the first mismatch. A fuel sale needs transaction type
    // "00", field 18 "5542", PAN entry mode 90, 91 or 05, terminal type 17 or 07, and terminal
    // operator "0". Example: entry mode "05" with terminal type "07" and operator "0" passes.
    if (!"00".equals(msg_from_tranmgr.getProcessingCode().getTranType()))
    {
      return false;
    }

    if (!"5542".equals(msg_from_tranmgr.getField(18))) {
      return false;
    }
    String pan_entry_mode = msg_from_tranmgr.getPosEntryMode().getPanEntryMode();
    if ((!"90".equals(pan_entry_mode)) && (!"91".equals(pan_entry_mode)) && 
      (!"05".equals(pan_entry_mode))) {
      return false;
    }

    String terminal_type = msg_from_tranmgr.getPosDataCode().getTerminalType();
    if ((!"17".equals(terminal_type)) && (!"07".equals(terminal_type))) {
      return false;
    }
    String terminal_operator = msg_from_tranmgr.getPosDataCode().getTerminalOperator();
    if (!"0".equals(terminal_operator)) {
      return false;
    }
    return true;
  }

  public boolean isRTCTransaction(Iso8583Post msg_from_tranmgr)
    throws XBelvidor
  {
    // Both the totals group membership and every fuel-sale condition must hold. The cheaper table
    // lookup runs first.
    return (this.rtc.containsKey(msg_from_tranmgr.getRoutingInfo().getTotalsGroup())) && 
      (isFuelTransaction(msg_from_tranmgr));
  }

  public boolean isMasterCardTransaction(Iso8583Post msg_from_tranmgr) throws XBelvidor
  {
    return (isMasterCardFleetCard(msg_from_tranmgr)) || (isMasterCardConsumerTransaction(msg_from_tranmgr));
  }

  public boolean isVisaTransaction(Iso8583Post msg_from_tranmgr) throws XBelvidor {
    return (isVisaFleetCard(msg_from_tranmgr)) || (isVisaConsumerTransaction(msg_from_tranmgr));
  }

  public static void resync() throws SQLException
  {
    // Dereferences self, so getInstance must have succeeded first or this throws
    // NullPointerException. The tables are emptied before reloading. If init then throws, the
    // instance keeps only the rows read before the failure.
    self.mastercard_fleetcards = new Hashtable();
    self.visa_fleetcards = new Hashtable();
    self.other_fleetcards = new Hashtable();
    self.mastercard_consumer = new Hashtable();
    self.visa_consumer = new Hashtable();
    self.rtc = new Hashtable();

    self.init();
  }
  FleetCards() {
  }
  public boolean isMasterCardFleetCard(Iso8583Post msg_from_tranmgr) throws XBelvidor {
    return this.mastercard_fleetcards.containsKey(msg_from_tranmgr.getRoutingInfo().getTotalsGroup());
  }
  public boolean isVisaFleetCard(Iso8583Post msg_from_tranmgr) throws XBelvidor {
    return this.visa_fleetcards.containsKey(msg_from_tranmgr.getRoutingInfo().getTotalsGroup());
  }
  public boolean isOtherFleetCard(Iso8583Post msg_from_tranmgr) throws XBelvidor {
    return this.other_fleetcards.containsKey(msg_from_tranmgr.getRoutingInfo().getTotalsGroup());
  }
  public boolean isMasterCardConsumerTransaction(Iso8583Post msg_from_tranmgr) throws XBelvidor {
    return this.mastercard_consumer.containsKey(msg_from_tranmgr.getRoutingInfo().getTotalsGroup());
  }
  public boolean isVisaConsumerTransaction(Iso8583Post msg_from_tranmgr) throws XBelvidor {
    return this.visa_consumer.containsKey(msg_from_tranmgr.getRoutingInfo().getTotalsGroup());
  }
  public boolean isFleetCard(Iso8583Post msg_from_tranmgr) throws XBelvidor {
    // Covers all three fleet tables. isMasterCardTransaction and isVisaTransaction instead combine
    // one brand's fleet and consumer tables.
    return (isMasterCardFleetCard(msg_from_tranmgr)) || 
      (isVisaFleetCard(msg_from_tranmgr)) || 
      (isOtherFleetCard(msg_from_tranmgr));
  }

  public boolean isConsumerTransaction(Iso8583Post msg_from_tranmgr)
    throws XBelvidor
  {
    return (isMasterCardConsumerTransaction(msg_from_tranmgr)) || 
      (isVisaConsumerTransaction(msg_from_tranmgr));
  }

  void init() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    try
    {
      cn = JdbcUtils.getConnection();

      // Each row gives a category in column 1 and a totals group in column 2. Only membership
      // matters, so the group is stored as both key and value.
      stmt = cn.prepareCall("{call visabase12_retrieve_fleetcard_totals_groups}");
      rs = stmt.executeQuery();
      while (rs.next()) {
        String fleetcard_group = rs.getString(1);
        String totals_group = rs.getString(2);
        // A row whose category matches none of the six names is skipped. A group listed under
        // several categories goes into each matching table, and a repeated row simply overwrites
        // itself.
        if ("FLEET:MASTERCARD".equals(fleetcard_group))
        {
          this.mastercard_fleetcards.put(totals_group, totals_group);
        }
        else if ("FLEET:VISA".equals(fleetcard_group))
        {
          this.visa_fleetcards.put(totals_group, totals_group);
        }
        else if ("CONSUMER:MASTERCARD".equals(fleetcard_group))
        {
          this.mastercard_consumer.put(totals_group, totals_group);
        }
        else if ("CONSUMER:VISA".equals(fleetcard_group))
        {
          this.visa_consumer.put(totals_group, totals_group);
        }
        else if ("RTC".equals(fleetcard_group))
        {
          this.rtc.put(totals_group, totals_group);
        }
        else if ("FLEET:OTHER".equals(fleetcard_group)) {
          this.other_fleetcards.put(totals_group, totals_group);
        }
      }
      // Runs only when every row was read. The finally block then calls cleanup on every path,
      // including after an exception.
      JdbcUtils.commitAndClose(cn, stmt, rs);
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }

  public static FleetCards getInstance()
    throws Exception
  {
    if (self == null) {
      try {
        // The instance is published to self only after init finishes. A failed load therefore
        // leaves self null, and the next call tries again.
        FleetCards loaded = new FleetCards();
        loaded.init();
        self = loaded;
      } catch (SQLException sqle) {
        // The SQLException is wrapped with a Visabase12 interchange context and rethrown. Callers
        // see the load failure, not a half-filled instance.
        throw new XFleetCardTotalsGroupdLoadFailed(new InterchangeContext("Visabase12"), sqle);
      }

    }

    return self;
  }

  public static class FleetCardGroup
  {
    public static final String CONSUMER_VISA = "CONSUMER:VISA";
    public static final String FLEET_VISA = "FLEET:VISA";
    public static final String CONSUMER_MASTERCARD = "CONSUMER:MASTERCARD";
    public static final String FLEET_MASTERCARD = "FLEET:MASTERCARD";
    public static final String OTHER = "FLEET:OTHER";
    public static final String RTC = "RTC";
  }
}
