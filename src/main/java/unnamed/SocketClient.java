/*
 * Client side of a framed socket protocol that uses a repeating XOR key. connect starts a
 * ConnectTask thread, while send only queues; the SendQueueTask thread writes queued messages
 * after the reader sets encrypted on the key reply. Each outgoing frame is a command byte, a
 * two-byte big-endian length and the payload, every byte XORed with the key once encrypted. The
 * read and write key positions are separate and must stay in step with the peer. close drops the
 * key, key positions, connection flags and streams, and connect clears encrypted before a new
 * attempt.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketClient
  implements MessageSink
{
  /**
   * The reader and send-queue threads read this as their stop signal.
   */
  public volatile boolean connected;
  public MessageListener listener;
  /**
   * Set by the reader thread and polled by the send-queue thread.
   */
  volatile boolean encrypted;
  public int bytesTransferred;
  private Thread connectThread;
  private final SendQueueTask sendQueue = new SendQueueTask(this);
  public static boolean timedOut;
  public boolean connecting;
  public byte[] cipherKey;
  private DataOutputStream output;
  public DataInputStream input;
  public Thread readerThread;
  private SocketConnection socket;
  private int bytesSent;
  private byte readKeyPos;
  private byte writeKeyPos;
  /**
   * Shared instance returned by getInstance; timedOut is static, so every client shares it as
   * well.
   */
  private static SocketClient instance = new SocketClient();

  public SocketClient()
  {
    this.cipherKey = null;
  }

  // XORs an outgoing byte with the next byte of the cipher key
  private byte encryptByte(byte value)
  {
    // The position wraps to 0 after the last key byte, so a 4-byte key is used at positions 0, 1,
    // 2, 3, 0 and so on.
    value = (byte)(this.cipherKey[this.writeKeyPos++] & 0xFF ^ value & 0xFF);
    if (this.writeKeyPos >= this.cipherKey.length)
      this.writeKeyPos = ((byte)(this.writeKeyPos % this.cipherKey.length));
    return value;
  }

  // XORs an incoming byte with the next byte of the cipher key
  static byte decryptByte(SocketClient client, byte value)
  {
    // Same wrap on readKeyPos, which only the reader thread advances.
    value = (byte)(client.cipherKey[client.readKeyPos++] & 0xFF ^ value & 0xFF);
    if (client.readKeyPos >= client.cipherKey.length)
      client.readKeyPos = ((byte)(client.readKeyPos % client.cipherKey.length));
    return value;
  }

  static SocketConnection getSocket(SocketClient client)
  {
    return client.socket;
  }

  public static SocketClient getInstance()
  {
    return instance;
  }

  static void setOutput(SocketClient client, DataOutputStream output)
  {
    client.output = output;
  }

  static void setSocket(SocketClient client, SocketConnection socket)
  {
    client.socket = socket;
  }

  static void sendMessage(SocketClient client, Message2 message)
  {
    client.writeMessage(message);
  }

  static SendQueueTask getSendQueue(SocketClient client)
  {
    return client.sendQueue;
  }

  private void writeMessage(Message2 message)
  {
    // Locking keeps frames from the queue thread and ConnectTask's direct key request from
    // interleaving on the stream.
    synchronized (this)
    {
      byte[] data = message.getData();
      if (data == null)
        data = new byte[0];
      try
      {
        if (this.encrypted)
          this.output.writeByte(encryptByte(message.command));
        else
          this.output.writeByte(message.command);
        int length = data.length;
        if (this.encrypted)
        {
          this.output.writeByte(encryptByte((byte)(length >> 8)));
          this.output.writeByte(encryptByte((byte)length));
        }
        else
        {
          this.output.writeShort(length);
        }
        // Payload bytes are encrypted after the header bytes, so the write position follows the
        // byte order on the wire.
        if (this.encrypted)
          for (int j = 0; j < data.length; j++)
            data[j] = encryptByte(data[j]);
        this.output.write(data);
        // Counts 5 header bytes per frame, like the reader's tally.
        this.bytesSent += 5 + data.length;
        // Every error in this block is swallowed, so a failed write never reaches the caller.
        this.output.flush();
      }
      catch (Exception e)
      {
      }
    }
  }

  private void disconnect()
  {
    // The key positions return to 0 so a new key starts aligned with the peer.
    this.cipherKey = null;
    this.readKeyPos = 0;
    this.writeKeyPos = 0;
    try
    {
      this.connected = false;
      this.connecting = false;
      if (this.socket != null)
      {
        this.socket.close();
        this.socket = null;
      }
      if (this.output != null)
      {
        this.output.close();
        this.output = null;
      }
      if (this.input != null)
      {
        this.input.close();
        this.input = null;
      }
      this.readerThread = null;
      System.gc();
    }
    catch (Exception e)
    {
    }
  }

  static void disconnectQuietly(SocketClient client)
  {
    client.disconnect();
  }

  public final void connect(String host, int port)
  {
    // Does nothing while a connection is open or pending; otherwise clears encrypted so queued
    // messages wait for the new key.
    if ((!this.connected) && (!this.connecting))
    {
      this.encrypted = false;
      this.socket = null;
      this.connectThread = new Thread(new ConnectTask(this, host, port));
      this.connectThread.start();
    }
  }

  @Override
  public final void send(Message2 message)
  {
    // Only queues the message; nothing is written until the connection is up and the key has
    // arrived.
    this.sendQueue.enqueue(message);
  }

  public final void close()
  {
    disconnect();
  }
}
