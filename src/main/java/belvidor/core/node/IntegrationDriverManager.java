package belvidor.core.node;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.ipc.IEndpoint;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/**
 * Process a pipeline of integration drivers.
 */
class IntegrationDriverManager
{
        /**
         * This class represents information about a integration driver from the database and is
         * populated in the database object
         *
         * @see Database
         */
        protected class IntegrationDriverInfo
        {
                /**
                 * Plain holder filled by Database. The name is the key used to match a running
                 * container to its refreshed configuration and to find a driver named in a user
                 * command.
                 */
                protected String name;
                protected String integration_driver;
                protected String integration_driver_parameters;
                protected String classname;
                protected String custom_class_parameters;
                protected boolean source_pipeline_component;
        }

        /**
         * Used to access the pipe line database.
         */
        protected class Database
        {
                /**
                 * Retrieve a pipe from the database for the given node and whether it is a source or
                 * sink pipe
                 *
                 * @param node_process_name The data base unique node name.
                 * @param source_pipeline True if a source pipe, otherwise a sink pipe.
                 * @throws SQLException if a database error occurs trying to get the integration driver for
                 * the node.
                 */
                protected Vector getPipeline (String node_process_name,
                                              boolean source_pipeline)
                  throws SQLException
                {
                        // Returns an empty Vector, not null, when the node has no pipe line of the
                        // requested kind.
                        Vector result = new Vector();
                        Connection cn = null;
                        CallableStatement stmt = null;
                        ResultSet rs = null;
                        IntegrationDriverInfo integration_driver_info;
                        try
                        {
                                cn = JdbcUtils.getConnection();
                                stmt = cn.prepareCall
                                  ("{call tm_integration_pipeline_get (?, ?)}");
                                stmt.setString (1, node_process_name);
                                // The procedure takes the pipe type as an integer: 1 selects the
                                // source pipe line and 0 the sink pipe line.
                                stmt.setInt (2, source_pipeline ? 1 : 0);
                                rs = stmt.executeQuery();

                                // Rows are kept in the order the procedure returns them.
                                // constructPipeline links the components in that same order, so
                                // the row order is the processing order.
                                while (rs.next())
                                {
                                        integration_driver_info = populateIntegrationDriverInfo (rs);
                                        // The row carries no source or sink flag, so it is taken
                                        // from the argument that selected the pipe line.
                                        integration_driver_info.source_pipeline_component = source_pipeline;
                                        result.addElement (integration_driver_info);
                                }
                                // The commit is reached only when every row has been read. The
                                // finally block still calls cleanup afterwards, so resources are
                                // released on this path as well as when the query or a row read
                                // throws.
                                JdbcUtils.commitAndClose (cn, stmt, rs);
                                return result;
                        }
                        finally
                        {
                                JdbcUtils.cleanup (cn, stmt, rs);
                        }
                }

                /**
                 * Populate the integration driver information object from the columns of the
                 * current row of the result set
                 *
                 * @param rs The result set containing the information about the integration driver
                 * @throws SQLException if a column cannot be read
                 */
                protected IntegrationDriverInfo populateIntegrationDriverInfo (ResultSet rs)
                  throws SQLException
                {
                        // Columns are read by position, not by name, in this order: name,
                        // integration driver, its parameters, class name, custom class parameters.
                        // Reordering the procedure's result columns silently puts values into the
                        // wrong fields. source_pipeline_component is left false here and is set by
                        // the caller.
                        int current_column = 1;
                        IntegrationDriverInfo integration_driver_info = new IntegrationDriverInfo();
                        integration_driver_info.name = rs.getString (current_column++);
                        integration_driver_info.integration_driver = rs.getString (current_column++);
                        integration_driver_info.integration_driver_parameters = rs.getString (current_column++);
                        integration_driver_info.classname = rs.getString (current_column++);
                        integration_driver_info.custom_class_parameters = rs.getString (current_column++);
                        return integration_driver_info;
                }
        }


        /**
         * The process name of this node (from the database)
         *
         * @see Node
         */
        protected String node_name;

        /**
         * The starting point of the pipeline that processes messages from
         * the source to the txn. manager
         */
        protected IntegrationDriverContainer source_pipeline_start = null;

        /**
         * The end of the pipeline that will process messages from
         * the source to the txn. manager
         */
        protected IntegrationDriverContainer source_pipeline_end = null;

        /**
         * The starting point of the pipeline that processes messages from
         * the txn. manager to the sink
         */
        protected IntegrationDriverContainer sink_pipeline_start = null;

        /**
         * The end of the pipeline that will process messages from
         * the txn. manager to the sink
         */
        protected IntegrationDriverContainer sink_pipeline_end = null;

        /**
         * Trace integration driver pipeline
         */
        protected boolean trace_integration_pipeline = false;

        /**
         * Process a pipeline resync. The configuration of every integration driver in the existing
         * pipe line is refreshed from the database (matched on the integration driver name) and
         * the re-sync is then passed on along the pipe line.
         *
         * @param pipeline_start The start point of the pipe line that will be traversed.
         * @param is_source_pipeline Whether retrieving a source or sink pipe line configuration
         * from the database.
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance getting configuration information.
         */
        private void resyncPipeline (IntegrationDriverContainer pipeline_start,
          boolean is_source_pipeline,
          final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                if (pipeline_start != null)
                {
                        // The database is read before any driver is told to resync, so a database
                        // failure leaves every driver untouched. The new configuration is in place
                        // before processResync runs, so each driver sees it during the resync.
                        resetConfigInPipeline (pipeline_start, getIntegrationDriverInfo (is_source_pipeline));
                        pipeline_start.processResync (node_application);
                }
        }


        /**
         * Reset the configuration data in the pipeline. Finds every integration driver and
         * updates the configuration with the new information from the database
         *
         * @param pipeline_start The start point of the pipe line
         * @param new_config_table A table of the configuartion information from the database
         */
        private void resetConfigInPipeline (IntegrationDriverContainer pipeline_start,
          java.util.Hashtable new_config_table)
          throws Exception
        {
                // Only existing containers are updated. A driver added in the database is not
                // inserted, and a driver removed from the database keeps its old configuration.
                // The order and membership of the pipe line are fixed when it is constructed.
                for (IntegrationDriverContainer container = pipeline_start;
                  container != null; container = container.next)
                {
                        IntegrationDriverInfo old_info = container.getIntegrationDriverInfo();
                        // Hashtable.get throws NullPointerException for a null key, so a container
                        // whose info has a null name stops the refresh at this point.
                        IntegrationDriverInfo new_info = (IntegrationDriverInfo)new_config_table.get (old_info.name);
                        if (new_info != null)
                        {
                                container.setIntegrationDriverInfo (new_info);
                        }
                }
        }


        /**
         * Constructs the source or sink pipe line. Extracts the configuration information from the
         * database and constructs the pipeline from it, linking each component to its previous
         * and next components.
         *
         * @param source_pipeline Whether to get a source pipeline as opposed to a sink pipeline
         * @return The first component of the pipe line, or null if it is empty
         * @see IntegrationDriverContainer
         */
        protected IntegrationDriverContainer constructPipeline (boolean source_pipeline)
          throws ClassNotFoundException, InstantiationException, IllegalAccessException,
          XNotSubclassOfAIntegrationDriver, java.sql.SQLException
        {
                /*
                 * Read integration driver configuration
                 */
                Database database = new Database();
                Vector pipeline = database.getPipeline (node_name, source_pipeline);

                /*
                 * Create the integration driver pipeline
                 */
                Vector containers = new Vector();
                IntegrationDriverInfo integration_driver_info;
                for (int n=0; n<pipeline.size (); n++)
                {
                        integration_driver_info = (IntegrationDriverInfo)pipeline.elementAt (n);
                        containers.addElement (
                          new IntegrationDriverContainer (integration_driver_info));
                }
                // Builds a doubly linked list. For example, with rows A, B, C this sets A.next=B,
                // B.previous=A, B.next=C and C.previous=B. A.previous and C.next stay null, which
                // is how the walks elsewhere in this class detect the ends.
                for (int n=0; n<containers.size(); n++)
                {
                        if (n + 1 < containers.size())
                        {
                                ((IntegrationDriverContainer)containers.elementAt (n)).next =
                                  (IntegrationDriverContainer)containers.elementAt (n + 1);
                        }
                        if (n - 1 >= 0)
                        {
                                ((IntegrationDriverContainer)containers.elementAt (n)).previous =
                                  (IntegrationDriverContainer)containers.elementAt (n - 1);
                        }
                }

                // An empty pipe line is returned as null, and every caller treats null as "no pipe
                // line of this kind".
                if (containers.size() > 0)
                {
                        return (IntegrationDriverContainer)containers.elementAt (0);
                }
                else
                {
                        return null;
                }
        }



        /**
         * Process a re-synchronise on both the source and the sink pipe lines.
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application
         */
        protected void processResync (final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                // Each call reads the database separately. The source pipe line is refreshed and
                // resynced completely before the sink configuration is read.
                resyncPipeline (source_pipeline_start, true, node_application);
                resyncPipeline (sink_pipeline_start, false, node_application);
        }


        /**
         * Determine whether a node has any source pipeline
         */
        protected boolean hasSourcePipeline()
        {
                if (source_pipeline_start == null)
                {
                        return false;
                }
                else
                {
                        return true;
                }
        }

        /**
         * Process a message from the txn. manager destined for the sink node.
         *
         * @param msg_from_tm The message from the txn. manager (destined for the sink node)
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processMsgFromTranMgrSinkNode (Iso8583Post msg_from_tm,
          final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                Action action = null;

                // Messages from the txn. manager for a sink node enter the sink pipe line at its
                // start. This is the opposite end from sink messages arriving from the remote
                // host.
                if (sink_pipeline_start != null)
                {
                        action = sink_pipeline_start.processMsgFromTranMgr (msg_from_tm, node_application);
                        return removeConnectionActionFromAction (action);
                }

                /*
                 * No integration driver to process this - pass it onto the next node
                 */
                return new Action (null, msg_from_tm, null, null);
        }


        /**
         * A Connection has been established to the txn. manager on a source node. Pass on
         * notification to the source pipeline
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processConnectedToTranmgrSourceNode (final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                Action result_action = null;

                if (source_pipeline_start != null)
                {
                        Action pipeline_action = source_pipeline_start.processConnectedToTranmgrSourceNode (node_application);
                        // With a null first argument, mergeActions returns the pipe line's action
                        // itself, not a copy.
                        result_action = mergeActions (result_action, pipeline_action);
                }

                return removeConnectionActionFromAction (result_action);
        }


        /**
         * The connection to the txn. manager on a sink node has been lost. Pass on notification
         * to the sink pipeline
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processDisconnectedFromTranmgrSinkNode (final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                Action result_action = null;

                // Txn. manager connection events on a sink node start at the sink pipe line's end,
                // whereas sink messages from the txn. manager start at its start.
                if (sink_pipeline_end != null)
                {
                        Action pipeline_action = sink_pipeline_end.processDisconnectedFromTranmgrSinkNode (node_application);
                        result_action = mergeActions (result_action, pipeline_action);
                }

                return removeConnectionActionFromAction (result_action);
        }


        /**
         * Determine whether a command is an integration driver command
         *
         * @param param The user parameter - a string with the integration driver name that the
         * user wishes to configure ie "INTEGRATION Default-Pipeline <Command>"
         */
        protected boolean isCommandForPipeline (String param)
        {
                if (param == null)
                {
                        return false;
                }
                else
                {
                        // This is a case-insensitive prefix match, so any text beginning with
                        // INTEGRATION matches. A null parameter is never a pipeline command.
                        return param.toUpperCase().startsWith ("INTEGRATION");
                }
        }


        /**
         * Message to get an option from the integration drivers. We determine the integration
         * driver from the user parameter and send the get command to that integration driver to
         * process
         *
         * @param param The user parameter - a string with the integration driver name that the
         * user wishes to configure ie "INTEGRATION Default-Pipeline <Command>"
         * @param ep The interface used for replying and communicating with the user.
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected void processGetCommand (String[] param, belvidor.core.ipc.IEndpoint ep,
          final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                // This is checked before any token is read, so with no pipe lines the reply does
                // not depend on the parameters.
                if (source_pipeline_start == null &&
                  sink_pipeline_start == null)
                {
                        ep.send ("NO INTEGRATION DRIVERS HAVE BEEN CONFIGURED");
                        return;
                }

                /*
                 * Get integration driver name
                 */
                String integration_driver_name = "";
                // param[0] is the command word. param[1] is the driver name and param[2] is the
                // command passed to the driver. A missing token stays an empty string.
                if (param.length > 1) integration_driver_name = param[1];

                /*
                 * Check input is ok
                 */
                IntegrationDriverContainer container = null;
                container = getIntegrationDriverByName (integration_driver_name);
                if (container == null)
                {
                        ep.send ("UNKNOWN INTEGRATION DRIVER. SPECIFY THE " +
                          "GET COMMAND IN THE FORMAT: INTEGRATION <INTEGRATION " +
                          "DRIVER> <COMMAND>\n" +
                          "INTEGRATION DRIVERS IN PIPELINE ARE: " + getIntegrationDriverNames());
                        return;
                }

                /*
                 * Forward to the pipeline to process
                 */
                String parameter = "";
                if (param.length > 2) parameter = param[2];

                String result = container.processGetCommand (parameter, node_application);
                // A null from the driver is reported as unimplemented instead of being sent.
                if (result == null)
                {
                        ep.send ("<UNIMPLEMENTED>");
                }
                else
                {
                        ep.send (result);
                }
        }


        /**
         * Determine whether a node has any sink pipeline
         */
        protected boolean hasSinkPipeline()
        {
                if (sink_pipeline_start == null)
                {
                        return false;
                }
                else
                {
                        return true;
                }
        }


        /**
         * Determine whether a node has any pipeline
         */
        protected boolean hasPipeline()
        {
                return hasSourcePipeline() || hasSinkPipeline();
        }


        /**
         * Get the IntegrationDriverContainer component that contains a specific integration
         * driver, searching the source pipeline first and then the sink pipeline.
         *
         * @param integration_driver The integration driver used to search for the integration driver container
         */
        protected IntegrationDriverContainer getIntegrationDriverContainerByIntegrationDriver (AIntegrationDriver integration_driver)
          throws Exception
        {
                IntegrationDriverContainer container = null;

                // The source pipe line is searched first. The sink pipe line is searched only when
                // no source container holds the driver.
                if (source_pipeline_start != null)
                {
                        container = source_pipeline_start.getIntegrationDriverContainerForIntegrationDriver (integration_driver);
                }
                if (container == null)
                {
                        if (sink_pipeline_start != null)
                        {
                                container = sink_pipeline_start.getIntegrationDriverContainerForIntegrationDriver (integration_driver);
                        }
                }
                return container;
        }


        /**
         * Get the integration driver information from the database and return it in a dictionary
         * keyed on the Integration driver's name
         *
         * @param is_source_pipeline Whether retrieving a source or sink pipe line configuration
         * from the database.
         * @return Hashtable A hashtable containing instances of the information about the integration drivers from the database
         */
        private java.util.Hashtable getIntegrationDriverInfo (boolean is_source_pipeline)
          throws java.sql.SQLException
        {
                Database database = new Database();
                Vector new_configs = database.getPipeline (node_name, is_source_pipeline);
                Hashtable result = new Hashtable();
                IntegrationDriverInfo info;

                /*
                 * Create table keyed on the name of the integration driver
                 */
                for (int i=0; i<new_configs.size(); i++)
                {
                        info = (IntegrationDriverInfo)new_configs.elementAt (i);
                        // Hashtable.put throws NullPointerException for a null name. When two rows
                        // share a name, the later row replaces the earlier one, so every container
                        // with that name gets the later configuration.
                        result.put (info.name, info);
                }
                return result;
        }

        /**
         * Iterates through the pipe lines and creates a string of the integration driver names.
         * This is returned as a string with "Source Pipeline" and "Sink Pipeline" headings
         */
        protected String getIntegrationDriverNames()
        {
                String result = "";
                IntegrationDriverContainer container;

                if (source_pipeline_start != null)
                {
                        result += "Source Pipeline:";
                        container = source_pipeline_start;
                        do
                        {
                                // The comma is added only when another component follows. For
                                // example, source A, B and sink C give "Source Pipeline:A,B Sink
                                // Pipeline:C".
                                result += container.integration_driver_info.name + (container.next != null ? "," : "");
                                container = container.next;
                        } while (container != null);
                }
                if (sink_pipeline_start != null)
                {
                        // A space separates the two headings only when the source heading was
                        // written.
                        if (result != "") result += " ";
                        result += "Sink Pipeline:";
                        container = sink_pipeline_start;
                        do
                        {
                                result += container.integration_driver_info.name + (container.next != null ? "," : "");
                                container = container.next;
                        } while (container != null);
                }
                return result;
        }


        /**
         * Process a message from the remote host. Source node message types are passed to the
         * start of the source pipeline, all other messages to the end of the sink pipeline. If
         * there is no matching pipeline the message is passed on unchanged.
         *
         * @param msg_from_remote The post that is coming from the remote host
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processMsgFromRemote (Iso8583Post msg_from_remote,
          final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                // A null message yields null rather than an Action.
                if (msg_from_remote == null) return null;

                // Message type decides the entry point. Source node message types from the remote
                // host start at the source pipe line's start, and all others start at the sink
                // pipe line's end. If the selected pipe line is missing, the message is passed on
                // unchanged even when the other pipe line exists.
                Action action = null;

                /*
                 * Source node messages go through the source pipeline, sink node messages are
                 * processed from the end of the sink pipeline
                 */
                if (Iso8583Post.MsgType.isSourceNodeMsgType (msg_from_remote.getMsgType()))
                {
                        if (source_pipeline_start != null)
                        {
                                action = source_pipeline_start.processMsgFromRemote (msg_from_remote, node_application);
                                return removeConnectionActionFromAction (action);
                        }
                }
                else
                {
                        if (sink_pipeline_end != null)
                        {
                                action = sink_pipeline_end.processMsgFromRemote (msg_from_remote, node_application);
                                return removeConnectionActionFromAction (action);
                        }
                }

                /*
                 * No integration driver to process this - pass it onto the next node
                 */
                return new Action (msg_from_remote, null, null, null);
        }


        /**
         * We have received notification from the remote endpoint that we have disconnected. Simply
         * pass on the notification to the pipeline components
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processDisconnectedFromRemote (final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                Action result_action = null;

                /*
                 * Notify both the source and sink pipelines
                 */
                if (source_pipeline_start != null)
                {
                        // The source pipe line is notified first, so in the merged action its
                        // messages and timers come before those from the sink pipe line.
                        Action pipeline_action = source_pipeline_start.processDisconnectedFromRemote (node_application);
                        result_action = mergeActions (result_action, pipeline_action);
                }
                // The sink pipe line is entered at its end for remote-side events, the same end
                // where remote messages enter it.
                if (sink_pipeline_end != null)
                {
                        Action pipeline_action = sink_pipeline_end.processDisconnectedFromRemote (node_application);
                        result_action = mergeActions (result_action, pipeline_action);
                }
                return removeConnectionActionFromAction (result_action);
        }


        /**
         * The timer has been stopped. Finds the container that owns the timer and passes the
         * notification on to it.
         *
         * @param timer_name The timer name
         * @param echo_data The data that would have been echoed back if the timer expired. It is
         * the same object as would have been used to start the timer.
         */
        public void processTimerStopped (String timer_name, IntegrationDriverContainer.TimerID echo_data)
          throws Exception
        {
                // A timer that no container claims is ignored.
                IntegrationDriverContainer container = getIntegrationDriverByTimerEchoData (echo_data);
                if (container != null)
                {
                        container.processTimerStopped (timer_name, echo_data);
                }
        }

        /**
         * Get the offline response to send the the txn. manager
         */
        protected Iso8583Post getOfflineRspToTranmgr (IInterchange interchange,
          final AIntegrationDriverEnvironment node_application, Iso8583Post msg)
  	        throws Exception
        {
        	// Only the sink pipe line is asked, entered at its end. With no sink pipe line the
        	// given message itself is returned.
        	if (sink_pipeline_end != null)
  		{
  			return sink_pipeline_end.getOfflineRspToTranmgr (
        	        interchange, node_application, msg);
  		}
                return msg;
        }

        /**
         * Close or stop any integration drivers (if necessary) in the pipeline(s)
         */
        protected void close (AIntegrationDriverEnvironment node_application)
        {
                // Both pipe lines are closed from their start, source first. A runtime exception
                // from the source close means the sink pipe line is not closed.
                if (source_pipeline_start != null) source_pipeline_start.close (node_application);
                if (sink_pipeline_start != null) sink_pipeline_start.close (node_application);
        }



        /**
         * The integration driver manager informs the integration drivers that it is up and running
         * and ready to send and enqueue events etc. This is done by calling init on both
         * pipelines

         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected void  init ( belvidor.core.node.AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                // Source is initialised before sink, each from its start. An exception from the
                // source pipe line leaves the sink pipe line uninitialised.
                if (source_pipeline_start != null)
                {
                        source_pipeline_start.init(node_application);
                }
                if (sink_pipeline_start != null)
                {
                        sink_pipeline_start.init (node_application);
                }
        }



        /**
         * The constructor
         *
         * @param node_name The process name of the node
         * @see Node
         * @throws ClassNotFoundException
         * @throws InstantiationException
         * @throws IllegalAccessException
         * @throws XNotSubclassOfAIntegrationDriver
         * @throws SQLException
         */
        protected IntegrationDriverManager (String node_name)
          throws ClassNotFoundException, InstantiationException,
          IllegalAccessException, XNotSubclassOfAIntegrationDriver, java.sql.SQLException
        {
                // node_name must be set before constructPipelines, which reads the database by it.
                // The same name is used for every later resync.
                this.node_name = node_name;
                constructPipelines();
        }


        /**
         * Send a set command to the named integration driver in the pipeline.
         *
         * @param param The user parameter - a string with the integration driver name that the
         * user wishes to configure ie "INTEGRATION Default-Pipeline <Command> <Value>"
         * @param ep The interface used for replying and communicating with the user.
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processSetCommand (String[] param, belvidor.core.ipc.IEndpoint ep,
          final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                if (source_pipeline_start == null &&
                  sink_pipeline_start == null)
                {
                        ep.send ("NO INTEGRATION DRIVERS HAVE BEEN CONFIGURED");
                        return null;
                }

                /*
                 * Get integration driver name
                 */
                String integration_driver_name = "";
                // The tokens follow the command word in the order driver name, command, value. Any
                // missing token stays an empty string.
                if (param.length > 1) integration_driver_name = param[1];

                /*
                 * Find the integration driver in the pipe line
                 */
                IntegrationDriverContainer container = null;
                container = getIntegrationDriverByName (integration_driver_name);
                if (container == null)
                {
                        ep.send ("UNKNOWN INTEGRATION DRIVER. SPECIFY THE " +
                          "SET COMMAND IN THE FORMAT: INTEGRATION <INTEGRATION " +
                          "DRIVER> <COMMAND> <VALUE>\n" +
                          "INTEGRATION DRIVERS IN PIPELINE ARE: " + getIntegrationDriverNames());
                        return null;
                }

                /*
                 * Forward to the pipeline to process
                 */
                String parameter = "";
                if (param.length > 2) parameter = param[2];
                String value = "";
                if (param.length > 3) value = param[3];

                Action action = container.processSetCommand (parameter, value, node_application);
                // A null from the driver becomes an empty Action, so once a driver has been found
                // the caller always gets an Action. Only the two early returns give null.
                if (action == null)
                {
                        return new Action (null, null, null, null);
                }
                return removeConnectionActionFromAction (action);
        }



        /**
         * A Connection has been established to the remote host. Pass on notification to the
         * pipelines
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processConnectedToRemote (final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                Action result_action = null;

                /*
                 * Notify both the source and sink pipelines
                 */

                if (source_pipeline_start != null)
                {
                        Action pipeline_action = source_pipeline_start.processConnectedToRemote (node_application);
                        result_action = mergeActions (result_action, pipeline_action);
                }
                // Both pipe lines are notified, source first. The sink pipe line is entered at its
                // end, as for messages from the remote host.
                if (sink_pipeline_end != null)
                {
                        Action pipeline_action = sink_pipeline_end.processConnectedToRemote (node_application);
                        result_action = mergeActions (result_action, pipeline_action);
                }
                return removeConnectionActionFromAction (result_action);
        }



        /**
         * Process a user event. When a integration driver enqueues and event it will send a
         * reference to an object that describes what it wishes done when the event is called.
         *
         *
         * @param event Contains the integration driver object and the object that needs to be
         * processed. The integration driver object is used to find the IntegrationDriverContainer
         * that holds it, and the object is passed to that container to process.
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processUserEvent (IntegrationEvent event,
          final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                /*
                 * Parameter verification
                 */
                AIntegrationDriver integration_driver = event.getIntegrationDriver ();
                // A null driver is treated as a software failure. A driver found in neither pipe
                // line only makes the event return null.
                if (integration_driver == null)
                {
                        throw new XSoftwareFailure ("The integration driver in an integration driver event is null. " +
                          "Event detail=" + event.toString());
                }

                /*
                 * Find the container for this and send the data needed to process on to it
                 */
                IntegrationDriverContainer container = getIntegrationDriverContainerByIntegrationDriver (integration_driver);
                if (container == null)
                {
                        return null;
                }

                // The container receives the event's object, not the event itself.
                return removeConnectionActionFromAction (container.processUserEvent (event.getObject (), node_application));
        }


        /**
         * Construct the pipelines used to send and received messages to and from the txn manager
         *
         * @throws ClassNotFoundException if the name of the class as extracted from the database
         * does not represent a valid class.
         */
        protected void constructPipelines()
          throws ClassNotFoundException, InstantiationException, IllegalAccessException,
          XNotSubclassOfAIntegrationDriver,  java.sql.SQLException
        {
                // This is called from the constructor, so an exception here means no manager is
                // created. The end pointers below must be found after both lists are built. The
                // source pipe line is entered at its end for messages from the txn. manager, and
                // the sink pipe line at its end for remote messages and events.
                source_pipeline_start = constructPipeline (true);
                sink_pipeline_start = constructPipeline (false);

                /*
                 * Find end of source pipeline
                 */
                source_pipeline_end = null;
                if (source_pipeline_start != null)
                {
                        source_pipeline_end = source_pipeline_start;
                        // Follows next links to the last component. With a single component, start
                        // and end are the same container.
                        while (source_pipeline_end.next != null)
                        {
                                source_pipeline_end = source_pipeline_end.next;
                        }
                }

                /*
                 * Find end of sink pipeline
                 */
                sink_pipeline_end = null;
                if (sink_pipeline_start != null)
                {
                        sink_pipeline_end = sink_pipeline_start;
                        while (sink_pipeline_end.next != null)
                        {
                                sink_pipeline_end = sink_pipeline_end.next;
                        }
                }
        }


        /**
         * Iterates through the pipe lines and creates a string of the integration driver's tracing
         * state. This is returned as a string with "Source Pipeline" and "Sink Pipeline" headings
         */
        protected String getIntegrationDriverTracing()
        {
                String result = "";
                IntegrationDriverContainer container;

                if (source_pipeline_start != null)
                {
                        result += "Source Pipeline:";
                        container = source_pipeline_start;
                        do
                        {
                                // For example: "Source Pipeline:A:ON,B:OFF Sink Pipeline:C:OFF".
                                result += container.integration_driver_info.name + ":" +
                                  (container.trace_integration_driver ? "ON" : "OFF") +
                                  (container.next != null ? "," : "");
                                container = container.next;
                        } while (container != null);
                }
                if (sink_pipeline_start != null)
                {
                        if (result != "") result += " ";
                        result += "Sink Pipeline:";
                        container = sink_pipeline_start;
                        do
                        {
                                result += container.integration_driver_info.name + ":" +
                                  (container.trace_integration_driver ? "ON" : "OFF") +
                                  (container.next != null ? "," : "");
                                container = container.next;
                        } while (container != null);
                }
                return result;
        }


        /**
         * Process a message from the txn. manager destined for the source node.
         *
         * @param msg_from_tm The message from the txn. manager (destined for the source node)
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processMsgFromTranMgrSourceNode (Iso8583Post msg_from_tm,
          final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                Action action = null;

                // Messages from the txn. manager for a source node enter the source pipe line at
                // its end. This is the reverse of the entry point used for source messages from
                // the remote host.
                if (source_pipeline_end != null)
                {
                        action = source_pipeline_end.processMsgFromTranMgr (msg_from_tm, node_application);
                        return removeConnectionActionFromAction (action);
                }

                /*
                 * No integration driver to process this - pass it onto the next node
                 */
                return new Action (null, msg_from_tm, null, null);
        }



        /**
         * The connection to the txn. manager on a source node has been lost. Pass on notification
         * to the source pipeline
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processDisconnectedFromTranmgrSourceNode (final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                Action result_action = null;

                if (source_pipeline_start != null)
                {
                        Action pipeline_action = source_pipeline_start.processDisconnectedFromTranmgrSourceNode (node_application);
                        result_action = mergeActions (result_action, pipeline_action);
                }
                return removeConnectionActionFromAction (result_action);
        }



        /**
         * A Connection has been established to the txn. manager on a sink node. Pass on
         * notification to the sink pipeline
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processConnectedToTranmgrSinkNode (final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                Action result_action = null;

                if (sink_pipeline_end != null)
                {
                        Action pipeline_action = sink_pipeline_end.processConnectedToTranmgrSinkNode (node_application);
                        result_action = mergeActions (result_action, pipeline_action);
                }
                return removeConnectionActionFromAction (result_action);
        }


        /**
         * Determine if a TimerID message is intended for any integration drivers in the pipeline.
         *
         * @param echo_data The object that needs to be passed onto the integration driver when the
         * timer expires
         */
        protected boolean isIntegrationDriverTimer (Object echo_data)
          throws Exception
        {
                /*
                 * The echo data of an integration driver timer is a TimerID
                 */
                if (echo_data instanceof IntegrationDriverContainer.TimerID)
                {
                        // An echo data of the right type counts only if a container in one of the
                        // two pipe lines claims it.
                        if (getIntegrationDriverByTimerEchoData ((IntegrationDriverContainer.TimerID)echo_data) == null)
                        {
                                return false;
                        }

                        return true;
                }
                return false;
        }



        /**
         * Merge actions.
         */
        protected static Action mergeActions (Action action1, Action action2)
        {
                // When either argument is null, the other is returned as it is. It is not copied
                // and keeps any connection action it holds. A new Action is built only when both
                // are present.
                if (action1 == null) return action2;
                if (action2 == null) return action1;

                // The new Action gets messages to the remote host, messages to the txn. manager
                // and timers, with all of action1's entries placed before all of action2's. No
                // connection action is copied from either input.
                Action result_action = new Action();
                Vector msgs_to_remote;
                Vector msgs_to_tranmgr;
                Vector timers;

                /*
                 * Copy over action1
                 */
                msgs_to_remote = action1.getMsgToRemote();
                msgs_to_tranmgr = action1.getMsgToTranmgr();
                timers = action1.getTimerAction();
                // A null list is skipped, so an action without one of the three lists merges as if
                // that list were empty.
                if (msgs_to_remote != null)
                {
                        for (int i=0; i<msgs_to_remote.size(); i++)
                        {
                                // Elements are cast by list. Messages to the remote host are cast
                                // to IMessage, messages to the txn. manager to Iso8583Post, and
                                // timers to Action.Timer. An element of another type throws
                                // ClassCastException.
                                result_action.putMsgToRemote ((belvidor.core.message.IMessage)msgs_to_remote.elementAt (i));
                        }
                }
                if (msgs_to_tranmgr != null)
                {
                        for (int i=0; i<msgs_to_tranmgr.size(); i++)
                        {
                                result_action.putMsgToTranmgr ((Iso8583Post)msgs_to_tranmgr.elementAt (i));
                        }
                }
                if (timers != null)
                {
                        for (int i=0; i<timers.size(); i++)
                        {
                                result_action.putTimerAction ((Action.Timer)timers.elementAt (i));
                        }
                }

                /*
                 * Copy over action2
                 */
                msgs_to_remote = action2.getMsgToRemote();
                msgs_to_tranmgr = action2.getMsgToTranmgr();
                timers = action2.getTimerAction();
                if (msgs_to_remote != null)
                {
                        for (int i=0; i<msgs_to_remote.size(); i++)
                        {
                                result_action.putMsgToRemote ((belvidor.core.message.IMessage)msgs_to_remote.elementAt (i));
                        }
                }
                if (msgs_to_tranmgr != null)
                {
                        for (int i=0; i<msgs_to_tranmgr.size(); i++)
                        {
                                result_action.putMsgToTranmgr ((Iso8583Post)msgs_to_tranmgr.elementAt (i));
                        }
                }
                if (timers != null)
                {
                        for (int i=0; i<timers.size(); i++)
                        {
                                result_action.putTimerAction ((Action.Timer)timers.elementAt (i));
                        }
                }

                return result_action;
        }


        /**
         * Clears any connection action from an action returned by the pipeline, so that only the
         * messages and timers are passed on.
         *
         * @param action Any action that came from a integration driver that must be processed by
         * this logic.
         */
        protected Action removeConnectionActionFromAction (Action action)
          throws Exception
        {
                if (action == null) return null;
                // This mutates and returns the same object, so every other reference to it also
                // loses its connection action. Pipeline results pass through here before leaving
                // the manager, so a connection action set by a driver never reaches the caller.
                action.putConnectionAction (null);
                return action;
        }



        /**
         * Finds the IntegrationDriverContainer that needs to process the timer specified by this
         * echo data.
         *
         * @param echo_data The object that needs to be passed onto the integration driver when the
         * timer expires
         */
        protected IntegrationDriverContainer getIntegrationDriverByTimerEchoData (Object echo_data)
          throws Exception
        {
                // The cast throws ClassCastException for echo data that is not a TimerID, while
                // null passes through. isIntegrationDriverTimer makes the instanceof check that
                // callers can run first.
                IntegrationDriverContainer.TimerID timer_id = (IntegrationDriverContainer.TimerID)echo_data;
                IntegrationDriverContainer container = null;

                // The source pipe line is searched first. The sink pipe line is searched only when
                // no source container claims the timer.
                if (source_pipeline_start != null)
                {
                        container = source_pipeline_start.getIntegrationDriverContainerForTimer (timer_id);
                }
                if (container == null)
                {
                        if (sink_pipeline_start != null)
                        {
                                container = sink_pipeline_start.getIntegrationDriverContainerForTimer (timer_id);
                        }
                }
                return container;
        }






        /**
         * Merge timer actions.
         */
        protected static Action mergeTimers (Action action1, Action action2)
        {
                // When either argument is null, the other is returned unchanged, messages
                // included. The result is limited to timers only when both are present.
                if (action1 == null) return action2;
                if (action2 == null) return action1;

                // Messages in either action are not copied. The result holds action1's timers
                // followed by action2's.
                Action result_action = new Action();
                Vector timers;

                /*
                 * Copy over action1
                 */
                timers = action1.getTimerAction();
                if (timers != null)
                {
                        for (int i=0; i<timers.size(); i++)
                        {
                                result_action.putTimerAction ((Action.Timer)timers.elementAt (i));
                        }
                }

                /*
                 * Copy over action2
                 */
                timers = action2.getTimerAction();
                if (timers != null)
                {
                        for (int i=0; i<timers.size(); i++)
                        {
                                result_action.putTimerAction ((Action.Timer)timers.elementAt (i));
                        }
                }

                return result_action;
        }


        /**
         * Turn tracing on and off

         * @param params The parameters (after the command) to determine
         * the integration driver and whether to enable or disable
         * @param ep Used to send back a response
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected void processTraceIntegrationCommand (String[] params, belvidor.core.ipc.IEndpoint ep, final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                if (source_pipeline_start == null &&
                  sink_pipeline_start == null)
                {
                        ep.send ("NO INTEGRATION DRIVERS HAVE BEEN CONFIGURED");
                        return;
                }

                String integration_driver_name = "";
                // A missing command defaults to querying the current state.
                String command = "?";

                // With exactly two tokens, the second is always the command for the whole pipe
                // line. So "TRACE X" reads X as a command, and the reply is UNKNOWN PARAMETER
                // unless X is ON, OFF or ?. Addressing a single driver needs three tokens.
                if (params.length == 2)
                {
                        integration_driver_name = "ALL";
                        command = params[1];
                }
                else
                {
                        if (params.length > 1) integration_driver_name = params[1];
                        if (params.length > 2) command = params[2];
                }

                /*
                 * Check data
                 */
                boolean enable_pipeline_trace = integration_driver_name.equalsIgnoreCase ("ALL");
                boolean enable_trace = command.equalsIgnoreCase ("ON");
                boolean disable_trace = command.equalsIgnoreCase ("OFF");
                boolean query_trace = command.equalsIgnoreCase ("?");

                /*
                 * Process turning tracing on and off
                 */
                IntegrationDriverContainer container = null;
                // "ALL" matches in any case, so a driver named ALL or all cannot be addressed on
                // its own.
                if (enable_pipeline_trace == false)
                {
                        /*
                         * Complain if illegal input
                         */
                        container = getIntegrationDriverByName (integration_driver_name);
                        if (container == null)
                        {
                                ep.send ("UNKNOWN INTEGRATION DRIVER, INTEGRATION DRIVERS IN PIPELINE ARE: " + getIntegrationDriverNames());
                                return;
                        }

                        /*
                         * Trace or print status
                         */
                        if (query_trace)
                        {
                                ep.send (container.trace_integration_driver ? "ON" : "OFF");
                        }
                        else
                        if (enable_trace)
                        {
                                // The false argument is passed only in the single-driver form, and
                                // true only in the whole pipe line form. The pipeline-wide flag is
                                // left unchanged here.
                                container.enableTrace (false);
                                ep.send ("OK");
                        }
                        else
                        if (disable_trace)
                        {
                                container.disableTrace (false);
                                ep.send ("OK");
                        }
                        else
                        {
                                ep.send ("UNKNOWN PARAMETER");
                        }
                        return;
                }

                /*
                 * Working with entire pipeline
                 */
                if (query_trace)
                {
                        ep.send (getIntegrationDriverTracing());
                }
                else
                if (enable_trace)
                {
                        // trace_integration_pipeline changes only in the whole pipe line form.
                        // enableTrace and disableTrace are called only on each pipe line's first
                        // container.
                        trace_integration_pipeline = true;
                        if (source_pipeline_start != null) source_pipeline_start.enableTrace (true);
                        if (sink_pipeline_start != null) sink_pipeline_start.enableTrace (true);
                        ep.send ("OK");
                }
                else
                if (disable_trace)
                {
                        trace_integration_pipeline = false;
                        if (source_pipeline_start != null) source_pipeline_start.disableTrace (true);
                        if (sink_pipeline_start != null) sink_pipeline_start.disableTrace (true);
                        ep.send ("OK");
                }
                else
                {
                        ep.send ("UNKNOWN PARAMETER");
                }
        }



        /**
         * A timer has expired for a integration driver. We must get the container that owns this
         * integration driver and forward on the timer expiration information to them. The timer ID
         * is used to reference the integration driver. Both the name of the timer and the echo data
         * is passed on so that the integration driver can differentiate between different timers
         * with the same name.
         *
         * @param timer_name The name of the timer as given by the integration driver that set the
         * timer. Use to distinguish different timers.
         *
         * @param echo_data The data that will be echoed back if the timer expires. Used to allow
         * the integration driver to reference the timer when it is being called for instance in the
         * case of variable timers. Its the same object as would have been used to start the timer.
         *
         * @param node_application The reference to the interface that can be used to interface to
         * the node application, for instance enqueieng a request etc
         */
        protected Action processTimerExpired (String timer_name, Object echo_data,
          final AIntegrationDriverEnvironment node_application)
          throws Exception
        {
                /*
                 * Find the container that owns this timer
                 */
                IntegrationDriverContainer container = getIntegrationDriverByTimerEchoData ((IntegrationDriverContainer.TimerID)echo_data);
                // An unknown timer returns null, so the expiry is dropped without an action.
                if (container == null)
                {
                        return null;
                }

                return removeConnectionActionFromAction (
                   container.processTimerExpired (timer_name, echo_data, node_application));
        }


        /**
         * Gets the IntegrationDriverContainer that contains the named Integration driver. Do a
         * linear search along the entire pipeline
         *
         * @param integration_driver_name The name of the integration driver that is used to search
         * for the particular IntegrationDriverContainer object.
         */
        protected IntegrationDriverContainer getIntegrationDriverByName (String integration_driver_name)
        {
                IntegrationDriverContainer container = null;

                if (source_pipeline_start != null)
                {
                        container = source_pipeline_start;
                        do
                        {
                                // Names are compared exactly, including case. A null name stored
                                // in a container throws NullPointerException here. The source pipe
                                // line is searched first, so a name present in both pipe lines
                                // always finds the source container.
                                if (container.integration_driver_info.name.equals (integration_driver_name))
                                {
                                        return container;
                                }
                                container = container.next;
                        } while (container != null);
                }
                if (sink_pipeline_start != null)
                {
                        container = sink_pipeline_start;
                        do
                        {
                                if (container.integration_driver_info.name.equals (integration_driver_name))
                                {
                                        return container;
                                }
                                container = container.next;
                        } while (container != null);
                }
                return null;
        }
}
