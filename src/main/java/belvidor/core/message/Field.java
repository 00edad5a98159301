package belvidor.core.message;

/**
  *
  * This class defines field data. 
  * It contains the field data as well are the start and end
  * offset in the corresponding message.
  *
  */
public final class Field
{
	/**
	 * Public, and replaced outright by each formatter's fromMsg; null after the default
	 * constructor.
	 */
	public  byte[] data         = null;
	private int start_offset   = 0;
	private int end_offset     = 0;
	private boolean sensitive	= false;

	public int getEndOffset()
	{
		return end_offset;
	}

	public void setEndOffset ( int i )
	{
		end_offset = i;
	}

	/** default constructor */
	public Field()
	{
		return;
	}

	/** max length constructor */
	public Field ( int max_length )
	{
		// Starts zero-filled; FieldFormatterBitmap relies on this size for its block buffer.
		this.data         = new byte[max_length];

		return;
	}

	/** data constructor */
	public Field ( byte[] data )
	{
		// Keeps the caller's array itself, so later changes to that array are seen here.
		this.data = data;

		return;
	}

	public int getStartOffset( )
	{
		return start_offset;
	}

	public void setStartOffset( int i )
	{
		start_offset = i;
	}

	public void setSensitive( boolean sensitive )
	{
		this.sensitive = sensitive;
	}

	public boolean isSensitive()
	{
		return this.sensitive;
	}
}
