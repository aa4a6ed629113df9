/*
 * Watchdog for one ConnectTask that closes the socket, sets timedOut, clears both connection flags
 * and reports onConnectFailed if the client is still connecting when it wakes.
 */
package unnamed;

final class ConnectTimeoutTask
  implements Runnable
{
  private ConnectTask connectTask;

  ConnectTimeoutTask(ConnectTask connectTask)
  {
    this.connectTask = connectTask;
  }

  // Gives up if the connection is still pending after 15 seconds
  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(15000L);
    }
    catch (InterruptedException e)
    {
    }
    // ConnectTask clears connecting only after the key request is sent, so a finished connection
    // is left alone.
    if (this.connectTask.client.connecting)
    {
      try
      {
        SocketClient.getSocket(this.connectTask.client).close();
      }
      catch (Exception e)
      {
      }
      SocketClient.timedOut = true;
      this.connectTask.client.connecting = false;
      this.connectTask.client.connected = false;
      this.connectTask.client.listener.onConnectFailed();
    }
  }
}
