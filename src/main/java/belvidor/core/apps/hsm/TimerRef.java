package belvidor.core.apps.hsm;

import belvidor.core.ipc.ICallbackTimerUser;
import belvidor.core.util.XInvalidParameter;

/**
 * Holds a callback timer target together with its timer name and echo data.
 */
class TimerRef
{

  private ICallbackTimerUser user;
  private String timer_name;
  private Object echo_data;

    /**
     * Constructs a Callback Timer Reference.
     *
     * @param user
     * @param timer_name
     * @param echo_data
     * @throws XInvalidParameter
     */
   public TimerRef(ICallbackTimerUser user, String timer_name, Object echo_data)
      throws XInvalidParameter
   {
      // Only user is required; timer_name and echo_data may be null and may be replaced later.
      if (user == null)
      {
            String method_name =
                         this.getClass().getName() + "." +
                         "TimerRef(user,timer_name,echo_data)";

         // The message names this constructor and the rejected parameter.
         throw new XInvalidParameter(method_name, "user", "null");
      }

      this.user      = user;
      this.timer_name   = timer_name;
      this.echo_data   = echo_data;
   }

    /**
     * @return the ICallbackTimerUser
     */
   public ICallbackTimerUser getUser()
   {
      return(user);
   }

    /**
     * @return the echo data
     */
   public Object getEchoData()
   {
      return echo_data;
   }

    /**
     * Sets the echo data.
     *
     * @param echo_data
     */
   public void putEchoData (Object echo_data)
   {
      this.echo_data = echo_data;
   }

    /**
     * @return the timer name
     */
   public String getTimerName()
   {
      return (timer_name);
   }

    /**
     * Sets the timer name.
     *
     * @param timer_name
     */
   public void putTimerName(String timer_name)
   {
      this.timer_name = timer_name;
   }
}
