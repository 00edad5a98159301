package belvidor.core.env;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.ApplicationLicenseValidationFailed;
import belvidor.core.util.RegistryException;
import belvidor.core.util.RegistryKey;
import belvidor.core.util.Timer;
import belvidor.core.util.XSoftwareFailure;

/**
 * Starts license validation and, once started, periodically re-checks the license validation rules.
 * An attempt to instantiate more than once is treated as a software fault.
 * 
 */
class LicenseInspector
{
    /**
     * Timer callback that re-checks the license and ends the process when a check fails outside
     * the grace period.
     */
    private class LicenseInspectionEvent implements Timer.ICallbackUser
    {
        private Timer license_timer             = null;
        private ALicenseValidator license_validator       = null;
        private boolean     license_inspection_enabled = true;
        /**
         * This stays true until the first passing timer check, so the first scheduled check passes
         * is_startup_check=true.
         */
        private boolean startup;
        

        private void logEventAndExit(String validationFailureReason)
        {                                              
            EventRecorder.recordEvent(new ApplicationLicenseValidationFailed(new String[]{validationFailureReason}));    
            System.exit(1);
        }
        

        //
        // Creates a license inspection event and immediately starts a countdown timer to schedule the first inspection.
        //
        public LicenseInspectionEvent(long initial_ms_until_check)
        {
            license_validator = newLicenseValidator();
            
            boolean license_registry_key_exists = licenseRegistryEntryExists();

            // Inspection is disabled only when both the validator class and the registry key are
            // absent. If only the key exists, the first check exits with "License Validator is not
            // present."
            if (license_validator == null && !license_registry_key_exists)
            {
                license_inspection_enabled = false;
                return;
            }
            
            startInspectionTimer(initial_ms_until_check);          
            startup = true;
        }
        
        public void processCallbackTimerExpired(Object user_ref) 
        {
            if (!isInspectionEnabled())
            {
                throw new XSoftwareFailure("processCallbackTimerExpired called even though inspection is disabled");
            }
            
            // A failing check still reschedules while the validator reports a grace period.
            if (isLicenseValid(startup) || license_validator.isStillWithinGracePeriod())
            {            
                // The interval is read from the validator on every pass, so it can vary between
                // checks.
                startInspectionTimer(license_validator.getNumMillisUntilNextCheck());
                startup = false;
            }
            else
            {
                logEventAndExit(license_validator.getValidationFailureReason());
            }
        }
        
        public boolean isInspectionEnabled()
        {
            return license_inspection_enabled;
        }

        //
        // Starts (or restarts) the inspection timer. Throws XSoftwareFailure (if inspection is not enabled).
        //
        public  void startInspectionTimer(long ms_to_next_inspection)
        {
            if (!isInspectionEnabled())
            {
                throw new XSoftwareFailure("startInspectionTimer called even though validator is null");
            }
    
            // Stops the old timer first, so at most one timer is live at a time.
            stopInspectionTimer();
            license_timer = new Timer(this, ms_to_next_inspection, null);
        }

        //
        // Stops a running timer if one exists.
        //
        public void stopInspectionTimer()
        {
            if (license_timer == null)
            {
                return;
            }
            
            license_timer.stop();
            license_timer = null;
        }
        
        //
        // Returns 'true', if a valid license exists, else 'false'. Throws XSoftwareFailure (if inspection is not enabled).
        //
        public boolean isLicenseValid(boolean is_startup_check)
        {
            if (!isInspectionEnabled())
            {
                throw new XSoftwareFailure("isLicenceValid called even though inspection is disabled");
            }
            
            if (license_validator == null)
            {
                // logEventAndExit calls System.exit, so the next line is not reached when the
                // validator is null.
                logEventAndExit("License Validator is not present.");
            }
    
            return license_validator.isLicenseValid(is_startup_check);
        }        
    };
    
    /**
     * The first check runs 30 * 1000 = 30000 ms after the inspector is created.
     */
    private final static long  _30_SECONDS  = 30 * 1000;
    private static LicenseInspector instance       = null;

    private LicenseInspectionEvent license_event = null;
    
    

    //
    // Instantiates the LicenseInspector singleton.
    //
    private LicenseInspector()
    {
        // Singleton guard; stop() clears instance so that a new one can be created later.
        if (instance != null)
        {
            throw new XSoftwareFailure("Attempt to create more than one instance of singleton LicenceInspector");
        }
        
        instance      = this;
        license_event = new LicenseInspectionEvent(_30_SECONDS);
    }
    

    //
    // Returns 'true' if the license registry key exists, else false.
    //
    static boolean licenseRegistryEntryExists()
    {
        try
        {
            RegistryKey key = new RegistryKey(2, "SOFTWARE\\Mosaic Software\\Belvidor\\Realtime\\RealtimeFramework");
            // Only the presence of the RequiresLicense value matters; its content is ignored.
            key.getStringValue("RequiresLicense");  // will throw if we do not have a license key.
        }
        catch (RegistryException x)
        {
            return false;
        }
        
        return true;
    }
    
    
//----------------------------------------------------------------------------//    


    //
    // Stops license checking.
    //
    public static void stop()
    {
        // Cancels the pending check. A later start, hasValidLicense or isLicenseCheckingEnabled
        // call creates a fresh inspector.
        if (instance != null)
        {
            instance.license_event.stopInspectionTimer();
            instance = null;
        }
    }

    //
    // Returns 'true' if we have a license.
    //
    public static boolean hasValidLicense()
    {
        // Creates the inspector on demand. When inspection is disabled, isLicenseValid throws
        // XSoftwareFailure instead of returning false.
        if (instance == null)
        {
            new LicenseInspector();
        }
        
        return instance.license_event.isLicenseValid(false);
    }
    
    //
    // Returns 'true' if license inspection is not disabled for this instance.
    //
    public static boolean isLicenseCheckingEnabled()
    {
        if (instance == null)
        {
            new LicenseInspector();
        }

        return instance.license_event.isInspectionEnabled();
    }

    //
    // Loads the 'LicenseValidator' class dynamically. Returns null on failure.
    //
    static ALicenseValidator newLicenseValidator()
    {
        try
        {
            // Loaded by name so that the class may be absent. A missing class, a failed
            // constructor or a wrong type (ClassCastException) all return null.
            Class c = Class.forName("belvidor.core.env.LicenseValidator");
            ALicenseValidator license_validator = (ALicenseValidator) c.newInstance();
            return license_validator;
        }
        catch (Exception e)
        {
            return null;
        }        
    }


  //
  // Creates the LicenseInspector singleton if one does not already exist and starts it.
  //
  public static void start()
  {
      if (instance == null)
      {
          new LicenseInspector();
      }
  }
}
