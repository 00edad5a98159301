/*
 * Records support events for point-of-sale terminals in the database and hands all other events to
 * a delegate strategy. processEvent checks getEntityContext: a TerminalNameContext goes to the
 * inherited processing, and anything else goes to application_support. That delegate is an
 * ApplicationSupportStrategy unless one is passed in. Listener registration, aggregation setup and
 * state copying are applied to both this object and the delegate so the two stay in step. The
 * database methods call one stored procedure inside a retrying JDBC loop, either to log an event
 * with up to nine message parameters while closing listed events, or only to close them.
 */
package belvidor.core.eventrecorder;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.TerminalNameContext;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.support.XSupportConfigError;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XInvalidParameterType;

public class PosEntitySupportStrategy extends ASupportStrategy 
{

        	/* *********************************************** MEMBER VARIABLES ************************************************* */

    private ASupportStrategy application_support;

    /**
     * State is copied only between objects of exactly this class. For anything else, including a
     * subclass instance, the call does nothing. The delegate's state is copied from the old
     * object's delegate.
     */
    public void copyStateInformationFrom(ASupportStrategy old_strat)
    {
        if (old_strat.getClass() != this.getClass())
            return;

        super.copyStateInformationFrom(old_strat);

        //if it is the same class it will definitely be an PosEntitySupportStrategy
        PosEntitySupportStrategy old_strategy = (PosEntitySupportStrategy) old_strat;
        application_support.copyStateInformationFrom(old_strategy.application_support);
    }


    public void initEventAggregation(AppSupportEventAggregConfig app_aggreg_config)
    {
        super.initEventAggregation(app_aggreg_config);
        application_support.initEventAggregation(app_aggreg_config);
    }


    public void processEvent(AEventRecord event) throws Exception
    {
        AContext entity_context = getEntityContext(event);

        // Only a terminal context is handled here. When getEntityContext fell back to the
        // delegate's context, the delegate processes the event.
        if (entity_context instanceof TerminalNameContext)
            super.processEvent(event);
        else
            application_support.processEvent(event);
    }


    /* **************************************************** CONSTRUCTORS ******************************************************* */

    public PosEntitySupportStrategy()
    {
        application_support = new ApplicationSupportStrategy();
    }


    /**
     * The given strategy handles all non-terminal events and must be non-null, since every
     * delegating method calls it directly.
     */
    public PosEntitySupportStrategy(ASupportStrategy default_strategy)
    {
        application_support = default_strategy;
    }



    /* ****************************************************** METHODS ****************************************************** */

    public synchronized void registerListener(ISupportFrameworkScribeListener listener)
    {
        super.registerListener(listener);
        application_support.registerListener(listener);
    }


    /* **************************************************** TERMINAL CAPTURES ****************************************************** */

    protected AContext getEntityContext(AEventRecord event)
    {
        // A terminal name context on the event takes precedence; otherwise the delegate decides
        // which entity context applies.
        AContext context = event.getContext(terminalNameContextClass != null ? terminalNameContextClass : (terminalNameContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalNameContext")));
        if (context != null)
            return context;
        return application_support.getEntityContext(event);
    }


    /* ****************************************************** CLASS LOADING UTILITIES ****************************************************** */

    private static Class terminalNameContextClass;

    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /* ****************************************************** SUPPORT MESSAGE LOGGING ****************************************************** */

    protected int logEventAndCloseSpecificEvents(AContext entity_context, String application_name, String interface_name, int event_id, String[] msgs, int[] event_ids_to_close) throws Exception
    {
    	// Overload without binary data, so parameter 16 is sent as a VARBINARY null.
    	return logEventAndCloseSpecificEvents(entity_context, application_name, interface_name, event_id, msgs, event_ids_to_close, null);
    }
    
    /**
     * Returns the event number from the procedure's output parameter, or -1 unless a call
     * completes. A result of -2 raises XSupportConfigError after the statement has been committed
     * and closed.
     */
    protected int logEventAndCloseSpecificEvents(AContext entity_context, String application_name, String interface_name, int event_id, String[] msgs, int[] event_ids_to_close, byte[] binary_data) throws Exception
    {
        // Only terminal contexts are accepted; the terminal name taken from the context is passed
        // as the first input parameter.
        if (!(entity_context instanceof TerminalNameContext))
            throw new XInvalidParameterType("InterchangeSupportStrategy.closeSpecificEvents()", "entity_context", entity_context.getClass(), terminalNameContextClass != null ? terminalNameContextClass : (terminalNameContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalNameContext")));

        String term_name = entity_context.getName();

        //at most 9 message parameters can be logged with an event
        int params_length = msgs == null ? 0 : msgs.length;
        if (params_length > 9)
            throw new XInvalidParameter("PosEntitySupportStrategy.logEventAndCloseSpecificEvents", "msgs", ""+params_length);
        
		// There are always nine slots, padded with null, so parameters 6 to 14 are set even when
		// fewer messages are given. For example, two messages fill slots 0 and 1 and leave seven
		// nulls.
		String[] msg_params = new String[9];
		for (int i=0; i<params_length; i++)
			msg_params[i] = msgs[i];

        // Builds a list in which every id is followed by a comma: {3, 7} gives "3,7,", and an
        // empty array gives an empty string. A null array leaves the list null.
        String event_ids_to_close_list = null;
        if (event_ids_to_close != null)
        {
            event_ids_to_close_list = new String();
            for (int i=0; i<event_ids_to_close.length; i++)
                event_ids_to_close_list = event_ids_to_close_list + event_ids_to_close[i] + ",";
        }

        String query1 =
                "{?= call node_support_log_terminal_event_and_close" +
                " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
        Connection cn = null;
        CallableStatement stmt = null;
        int event_nr = -1;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        // Each pass opens a fresh connection and statement. An SQLException is handed to the retry
        // manager, and finally releases both resources whether or not the pass succeeded.
        while(r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
    
                cn.setAutoCommit(true);
    
                stmt = cn.prepareCall(query1);
    
                stmt.registerOutParameter(1, Types.INTEGER);
                stmt.setString(2, term_name);
                stmt.setString(3, application_name);
                stmt.setString(4, interface_name);
                stmt.setInt(5, event_id);
                stmt.setString(6, msg_params[0]);
                stmt.setString(7, msg_params[1]);
                stmt.setString(8, msg_params[2]);
                stmt.setString(9, msg_params[3]);
                stmt.setString(10, msg_params[4]);
                stmt.setString(11, msg_params[5]);
                stmt.setString(12, msg_params[6]);
                stmt.setString(13, msg_params[7]);
                stmt.setString(14, msg_params[8]);
                stmt.setString(15, event_ids_to_close_list);
                // Binary data goes to the last parameter, or an explicit VARBINARY null is sent
                // when none is given.
                if(binary_data!=null)
                	stmt.setBytes(16, binary_data);
                else
                	stmt.setNull(16, Types.VARBINARY);
                stmt.execute();

                event_nr = stmt.getInt(1);

                JdbcUtils.commitAndClose(cn, stmt);

                // A result of -2 reports a support configuration error for this interface and
                // event id. It is thrown outside the SQLException handler, so that pass is not
                // retried.
                if(event_nr == -2)
                throw new XSupportConfigError(interface_name,event_id);    
                
            }
            catch (SQLException e)
            {
                r_mgr.handleException(e);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
 
        return event_nr;
    }


    protected void closeSpecificEvents(AContext entity_context, String interface_name, int[] event_ids_to_close) throws Exception
    {
        // Passes no application name, so parameter 3 is sent as null.
        closeSpecificEvents(entity_context, null, interface_name, event_ids_to_close);
    }


    /**
     * Closes the listed events without logging a new one: the event id and all nine message slots
     * are sent as null, and the procedure's return value is not read.
     */
    protected void closeSpecificEvents(AContext entity_context, String application_name, String interface_name, int[] event_ids_to_close) throws Exception
    {
        if (!(entity_context instanceof TerminalNameContext))
            throw new XInvalidParameterType("InterchangeSupportStrategy.closeSpecificEvents()", "entity_context", entity_context.getClass(), terminalNameContextClass != null ? terminalNameContextClass : (terminalNameContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalNameContext")));

        String term_name = entity_context.getName();

        String event_ids_to_close_list = null;
        if (event_ids_to_close != null)
        {
            event_ids_to_close_list = new String();
            for (int i=0; i<event_ids_to_close.length; i++)
                event_ids_to_close_list = event_ids_to_close_list + event_ids_to_close[i] + ",";
        }

        // One output and fourteen input placeholders, matching parameters 1 to 15 set below; no
        // binary data parameter is bound.
        String query1 =
                "{?= call node_support_log_terminal_event_and_close" +
                " (?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
        Connection cn = null;
        CallableStatement stmt = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while(r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
    
                cn.setAutoCommit(true);
    
                stmt = cn.prepareCall(query1);
    
                stmt.registerOutParameter(1, Types.INTEGER);
                stmt.setString(2, term_name);
                stmt.setString(3, application_name);
                stmt.setString(4, interface_name);
                stmt.setNull(5, Types.INTEGER);
                stmt.setString(6, null); //message 1
                stmt.setString(7, null); //message 2
                stmt.setString(8, null); //message 3
                stmt.setString(9, null); //message 4
                stmt.setString(10, null); //message 5
                stmt.setString(11, null); //message 6
                stmt.setString(12, null); //message 7
                stmt.setString(13, null); //message 8
                stmt.setString(14, null); //message 9
                stmt.setString(15, event_ids_to_close_list);
                stmt.execute();

                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException e)
            {
                r_mgr.handleException(e);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }


} //eof class
