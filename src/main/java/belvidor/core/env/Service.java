package belvidor.core.env;

/**
 * Subclasses supply init, start and close. The static accessors only delegate to App.
 */
public abstract class Service
{
	// ---------------------------------------------------------------------------------
	// new-style Service methods
	// ---------------------------------------------------------------------------------
  
	protected abstract void init() throws Exception;
	
	protected abstract void start();
	
	protected abstract void close();
	
	public static String[] getArgs()
	{
		return App.getArgs();
	}
	
	public static String getArg(int index)
	{
		return App.getArg(index);
	}
	
	public static int getArgCount()
	{
		return App.getArgCount();
	}
	
	public static String getName()
	{
		return App.getName();
	}
	// ---------------------------------------------------------------------------------
	// old-style Service methods
	// ---------------------------------------------------------------------------------
	
	protected Service()
	{	
	}
	
	// this method is no longer supported -- do not use it
	public static void main(String[] args)
	{
		// Prints a notice only. The process is not ended with an error status.
		System.out.println(
      "This class has been deprecated. " +
      "Use of this class for Belvidor Services is no longer supported");
	}
	
	// ---------------------------------------------------------------------------------
	// Package-level registration methods; the launcher's name and arguments are kept for App.init.
	// ---------------------------------------------------------------------------------
  
	static String registered_name;
	static String[] registered_args;

	static void registerName(String name)
	{
		registered_name = name;
  }

  static void registerArgs(String[] args)
  {
		registered_args = args;
  }
	
	/**
	 * Hands the app to App.
	 */
	static void registerServiceApp(ServiceApp app)
	{
		App.registerServiceApp(app);
	}
}
