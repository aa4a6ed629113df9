/*
 * Reads framed messages from the client's input stream on its own thread until the client is no
 * longer connected or a read fails. Each frame is a command byte, a length and a payload. Once the
 * key is installed, the command byte is decrypted, and so are the two-byte length and the payload
 * of every command except 90. SocketClient.decryptByte advances a shared read position in the key,
 * so bytes must be decrypted in stream order. A key reply installs the key; other messages go to
 * the listener, and exceptions from either are ignored.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class MessageReaderTask
  implements Runnable
{
  private SocketClient client;

  MessageReaderTask(SocketClient client)
  {
    this.client = client;
  }

  // Reads the cipher key; each key byte is chained by XOR with the one before it
  private void readKey(Message2 message)
    throws IOException
  {
    byte length = message.getReader().readByte();
    this.client.cipherKey = new byte[length];
    for (int i = 0; i < length; i++)
      this.client.cipherKey[i] = message.getReader().readByte();
    // Chaining turns the received bytes {a, b, c} into {a, a^b, a^b^c}, since each step uses the
    // already-decoded byte before it.
    for (int i = 0; i < this.client.cipherKey.length - 1; i++)
      this.client.cipherKey[(i + 1)] = (byte)(this.client.cipherKey[(i + 1)] ^ this.client.cipherKey[i]);
    // Set last, so decryption starts with the next byte read, and the send queue starts flushing
    // only once the whole key is in place.
    this.client.encrypted = true;
  }

  @Override
  public final void run()
  {
    while (true)
      try
      {
        if (!this.client.connected)
          break;
        byte command = this.client.input.readByte();
        if (this.client.encrypted)
          command = SocketClient.decryptByte(this.client, command);
        byte[] data;
        int read;
        int offset;
        // Command 90 has a 4-byte big-endian length and a payload that is read in chunks of up to
        // 4096 bytes and is not decrypted; other commands have a 2-byte length of 0..65535.
        if (command == 90)
        {
          int length = this.client.input.readInt();
          if (length < 0)
            throw new IOException("Invalid message length");
          ByteArrayOutputStream received = new ByteArrayOutputStream();
          byte[] chunk = new byte[4096];
          read = 0;
          offset = 0;
          while ((read != -1) && (offset < length))
          {
            read = this.client.input.read(chunk, 0, Math.min(chunk.length, length - offset));
            // read returns -1 at end of stream, which ends the loop; a return of 0 only retries.
            if (read <= 0)
              continue;
            received.write(chunk, 0, read);
            offset += read;
          }
          // A stream that ends early leaves offset short of length, and the exception stops the
          // reader.
          if (offset < length)
            throw new IOException("Message cut short");
          data = received.toByteArray();
          // Adds the payload size plus a fixed 5 for the header.
          this.client.bytesTransferred += offset + 5;
        }
        else
        {
          int length;
          if (this.client.encrypted)
          {
            byte high = this.client.input.readByte();
            byte low = this.client.input.readByte();
            // The high byte is decrypted before the low byte so readKeyPos stays in step with the
            // order the bytes arrived in.
            length = (SocketClient.decryptByte(this.client, high) & 0xFF) << 8 | SocketClient.decryptByte(this.client, low) & 0xFF;
          }
          else
          {
            length = this.client.input.readUnsignedShort();
          }
          data = new byte[length];
          read = 0;
          offset = 0;
          while ((read != -1) && (offset < length))
          {
            read = this.client.input.read(data, offset, length - offset);
            if (read <= 0)
              continue;
            offset += read;
          }
          if (offset < length)
            throw new IOException("Message cut short");
          this.client.bytesTransferred += offset + 5;
          // Decrypting after the full read still works because the bytes are processed in arrival
          // order.
          if (this.client.encrypted)
            for (int i = 0; i < data.length; i++)
              data[i] = SocketClient.decryptByte(this.client, data[i]);
        }
        Message2 message = new Message2(command, data);
        try
        {
          // -27 is the command ConnectTask sends as its key request; replies to it are consumed
          // here and never reach the listener.
          if (message.command == -27)
            readKey(message);
          else
            this.client.listener.onMessage(message);
        }
        catch (Exception e)
        {
        }
      }
      catch (Exception e)
      {
        break;
      }
    // Skipped when connected was already cleared, for example by close() or the connect timeout,
    // so onDisconnected is not reported in those cases.
    if (this.client.connected)
    {
      if (this.client.listener != null)
        this.client.listener.onDisconnected();
      if (SocketClient.getSocket(this.client) != null)
        SocketClient.disconnectQuietly(this.client);
    }
  }
}
