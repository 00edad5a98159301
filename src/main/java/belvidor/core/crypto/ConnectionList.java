/*
 * Keeps crypto connections in a singly linked list with head and tail pointers. Push and pop add
 * and take at the head, so the list works as a stack, while append adds at the tail. Every change
 * to head, tail and size happens in synchronized methods.
 */
package belvidor.core.crypto;

import belvidor.core.util.XInvalidParameter;

class ConnectionList implements IConnectionStack
{
	private Element head;
	private Element tail = null;
	private int size;

	private class Element
	{
		Element next;
		CryptoConnection connection;

		Element (Element next, CryptoConnection connection)
		{
			this.next = next;
			this.connection = connection;
		}
	}
		
	public CryptoConnection pop()
	{
		CryptoConnection connection = getHead();
		return connection;
	}
	
	public synchronized void prepend (CryptoConnection connection)
	{
		if (connection == null) 
			throw new XInvalidParameter("prepend", "connection", "null"); 
		
		if (head == null) {
			// An empty list gets one element that is both head and tail, so a later append can
			// link from tail.
			head = tail = new Element (null, connection);
		} else {
			Element tmp = new Element (head, connection); 
			head = tmp;
		}
		size++;
	}
	
	public ConnectionList ()
	{
		head = null;
		size = 0;
	}

	/**
	 * Stack interface
	 */
	public void push (CryptoConnection connection)
	{
		prepend (connection);
	}

	
	public synchronized int getSize ()
	{
		return size;
	}
	
	
	public synchronized boolean isEmpty ()
	{
		if (size != 0) return false;
		return true;
	}
	
		
	public synchronized CryptoConnection getHead ()
	{
		Element tmp = head;
		if (tmp == null) return null; // head is null;
			
		size--;
		// When the last element is taken, tail is cleared too, or a later append would link onto a
		// detached element.
		if (tmp == tail)
		{
			tail = null;
			head = null;
		} else {
			head = head.next;
		}
		return tmp.connection;
	}

	
	public synchronized void append (CryptoConnection connection)
	{
		if (connection == null) 
			throw new XInvalidParameter("append", "connection", "null"); 
			
		if (tail == null) {
			head = tail = new Element (null, connection);
		} else {
			Element tmp = new Element (null, connection);
			tail.next = tmp;
			tail = tmp;
		}
		size++;
	}


	public synchronized void remove (CryptoConnection connection)
	{
		Element prev = null;
		Element current = head;

		if (connection == null) return;
		if (head == null) return;
		
		// Matches by reference, not equals, and stops at the first match; the loop halts on the
		// last element, so the next check decides whether one was found.
		while (current.next != null && current.connection != connection)
		{
			prev = current;
			current = current.next;
		}
		if (current.connection != connection) return;
		
		size--;
		if (current == head && current == tail) {
			head = null;
			tail = null;	
		} else if (current == head) {
			head = current.next;
		} else if (current == tail) { 
			tail = prev;
			prev.next = null;
		} else {
			prev.next = current.next;
		}
	}
}
