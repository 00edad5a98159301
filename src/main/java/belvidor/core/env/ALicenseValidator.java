package belvidor.core.env;

/**
 * 
 * Main License Validation component. Specific license validation functionality should be implemented in the LicenseValidator class.
 * 
 */
abstract class ALicenseValidator
{
    public ALicenseValidator()
    {
    }

    /**
     * Checks if RealTime client license has expired or not.
     * 
     * @param is_startup_check
     * @return true if license is valid
     */
    public abstract boolean isLicenseValid(boolean is_startup_check);
    
    /**
     * Helper
     * 
     * @return Number of milliseconds until next check.
     */
    public abstract long getNumMillisUntilNextCheck();    
    
    /**
     * @return True if client is still w/in a grace period after license expire. 
     */    
    public boolean isStillWithinGracePeriod()
    {
        // By default there is no grace period, so a failed check ends the process.
        return false;
    }
    
    /**
     * 
     * @return message why license validation failed.
     */
    public String getValidationFailureReason()
    {
        // LicenseInspector records this text when a check fails; subclasses may return a more
        // specific reason.
        return "Belvidor license is no longer valid";
    }
}
