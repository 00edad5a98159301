/*
 * Parses a configuration string into five settings and checks them, all inside the constructor.
 * The settings come in a fixed order: data supplier, rates file interval, rates expiry period,
 * file poll interval and save-config flag. Splitting is done by Convert.splitParams. A wrong
 * parameter count or an out-of-range value raises XPostForex with an event record that carries the
 * given interchange context. A non-numeric numeric field makes Integer.parseInt throw
 * NumberFormatException instead. Only the poll interval and the save flag are range-checked. The
 * protected getters return the values exactly as parsed.
 */
package belvidor.postforex;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.Convert;
import belvidor.postforex.eventrecorder.events.IncorrectNumberOfParams;
import belvidor.postforex.eventrecorder.events.InvalidUserParam;

/**
 * User parameter validation.
 */

public class UserParams
{

    /**
     * Forex data supplier
     */
    protected String data_supplier;

    /**
     * Rates file interval
     */
    protected int rates_file_interval;

    /**
     * Rates expiry period
     */
    protected int rates_expiry_period;

    /**
     * File poll interval
     */
    protected int file_poll_interval;

    /**
     * Save forex config
     */
    protected int save_forex_config;

    protected String getDataSupplier()
    {
        return data_supplier;
    }

    protected int getRatesExpiryPeriod()
    {
        return rates_expiry_period;
    }

    /**
     * Construct the configuration parameters and performs validation on.
     */
    public UserParams( String config, InterchangeContext context ) throws Exception
    {
        // A null config is reported as zero parameters found, and the null config itself is passed
        // as the event's third argument.
        if(config == null)
        {
            AEventRecord event_record = new IncorrectNumberOfParams( 
                    new AContext[] 
                    { 
                            context 
                    },
                    new String[] 
                    {
                            String.valueOf( NUM_PARAMS_EXPECTED ),
                            "0",
                            config
                    }
            );
            throw new XPostForex( event_record );
        }
        
        int param_length;
        
        String[] params = Convert.splitParams(config);
        
        // A null result from splitParams is counted as zero parameters, so it raises the same
        // IncorrectNumberOfParams event as a wrong count.
        if(params == null)
        {
            param_length = 0;
        }
        else
        {
            param_length = params.length;
        }
               
        // Exactly five values are required; four or six fail here, with the expected count and the
        // actual count in the event.
        if( param_length != NUM_PARAMS_EXPECTED )
        {
            AEventRecord event_record = new IncorrectNumberOfParams( 
                    new AContext[] 
                    { 
                            context 
                    },
                    new String[] 
                    {
                            String.valueOf( NUM_PARAMS_EXPECTED ),
                            String.valueOf( param_length ),
                            config
                    }
            );
            throw new XPostForex( event_record );
        }

        /*
         * Data Supplier
         */

        data_supplier = params[ 0 ];
        
        /*
         * Rates File Interval
         */
        
        rates_file_interval = Integer.parseInt(params[1]);

        /*
         * Rates Expiry Period
         */
        
        rates_expiry_period = Integer.parseInt(params[2]);
        
        /*
         * File Poll Inteval
         */

        file_poll_interval = Integer.parseInt(params[3]);

        // Only zero is rejected here; a negative poll interval passes this check.
        if( file_poll_interval == 0 )
        {
            AEventRecord event_record = new InvalidUserParam( 
                            new AContext[] {context}, 
                            new String[] { "File poll interval", String.valueOf( file_poll_interval ) } );
            throw new XPostForex( event_record );
        }

        /* 
         * Save Forex Configuration File
         */
        
        save_forex_config = Integer.parseInt( params[4] );
        
        // Only 0 (do not save) or 1 (save) is accepted; for example, 2 or -1 raises
        // InvalidUserParam naming "Save Forex Config".
        if((save_forex_config > _1_SAVE_FOREX_CONFIG) || (save_forex_config < 0))
        {
            AEventRecord event_record = new InvalidUserParam( 
                            new AContext[] { context }, 
                            new String[] { "Save Forex Config", String.valueOf( save_forex_config) } );
            throw new XPostForex( event_record );
        }
    }

    protected int getRatesFileInterval()
    {
        return rates_file_interval;
    }
    
    protected int getSaveForexConfig()
    {
        return save_forex_config;
    }
    
    protected int getFilePollInterval()
    {
        return file_poll_interval;
    }
    
    /**
     * Number of expected parameters.
     */
    public static final int NUM_PARAMS_EXPECTED = 5;

    /**
     * Save forex config file
     */
    public static final int _1_SAVE_FOREX_CONFIG               = 1;
    
    /**
     * Save forex config file - not enabled
     */
    public static final int _0_DONT_SAVE_FOREX_CONFIG               = 0;
}
