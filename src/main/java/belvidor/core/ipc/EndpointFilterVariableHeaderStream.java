package belvidor.core.ipc;

/**
* A stream containing packets with an header that contains information
* of the size of the rest of the packet, that is, the data is variable
* in size.
*/
public abstract class EndpointFilterVariableHeaderStream extends EndpointFilter
{
	// --- variable header stream generator methods ---
	
	/**
	* Return the size of the initial header.
	*/
	protected abstract int getInitialHeaderSize();
	
	/**
	* Return the size of the final header.
	*/
	protected abstract int getFinalHeaderSize(byte[] header);
	
	/**
	* Return the size of the data part of the packet, read from the
	* given header.
	*/
	protected abstract int getBufferSize(byte[] first_header);
	
	/** 
	* Called when a packet is complete.
	*/
    protected byte[] completeDataEvent(byte[] final_header_buf, byte[] data_part) { return data_part; }

	// --- miscellaneous ---
	
	// state
	
	private static class State
	{
		static final int WF_INITIAL_HEADER = 0;
		static final int WF_FINAL_HEADER = 1;
		static final int WF_DATA = 2;
	}

	private int        state                = State.WF_INITIAL_HEADER;
	private int        initial_header_size  = getInitialHeaderSize();
	private byte[]     initial_header_buf   = new byte[initial_header_size];
	private byte[]     final_header_buf     = null;

	private int        buf_offset           = 0;
	private int        buf_expecting        = initial_header_size;
	private byte[]     buf                  = initial_header_buf;


	/**
	* Received data event.
	*
	* @param data the data received from a lower layer.
	*/
	public void dataEvent(byte[] data)
	{
		int       data_offset     = 0;
		int       data_remaining  = data.length;
		boolean   done_with_packet;
		
		while (data_remaining > 0)
		{
			done_with_packet = false;
			
			if (data_remaining < buf_expecting)
			{
				System.arraycopy(data, data_offset, buf, buf_offset, data_remaining);
				data_offset     += data_remaining;
				buf_expecting   -= data_remaining;
				buf_offset      += data_remaining;
				data_remaining   = 0;
			}
			else
			{
				System.arraycopy(data, data_offset, buf, buf_offset, buf_expecting);
				data_offset     += buf_expecting;
				data_remaining  -= buf_expecting;
				buf_offset      += buf_expecting;
				buf_expecting    = 0;
			}

			if (buf_expecting == 0)
			{
				if (state == State.WF_INITIAL_HEADER)
				{
					buf_offset = 0;
					int rest_of_final_header_size = getFinalHeaderSize(initial_header_buf) - initial_header_size;
					if (rest_of_final_header_size > 0)
					{
						buf_expecting  = rest_of_final_header_size;
						state          = State.WF_FINAL_HEADER;
					}
					else
					{
						buf_expecting    = getBufferSize(initial_header_buf);
						final_header_buf = initial_header_buf;
						state            = State.WF_DATA;
					}
					done_with_packet = (buf_expecting == 0);
					buf              = new byte[buf_expecting];
				}	
				else if (state == State.WF_FINAL_HEADER)
				{
					buf_offset       = 0;
					buf_expecting    = getBufferSize(buf);
					final_header_buf = buf;
					done_with_packet = (buf_expecting == 0);
					buf              = new byte[buf_expecting];
					state            = State.WF_DATA;
				}
				else if (state == State.WF_DATA)
				{
					super.dataEvent(completeDataEvent(final_header_buf, buf));
					done_with_packet = true;
				}

				if (done_with_packet)
				{
					buf_offset    = 0;
					buf_expecting = initial_header_size;
					buf           = initial_header_buf;
					state         = State.WF_INITIAL_HEADER;
				}
			}
		}
	}
	
	/**
	* Transmit a packet, wrapped in the new packet.
	*
	* @param data the data to send to the lower layers.
	*/
	public void send(byte[] data)
	{
        super.send(newPacket(data));
    }
    
    /**
    * Create a new packet for sending.
    */
    protected abstract byte[] newPacket(byte[] data);
}
