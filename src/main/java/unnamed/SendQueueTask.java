/*
 * Collects outgoing messages from any thread and, on its own thread, writes them in order through
 * SocketClient.sendMessage once the client is encrypted, checking every 10 ms. It returns when the
 * client is no longer connected or when the loop throws.
 */
package unnamed;

import java.util.Vector;

final class SendQueueTask
  implements Runnable
{
  private final Vector messages;
  private SocketClient client;

  public SendQueueTask(SocketClient client)
  {
    this.client = client;
    this.messages = new Vector();
  }

  public final void enqueue(Message2 message)
  {
    // Vector methods are synchronized, so other threads can enqueue while run drains the queue.
    this.messages.addElement(message);
  }

  // Messages wait in the queue until the cipher key has arrived
  @Override
  public final void run()
  {
    while (true)
      try
      {
        while (true)
        {
          if (!this.client.connected)
            return;
          if (this.client.encrypted)
            while (this.messages.size() > 0)
            {
              // The head is sent before it is removed, which keeps the order; messages still
              // queued when connected drops are never sent.
              SocketClient.sendMessage(this.client, (Message2)this.messages.elementAt(0));
              this.messages.removeElementAt(0);
            }
          try
          {
            Thread.sleep(10L);
          }
          catch (InterruptedException e)
          {
            // An interrupt only leaves the inner loop, and the outer loop starts it again.
            break;
          }
        }
      }
      catch (Exception e)
      {
        return;
      }
  }
}
