package belvidor.base24;

/**
* Class containing data stored in Sink Nodes.
*/

public final class Base24SinkSaveData
{
	/**
	 * Every field is a plain string stored exactly as passed. Nothing checks its length or format,
	 * and a field that is never set stays null.
	 */
	private String  retrieval_ref_nr;
	private String  tran_time;
	private String  tran_date;
	private String  date_capture;
	private String  switch_key;
	private String  processing_code;

	/**
	* Default constructor.
	*/
	public Base24SinkSaveData()
	{
	}

	/**
	* Constructor.
	*/
	public Base24SinkSaveData(String retrieval_ref_nr, String tran_time, String tran_date, String date_capture, String switch_key, String processing_code)
	{
		// Each put method touches only its own field, so the order of these calls does not matter
		// and any argument may be null.
		putRetrievalRefNr(retrieval_ref_nr);
		putTranTime(tran_time);
		putTranDate(tran_date);
		putDateCapture(date_capture);
		putSwitchKey(switch_key);
		putProcessingCode(processing_code);
	}

	
	/**
	 * Put processing code.
	 * 
	 * @param processing_code
	 */
	public void putProcessingCode( String processing_code )
	{
		this.processing_code = processing_code;
	}
	
	
	/**
	 * Get processing code.
	 * 
	 * @return processing_code
	 */
	public String getProcessingCode()
	{
		return this.processing_code;
	}
	
	/**
	* Put retrieval reference number.
	*/
	public void putRetrievalRefNr(String retrieval_ref_nr)
	{
		this.retrieval_ref_nr = retrieval_ref_nr;
	}


	/**
	* Get retrieval reference number.
	*/
	public String getRetrievalRefNr()
	{
		return this.retrieval_ref_nr;
	}
	
	/**
	 * Manual check only: fills every field through the default constructor and setters, then
	 * prints each one back. The catch prints a fixed marker without the exception detail.
	 */
	public static void  main (String[] args)
	{
		Base24SinkSaveData test_data = new Base24SinkSaveData();
			
		try
		{
			//
			// Test - default constructor
			//
			test_data.putRetrievalRefNr("0123456789AB");
			// 145700 follows the HHMMSS form given on putTranTime, that is 14:57:00.
			test_data.putTranTime("145700");
			test_data.putTranDate("0508");
			test_data.putDateCapture("0509");
			test_data.putSwitchKey("0000000038");
			test_data.putProcessingCode("310000");
			System.out.println("RRN = " + test_data.getRetrievalRefNr());
			System.out.println("Time = " + test_data.getTranTime());	
			System.out.println("Date = " + test_data.getTranDate());
			System.out.println("Date Capture = " + test_data.getDateCapture());	
			System.out.println("Switch Key = " + test_data.getSwitchKey());
			System.out.println("Proc code = " + test_data.getProcessingCode());
		}
		catch (Exception e)
		{
			System.out.println("Exception.......");
		}
	}	

	/**
	* Put transaction time as HHMMSS (for example 170556 for 17:05:56).
	*/
	public void putTranTime(String tran_time)
	{
		this.tran_time = tran_time;
	}
	
	/**
	* Put switch key (system key).
	*/
	public void putSwitchKey(String switch_key)
	{
		this.switch_key = switch_key;
	}

	
	/**
	* Get transaction time.
	*/
	public String getTranTime()
	{
		return this.tran_time;
	}
	
	/**
	* Get switch key (system_key).
	*/
	public String getSwitchKey()
	{
		return this.switch_key;
	}

	
	/**
	* Put transaction date.
	*/
	public void putTranDate(String tran_date)
	{
		this.tran_date = tran_date;
	}

	
	/**
	* Get transaction date.
	*/
	public String getTranDate()
	{
		return this.tran_date;
	}

	
	/**
	* Put date capture.
	*/
	public void putDateCapture(String date_capture)
	{
		this.date_capture = date_capture;
	}

	
	/**
	* Get date capture.
	*/
	public String getDateCapture()
	{
		return this.date_capture;
	}
}
