/*
 * Wraps an IncorrectNumberOfParameters event record in a throwable exception, passing the wrong
 * count, the expected count and the parameter name as string details; one constructor also
 * attaches an ApplicationContext.
 */
package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.eventrecorder.events.IncorrectNumberOfParameters;

/**
 * Extends XBelvidor, not XVisabase12, so its records never get the InterchangeContext fallback.
 */
public class XIncorrectNumberOfParameters extends XBelvidor
{
  /**
   * Constructor.   This constructor accepts an instance of an
   * ApplicationContext
   */
  XIncorrectNumberOfParameters(ApplicationContext ac, int nrParamsIncorrect, int nrParamsCorrect, String whatParam)
  {
    // Detail order is incorrect count, correct count, then parameter name, so counts 3 and 2 give
    // "3", "2".
    AEventRecord e = new IncorrectNumberOfParameters(new String[] { Integer.toString(nrParamsIncorrect), 
                                                                    Integer.toString(nrParamsCorrect), 
                                                                    whatParam });
    // Adds ac only when the new record holds no ApplicationContext, so none is duplicated.
    if(e.getContext(ApplicationContext.class) == null)
       e.addContext(ac);
    // Stored after the check, so the record already carries ac.
    super.setEventRecord(e);
  }
  
  /*
   * Constructor
   */
  XIncorrectNumberOfParameters(int nrParamsIncorrect, int nrParamsCorrect, String whatParam)
  {
  	AEventRecord e = new IncorrectNumberOfParameters(new String[] { Integer.toString(nrParamsIncorrect), 
                                                                    Integer.toString(nrParamsCorrect), 
                                                                    whatParam });
                                                                    
    // No ApplicationContext is added here, unlike the other constructor.
    super.setEventRecord(e);
  }
}
