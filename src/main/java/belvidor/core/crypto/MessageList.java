/*
 * Holds byte-array messages in a first-in, first-out singly linked list, guarded by the instance's
 * own monitor. Producers add at the tail with append, or at the front with prepend; both raise
 * size and call notifyAll so a thread blocked in getHead wakes. getHead removes and returns the
 * front message, waiting while the list is empty. head, tail and size change together, and head
 * and tail are null exactly when size is zero.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.XInvalidParameter;

class MessageList
{

/* ---------------------------------------------------------------------- */
/*
 *	Constructor.
 */
/* ---------------------------------------------------------------------- */

	public
	MessageList()
	{
		head = null;
		tail = null;

		size = 0;
	}

/* ---------------------------------------------------------------------- */
/*
 *	Public methods.
 */
/* ---------------------------------------------------------------------- */

	public synchronized int
	getSize()
	{
		return size;
	}

	public synchronized boolean
	isEmpty()
	{
		if (size == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public synchronized byte[]
	getHead()
	{
		if (size == 0)
		{
			// Waits only once; if the list is still empty on waking, as after an interrupt or when
			// another caller took the message first, null is returned below.
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				EventRecorder.recordEvent(e);
			}
		}
		
		Element tmp = head;
		if (tmp == null)
		{
			return(null);
		}
		else if (tmp == tail)
		{
			// Removing the only element; clearing tail as well lets the next append start a fresh
			// list.
			tail = null;
			head = null;
			size --;
			return tmp.msg;
		}
		else
		{
			head = head.next;
			size --;
			return(tmp.msg);
		}
	}

	public synchronized void
	append(byte[] msg)
	{
		if (msg == null)
		{
			throw new XInvalidParameter("append", "msg", "null");
		}
		if (tail == null)
		{
			head = tail = new Element(null, msg);
		}
		else
		{
			Element tmp = new Element(null, msg);
			tail.next = tmp;
			tail = tmp;
		}
		size ++;
		notifyAll();
	}

	public synchronized void
	prepend(byte [] msg)
	{
		if (msg == null)
		{
			throw new XInvalidParameter("prepend", "msg", "null");
		}
		if (head == null)
		{
			head = tail = new Element(null, msg);
		}
		else
		{
			Element tmp = new Element(head, msg);
			head = tmp;
		}
		size ++;
		notifyAll();
	}


/* ---------------------------------------------------------------------- */
/*
 *	Private data.
 */
/* ---------------------------------------------------------------------- */

	private Element head;
	private Element tail;
	private Object mutex;

	private int size;

/* ---------------------------------------------------------------------- */
/*
 *	The Element inner class.
 */
/* ---------------------------------------------------------------------- */

	private class Element
	{
		Element next;
		byte[] msg;
		
		Element(Element next, byte[] msg)
		{
			this.next = next;
			this.msg = msg;
		}
	}
}
