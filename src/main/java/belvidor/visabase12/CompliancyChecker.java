package belvidor.visabase12;

import java.util.Hashtable;

public class CompliancyChecker
{
    /**
     * This class contains constants for the various compliancy levels available.
     */
    public static class CompliancyLevel
    {
        /**
         * 
         * The 201104 compliancy level.
         *  
         */
        public static final int _201104 = 1;
    }
    
    /**
     * The context that contain all the compliancy level.
     */
    private final static Hashtable compliancyLevels;
    
    /*
     * Static initializer used to load all the available compliancy levels into the static context.
     */
    static
    {
        // Keys are the level text. A new level needs both an entry here and a constant in
        // CompliancyLevel.
        compliancyLevels = new Hashtable();
        compliancyLevels.put("201104", new Integer(CompliancyLevel._201104));
    }
    
    /**
     * Get the compliancy level from a string version of the level.
     * @param tag the string representation of the compliancy level.
     * @return the integer value of the compliancy level.
     * @exception IllegalArgumentException the compliancy level for the string was not found.
     */
    public static int getCompliancyLevel(String tag) throws IllegalArgumentException
    {
        // Surrounding whitespace is ignored, so "201104 " gives 1. A null tag throws
        // NullPointerException, and an unknown one throws IllegalArgumentException with no
        // message.
        Object val = compliancyLevels.get(tag.trim());
        if (val == null)
        {
            throw new IllegalArgumentException();
        }
        return ((Integer)val).intValue();
    }
}
