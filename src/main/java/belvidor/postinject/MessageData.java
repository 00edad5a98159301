package belvidor.postinject;

import belvidor.core.message.bitmap.Iso8583Post;

/*****************
 *
 * Holds a message with its message injector class name, id and number of times sent
 *
 *****************/
public class MessageData
{
    /**
     * Holds the reference passed in, not a copy. Changes made through getMsg are seen by every
     * holder of this object.
     */
    Iso8583Post msg = null;
    String msg_injector_class_name;
    int id;
    /**
     * Stored as given. Nothing in this class increments it; callers update it through setNrSent.
     */
    int nr_sent;

    /***
     * Gets the id attribute of the MessageData object
     *
     * @return The id value
     */
    protected int getId()
    {
        return id;
    }
    /***
     * Sets the id attribute of the MessageData object
     *
     * @param id
     *            The new id value
     */
    protected void setId(int id)
    {
        this.id = id;
    }
    /*****************
     *
     *   MessageData
     * @param msg
     * @param msg_injector_class_name
     * @param id
     * @param nr_sent
     *****************/
    protected MessageData(Iso8583Post msg, String msg_injector_class_name,int id, int nr_sent)
    {
        this.msg = msg;
        this.msg_injector_class_name  = msg_injector_class_name;
        this.id = id;
        this.nr_sent = nr_sent;
    }
    /*****************
     *
     *   getMsgInjectorClassName
     * @return msg_injector_class_name
     *****************/
    protected String getMsgInjectorClassName()
    {
        return msg_injector_class_name;
    }
    /*****************
     *
     * @param msg_injector_class_name
     *****************/
    protected void setMsgInjectorClassName(String msg_injector_class_name)
    {
        this.msg_injector_class_name = msg_injector_class_name;
    }
    /*****************
     *
     *   getMsg
     * @return msg
     *****************/
    protected Iso8583Post getMsg()
    {
        return msg;
    }
    /*****************
     *
     * @param msg
     *****************/
    protected void setMsg(Iso8583Post msg)
    {
        this.msg=msg;
    }
    /*****************
     *
     *   getNrSent
     * @return nr_sent
     *****************/
    protected int getNrSent()
    {
        return nr_sent;
    }
    /*****************
     *
     * @param nr_sent
     *****************/
    protected void setNrSent(int nr_sent)
    {
        this.nr_sent=nr_sent;
    }
}//MessageData
