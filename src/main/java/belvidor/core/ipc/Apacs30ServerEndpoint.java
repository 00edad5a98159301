/*
 * Runs the server side of a character-framed protocol over one accepted TCP socket. The reader
 * thread started by start() collects STX…ETX frames, checks the XOR check byte, answers ACK or
 * NAK, and passes valid frames up through sendDataEvent. send() appends a check byte and transmits
 * only while the endpoint is waiting to respond, then waits for ACK, resending on NAK or on timer
 * expiry. The reader thread, the timer callbacks and callers share the state, the retry counter
 * and the timer under this object's lock. close() sends EOT, releases the streams and waits for
 * the reader thread to finish.
 */
package belvidor.core.ipc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.XSoftwareFailure;

class Apacs30ServerEndpoint extends Endpoint 
         implements Runnable, ICallbackTimerUser, IServerEndpoint
{
  static final class Parity
  {
    static final int NONE=0;
    static final int EVEN=1;
    static final int ODD=2;
  }


  static final class State
  {
    /** not connected **/
    static final int DISCONNECTED = 0;

    /** wait for request from peer **/
    static final int WF_REQ = 1;

    /** wait for response from peer **/
    static final int WF_RSP = 2;

    /** wait for acknowledgement from peer **/
    static final int WF_ACK = 3;

    /** state in which eot is received **/
    static final int WF_EOT = 4;
  }

  /**
   * Lookup tables indexed by a 7-bit character. even[i] and odd[i] hold i with bit 7 set or
   * cleared so that the total count of one bits is even or odd respectively; the static block
   * fills them.
   */
  static byte[] even = new byte[128];
  static byte[] odd = new byte[128];

  private Socket socket = null;
  private InputStream is = null;
  private OutputStream os = null;

  private Thread dummy_thread;

  /** set to true once close() has started; no further data but the EOT is sent **/
  private boolean closing = false;

  /** thread running **/
  private boolean thread_running = false;

  /**
   * The reader sets this to EVEN when a received STX has bit 7 set, and to ODD when an ETX has bit
   * 7 set; nothing resets it to NONE. sendRaw applies it to every outgoing byte.
   */
  private int parity = Parity.NONE;

  /** data to be sent **/
  private byte[] send_data = null;
  
  /** recent data received **/
  private int nb_rcv_data = 0;
  /**
   * Holds the current frame with parity stripped, from STX through ETX, without the check byte;
   * the reader limits it to 1000 bytes including the ETX.
   */
  private byte[] rcv_data= new byte[1000];
  
  /** state **/
  private int state = State.DISCONNECTED;

  /** retries **/
  private int retries = 0;

  /** callback timer **/
  private CallbackTimer timer = null;

  private static final byte STX = 0x02;
  private static final byte ETX = 0x03;
  private static final byte EOT = 0x04;
  private static final byte ENQ = 0x05;
  private static final byte ACK = 0x06;
  private static final byte DLE = 0x10;
  private static final byte NAK = 0x15;

  private static final byte[] Data_ENQ = {ENQ};
  private static final byte[] Data_ACK = {ACK};  
  private static final byte[] Data_NAK = {NAK};
  private static final byte[] Data_EOT = {EOT};

  private static final int MAX_PACKET = 500;

  /** max retries **/
  private final static int MAX_RETRIES = 3;

  /** enq time - max time to wait for ENQ after connecting **/
  private final static int ENQ_TIME = 1200;

  /** wait time - max time to wait for message after sending data **/
  private final static int WAIT_TIME = 3000;


  static
  {
    for(int i=0; i<128; i++)
    {
      byte nr_bits = 0;
      byte mask = 1;
      for(byte j=0; j<8; j++)
      {
        if((i & mask)==mask) nr_bits++;
        mask <<= 1;
      }

      // Worked example: i=3 has two one bits, so even[3]=0x03 and odd[3]=0x83; i=1 has one, so
      // even[1]=0x81 and odd[1]=0x01.
      if((nr_bits&1) == 0)
      {
        even[i] = (byte)i;
        odd[i] = (byte)(i|0x80);
      }
      else
      {
        even[i] = (byte)(i|0x80);
        odd[i] = (byte)i;
      }  
    }    
  }

  private void startTimer(long period)
  {
    if(timer!=null)
    {
      timer.stop();
    }
    
    // The timer is tagged with the state at start time, so processTimeout can drop an expiry that
    // arrives after the state has moved on.
    timer = new CallbackTimer(this, period, new Integer(state));
  }

  private void stopTimer()
  {
    if(timer!=null)
    {
      timer.stop();
      timer = null;
    }
  }

  public synchronized void close()
  {
    // Once state is DISCONNECTED, repeated calls from the reader thread, sendRaw or processTimeout
    // return here.
    if(state==State.DISCONNECTED) return;
    // Set before the EOT so that sendRaw lets only the EOT through and skips its own disconnect
    // handling.
    closing = true;
    
    sendRaw(Data_EOT);

    try
    {
      Thread.sleep(10); // give message time to be written
    }
    catch(InterruptedException e) {}

    try
    {
      state = State.DISCONNECTED;
      send_data = null;
    
      stopTimer();
    
      if(socket != null)
      {
        super.close();
        socket.close(); socket = null;
      }

      if(is != null)
      {
        is.close(); is = null;
      }

      if(os != null)
      {
        os.close(); os = null;
      }
    }
    catch(Throwable e)
    {
      EventRecorder.recordEvent(e);
    }

    // Waits for the reader thread to call Notify. This is skipped when close() runs on the reader
    // thread itself, which would otherwise wait for its own exit.
    if(thread_running && Thread.currentThread() != dummy_thread)
    {
      try{ wait(); }
      catch(InterruptedException e) { EventRecorder.recordEvent(e); }
    }
  }

  private synchronized void processAck()
  {
    if(state != State.WF_ACK) return;
    
    changeState(State.WF_EOT);
  }

  public final synchronized void processTimeout(Object state)
  {
    // ignore timeout if it is older message
    int for_state = ((Integer)state).intValue();
    if(for_state != this.state) return;
    // A timeout after the last allowed retry closes the endpoint. close() sets the state to
    // DISCONNECTED, so the switch then takes the default branch, whose close() returns at once.
    retries++; 
    if(retries >= MAX_RETRIES)
    {
      close();
    }

    switch(this.state)
    {
    // No frame from the peer yet, so it is prompted with another ENQ.
    case State.WF_REQ:
      sendRaw(Data_ENQ);
      startTimer(WAIT_TIME);
      break;

    // No ACK for the last reply, so the reply is sent again.
    case State.WF_ACK:
      sendRaw(send_data);
      startTimer(WAIT_TIME);
      break;

    default:
      close();
    }
  }

  private void changeState(int new_state)
  {
    state = new_state;
    // Every state change restarts the retry count.
    retries = 0;
  }

  Apacs30ServerEndpoint(Sap sap, Socket socket)
  {
    super(sap);
    setSocket(socket);

    changeState(State.WF_REQ);
    startTimer(ENQ_TIME);
    retries = -1; // the first ENQ sent on timeout does not count as a retry
    sendConnectEvent();
  }

  protected synchronized void Notify()
  {
    // Called from the reader's finally block; it clears thread_running and wakes a close() blocked
    // in wait().
    thread_running = false;
    notify();
  }

  private void setToNoParity(byte[] data)
  {
    for(int i=0; i<data.length; i++)
    {
      // Clears bit 7 in place, so the caller's array is modified, as with the other parity
      // setters.
      data[i] &= 0x7f;
    }
  }

  protected final synchronized boolean setSocket(Socket socket)
  {
    // Only the first socket is taken; a later call returns false and leaves the endpoint
    // unchanged.
    if(this.socket!=null) return false;
    try
    {
      this.socket = socket;
      is = socket.getInputStream();
      os = socket.getOutputStream();

      String ip = Inet.getIp(socket.getInetAddress());
      setRemoteAddresses(
        new StringBuffer()
          .append(ip).append(",")
      	  .append(socket.getPort())
      	  .toString(),
        new StringBuffer()
          .append(ip).append(",")
      	  .append(socket.getPort())
      	  .toString());

      return true;
    }
    catch(Throwable e)      
    {
      EventRecorder.recordEvent(e);
      return false;
    }
  }

  protected synchronized void start()
  {
    if(dummy_thread==null)
    {
      dummy_thread = new Thread(this);
      dummy_thread.start();
      dummy_thread.setPriority(Thread.MAX_PRIORITY);
      thread_running = true;
    }
  }

  private synchronized void processValidData()
  {
    // The frame, including STX and ETX, is copied before acknowledging. WF_RSP lets send()
    // transmit the reply, and the timer stops because the peer now waits on this side.
    byte[] data = new byte[nb_rcv_data];
    changeState(State.WF_RSP);
    System.arraycopy(rcv_data,0,data,0,nb_rcv_data);
    sendRaw(Data_ACK);
    sendDataEvent(data);
    stopTimer();
  }

  private synchronized boolean processInvalidData()
  {
    // A bad check byte is answered with NAK up to MAX_RETRIES times. Returning false ends the
    // reader loop, whose finally block then reports the disconnect and closes.
    if(retries < MAX_RETRIES)
    {
      sendRaw(Data_NAK);
      retries++;
    }
    else
    {
      return false;
    }

    return true;
  }

  public void run()
  {
    byte data;
    Throwable exception = null;
    boolean active = true;
    try
    {
      if(socket!=null)
      {        
        while(active)
        {
          // At end of stream read() returns -1, which becomes 0xFF. That matches no case, so the
          // default branch ends the loop by exception.
          data = (byte)is.read();
          switch(data & 0x7f)
          {
          case STX:
          {
            byte lrc = 0;
            // set parity 
            if((data&0x80)==0x80)
            {
              parity = Parity.EVEN;
            }
            // set first data character to parity stripped off value
            nb_rcv_data = 0;
            rcv_data[nb_rcv_data] = (byte)(data & 0x7f); nb_rcv_data++;
            data = (byte)is.read();
            while((byte)(data & 0x7f)!=ETX)
            {              
              // keep room for the terminating ETX
              if(nb_rcv_data >= rcv_data.length - 1)
              {
                throw new XSoftwareFailure();
              }
              rcv_data[nb_rcv_data] = (byte)(data & 0x7f);
              nb_rcv_data++;
              // The check byte is the XOR of every character after STX, up to and including ETX;
              // STX itself is left out.
              lrc ^= (data&0x7f);
              data = (byte)is.read();
            }
            rcv_data[nb_rcv_data]=(byte)(data & 0x7f);
            nb_rcv_data++;
            // set parity
            if((data&0x80)==0x80)
            {
              parity = Parity.ODD;
            }
            // get lrc
            lrc ^= ETX;                                    
            // Bit 7 is stripped from the check byte to match an lrc built from 7-bit characters.
            // For example, STX 'A' ETX expects 0x41^0x03=0x42.
            data = (byte)(is.read() & 0x7f);
            if(lrc==data)
            {
              processValidData();
            }
            else
            {
              active = processInvalidData();
            }
            break;
          }
          case ACK:
          {    
            processAck();
            break;
          }
          case NAK:
          {
            active = processNak();
            break;
          }
          case EOT:
          {
            active = false;
            break;
          }
          // DLE is read and ignored.
          case DLE:
            break;

          default:
            // Any other character aborts the reader, which then closes the endpoint.
            throw new XSoftwareFailure();

          } // switch
        }
      }
    }
    catch(Throwable e)
    {
      exception = e;
    }
    finally
    {
      Notify(); // let close() continue

      // unexpected failure in run thread - close endpoint      
      if(!closing)
      {
        sendDisconnectEvent(exception);
        close();
      }
    }
  }

  public synchronized void send(byte[] data)
  {
    byte lrc = 0;
    // append lrc 
    send_data = new byte[data.length+1];
    System.arraycopy(data,0,send_data,0,data.length);
    // The loop starts at index 1, so the leading byte, expected to be STX, is kept out of the
    // check byte, as on the receive side. For example, {STX,'A',ETX} gets 0x42 appended.
    for(int i=1; i<data.length; i++)
    {
      lrc ^= send_data[i];
    }
    send_data[data.length]=lrc;

    // Outside WF_RSP the framed data is stored in send_data but not sent.
    if(state != State.WF_RSP) return;   

    changeState(State.WF_ACK);
    sendRaw(send_data);    
  }

  private void setToEvenParity(byte[] data)
  {
    for(int i=0; i<data.length; i++)
    {
      // Each byte is cut to 7 bits and then mapped through the table.
      data[i] = even[data[i] & 0x7f];
    }
  }

  private void setToOddParity(byte[] data)
  {
    for(int i=0; i<data.length; i++)
    {
      data[i] = odd[data[i] & 0x7f];
    }
  }

  private synchronized boolean processNak() 
  {
    // A NAK outside WF_ACK is ignored, and the reader keeps running.
    if(state != State.WF_ACK) 
    {
      return true;
    }

    if(retries < MAX_RETRIES)
    {
      retries++;
      sendRaw(send_data);
      startTimer(WAIT_TIME);
    }
    else
    {
      return false;
    }

    return true;
  }
 
  public synchronized void sendRaw(byte[] data)
  {
    // While closing, only the shared Data_EOT array may still be sent; it is recognised by
    // reference, not by content.
    if((closing && data != Data_EOT) || socket==null) return;

    try
    {
      // Parity is applied in place to the given array, so send_data and the static control arrays
      // keep the parity bits after they are sent.
      switch(parity)
      {
        case Parity.NONE: setToNoParity(data); break;
        case Parity.EVEN: setToEvenParity(data); break;
        case Parity.ODD: setToOddParity(data); break;
      }
      os.write(data);
    }
    catch(IOException e) // peer has disconnected
    {
      if(closing) return; // the EOT from close() may fail on a dead link
      sendDisconnectEvent(e);
      close();
    }
  }  
}
