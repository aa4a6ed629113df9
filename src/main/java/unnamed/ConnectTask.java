/*
 * Opens the socket connection on a thread started by SocketClient.connect and wires up the
 * client's streams and worker threads. A ConnectTimeoutTask is started first and races this task
 * through the shared connecting flag and the static timedOut flag. On success the send queue and
 * message reader threads start, a key request is sent and the listener hears onConnected. On
 * failure the listener hears onConnectFailed unless the timeout has already reported it.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class ConnectTask
  implements Runnable
{
  final SocketClient client;
  private final String host;
  private final int port;

  ConnectTask(SocketClient client, String host, int port)
  {
    this.client = client;
    this.host = host;
    this.port = port;
  }

  @Override
  public final void run()
  {
    // Cleared before the watchdog starts so that a timeout from an earlier attempt does not
    // suppress this attempt's failure report.
    SocketClient.timedOut = false;
    new Thread(new ConnectTimeoutTask(this)).start();
    this.client.connecting = true;
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    // Set before the streams open because the send queue and reader loops stop as soon as
    // connected is false.
    this.client.connected = true;
    try
    {
      SocketClient.setSocket(this.client, (SocketConnection)Connector.open(new StringBuffer("socket://").append(this.host).append(":").append(this.port).toString()));
      SocketClient.setOutput(this.client, SocketClient.getSocket(this.client).openDataOutputStream());
      this.client.input = SocketClient.getSocket(this.client).openDataInputStream();
      new Thread(SocketClient.getSendQueue(this.client)).start();
      this.client.readerThread = new Thread(new MessageReaderTask(this.client));
      this.client.readerThread.start();
      // Request the cipher key
      Message2 keyRequest = new Message2((byte)-27);
      // Sent directly rather than through send(), because the queue holds every message until
      // encrypted is true, which only the reply to this request sets.
      SocketClient.sendMessage(this.client, keyRequest);
      this.client.connecting = false;
      this.client.listener.onConnected();
    }
    catch (Exception e)
    {
      try
      {
        // The pause gives a timeout that closed the socket time to set timedOut before it is
        // checked, so the failure is reported once.
        Thread.sleep(500L);
      }
      catch (InterruptedException e1)
      {
      }
      if (!SocketClient.timedOut)
      {
        if (this.client.listener != null)
        {
          this.client.close();
          this.client.listener.onConnectFailed();
        }
      }
    }
  }
}
