/*
 * Each test first goes through the handshake in the @Before method. The client sends an
 * unencrypted key request (command -27, length 0) and reports connected. A message queued before
 * the key arrives is held back until the key is sent. After that, every byte in both directions is
 * XORed with the key, and each direction keeps its own position in the key. Frames have a command,
 * a two-byte big-endian length and the data. Command 90 from the server uses a four-byte clear
 * length with clear data instead.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The session through SocketClient, with this test as the server on loopback
public class SocketClientTest
  implements MessageListener
{
  /**
   * The three-byte key that the test sends to the client.
   */
  private static final byte[] KEY = { 0x11, 0x22, 0x44 };
  /**
   * Events arrive from the client's thread. next waits up to 5 s for one and returns null on
   * timeout.
   */
  private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
  private final SocketClient client = new SocketClient();
  private ServerSocket server;
  private Socket peer;
  private DataInputStream in;
  private DataOutputStream out;
  private int readPos;
  private int writePos;

  public void onConnected()
  {
    this.events.add("connected");
  }

  public void onConnectFailed()
  {
    this.events.add("failed");
  }

  public void onDisconnected()
  {
    this.events.add("disconnected");
  }

  public void onMessage(Message2 message)
  {
    this.events.add(message);
  }

  private Object next() throws InterruptedException
  {
    return this.events.poll(5, TimeUnit.SECONDS);
  }

  private byte decrypt() throws Exception
  {
    // readPos advances once per byte and follows the client's send position in the key.
    return (byte)(this.in.readByte() ^ KEY[this.readPos++ % KEY.length]);
  }

  private byte encrypt(int value)
  {
    return (byte)(value ^ KEY[this.writePos++ % KEY.length]);
  }

  private void assertReceived(int command, byte[] data) throws Exception
  {
    assertEquals(command, decrypt());
    // The length is two bytes, high byte first, each one decrypted.
    assertEquals(data.length, (decrypt() & 0xFF) << 8 | decrypt() & 0xFF);
    for (byte b : data)
      assertEquals(b, decrypt());
  }

  @Before
  public void connectAndExchangeKey() throws Exception
  {
    this.server = new ServerSocket(0);
    this.server.setSoTimeout(5000);
    this.client.listener = this;
    // Sent before connect, so the message must be queued until the key is in place.
    this.client.send(new Message2((byte)5, "early".getBytes()));
    this.client.connect("localhost", this.server.getLocalPort());
    this.peer = this.server.accept();
    this.peer.setSoTimeout(5000);
    this.in = new DataInputStream(this.peer.getInputStream());
    this.out = new DataOutputStream(this.peer.getOutputStream());
    byte[] request = new byte[3];
    this.in.readFully(request);
    // The request is {-27, 0, 0}: the key command and a zero length, unencrypted.
    assertArrayEquals(new byte[] { -27, 0, 0 }, request);
    assertEquals("connected", next());
    Thread.sleep(100);
    // After 100 ms nothing more has arrived, so the early message is still held.
    assertEquals("the early message waits for the key", 0, this.in.available());
    // The key frame is unencrypted: command -27, length 4, then the key length 3, then KEY[0],
    // then each later key byte XORed with the byte before it.
    this.out.write(new byte[] { -27, 0, 4, 3, KEY[0], (byte)(KEY[1] ^ KEY[0]), (byte)(KEY[2] ^ KEY[1]) });
    this.out.flush();
    assertReceived(5, "early".getBytes());
  }

  @After
  public void close() throws Exception
  {
    this.client.close();
    this.server.close();
  }

  @Test
  public void messagesGoBothWaysThroughTheCipher() throws Exception
  {
    this.client.send(new Message2((byte)7));
    this.client.send(new Message2((byte)8, "after".getBytes()));
    // null data goes out as a zero-length frame.
    this.client.send(new Message2((byte)6, null));
    assertReceived(7, new byte[0]);
    assertReceived(8, "after".getBytes());
    assertReceived(6, new byte[0]);

    // The whole frame is encrypted: command 12, length 2, then "hi".
    this.out.write(new byte[] { encrypt(12), encrypt(0), encrypt(2), encrypt('h'), encrypt('i') });
    byte[] big = new byte[5000];
    big[4999] = 42;
    // Command 90 takes the next key position, but its four-byte length and its data go
    // unencrypted. The 5000 bytes would not fit the short form's reading, so the long form is
    // exercised here.
    this.out.writeByte(encrypt(90));
    this.out.writeInt(big.length);
    this.out.write(big);
    this.out.flush();
    Message2 message = (Message2)next();
    assertEquals(12, message.command);
    assertArrayEquals("hi".getBytes(), message.getData());
    message = (Message2)next();
    assertEquals(90, message.command);
    assertArrayEquals(big, message.getData());

    // A drop from the server's side is reported as disconnected.
    this.peer.close();
    assertEquals("disconnected", next());
  }

  @Test
  public void closingFromTheGameGivesNoEvent() throws Exception
  {
    this.client.close();
    // -1 shows that the client closed its socket, and the following poll shows that no event came
    // with it.
    assertEquals(-1, this.in.read());
    assertNull(this.events.poll(300, TimeUnit.MILLISECONDS));
  }
}
