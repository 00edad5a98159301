package belvidor.core.ipc;

/**
 * An abstract class which should be implemented by a network communications endpoint
 * class. It contains methods that needs to be accessed by the Sap.java class.
 * <p>
 * It also defines methods which pass events on to the Sap when an event occurs on the
 * endpoint, such as when data arrives or when a disconnect occurs.
 */
public abstract class Endpoint implements IEndpoint
	{
	// static methods and attributes

	private static Integer next_id=new Integer(0);
	private static final Object next_id_lock=new Object();

	// instance attributes and methods

	private Sap  sap;
	private int  id = 0;
	private String remote_addr = null;
	private String secure_remote_addr = null;

	public abstract void send(byte[] data) throws XPacketTooLarge;

	public final int getId()
		{
		return id;
		}

	/**
	 * Lets package code replace the id given at construction.
	 */
	final void putId(int id)
		{
		this.id = id;
		}

	public String getRemoteAddress()
		{
		return remote_addr;
		}

	public String getSecureRemoteAddress()
		{
		return secure_remote_addr;
		}

	protected final void setRemoteAddresses(String remote_addr, String secure_remote_addr)
		{
		this.remote_addr = remote_addr;
		this.secure_remote_addr = secure_remote_addr;
		}

	public void close()
		{
		// remove the Endpoint from its Sap
		sap.removeEndpoint(this);
		}

	protected void sendDataEvent(byte[] data)
		{
		sap.sendDataEvent(this, data);
		}

	protected void sendDisconnectEvent()
		{
		sap.sendDisconnectEvent(this);
		}

	protected void sendDisconnectEvent(Throwable e)
		{
		sap.sendDisconnectEvent(this,e);
		}

	public String toString()
		{
		StringBuffer sb=new StringBuffer();
		sb.append("Endpoint (Id: ");
		sb.append(this.getId());
		sb.append("; Remote Address: ");
		sb.append(this.getRemoteAddress());
		sb.append("; Secure Remote Address: ");
		sb.append(this.getSecureRemoteAddress());
		sb.append(") on Sap (");
		sb.append(this.sap.getDescription());
		sb.append(").");
		return sb.toString();
		}

	/**
	 * Constructs a normal endpoint using the sap given
	 */
	public Endpoint(Sap sap)
		{
		this.sap=sap;
		// Ids come from a shared counter starting at 0. Each constructor takes the current value
		// and advances it by one.
		synchronized(next_id_lock)
			{
			id=next_id.intValue();
			next_id=new Integer(id+1);
			}
		}

	protected void sendConnectEvent()
		{
		sap.sendConnectEvent(this);
		}

	protected void finalize()
		{
		// This runs on garbage collection, so close can be called on an endpoint that was already
		// closed.
		close();  // close the endpoint if it has not been done yet
		}

	public final Sap getSap()
		{
		return sap;
		}

	public final void send(String str) throws XPacketTooLarge
		{
		int []len={str.length()};
		byte []data=new byte[len[0]];

		// This form of String.getBytes keeps only the low 8 bits of each char, e.g. U+20AC becomes
		// 0xAC. Its length is counted in chars.
		str.getBytes(0,len[0],data,0);

		send(data);
		}
	}
