// A stand-in for the game's server, which is not rebuilt here: it speaks the session's protocol as the
// client's code defines it (SocketClient.writeMessage, MessageReaderTask) and nothing of the game itself.
// Run: java stubs/GameServer.java PORT. It echoes each message it receives; a console line "COMMAND TEXT"
// sends TEXT's bytes to the client under COMMAND.

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;

public final class GameServer
{
  private static final byte KEY_COMMAND = -27;
  private static final byte LONG_COMMAND = 90;

  private final DataInputStream input;
  private final DataOutputStream output;
  private volatile byte[] key;
  private int readPos;
  private int writePos;
  private static volatile GameServer current;

  private GameServer(Socket socket) throws IOException
  {
    this.input = new DataInputStream(socket.getInputStream());
    this.output = new DataOutputStream(socket.getOutputStream());
  }

  public static void main(String[] args) throws Exception
  {
    ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
    System.out.println("Listening on " + server.getLocalSocketAddress());
    Thread console = new Thread(GameServer::readConsole);
    console.setDaemon(true);
    console.start();
    while (true)
    {
      try (Socket socket = server.accept())
      {
        System.out.println("Client connected");
        GameServer session = new GameServer(socket);
        current = session;
        session.serve();
      }
      catch (IOException e)
      {
        System.out.println("Client gone: " + e);
      }
      current = null;
    }
  }

  // Lines "COMMAND TEXT" typed on the console go to the client
  private static void readConsole()
  {
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    while (true)
    {
      try
      {
        String line = console.readLine();
        if (line == null)
          return;
        String[] parts = line.trim().split(" ", 2);
        GameServer session = current;
        if (session == null || session.key == null)
          System.out.println("No client with a key yet");
        else
          session.send(Byte.parseByte(parts[0]), parts.length > 1 ? parts[1].getBytes("UTF-8") : new byte[0]);
      }
      catch (Exception e)
      {
        System.out.println("Console: " + e);
      }
    }
  }

  private void serve() throws IOException
  {
    while (true)
    {
      byte command = read();
      int length = (read() & 0xFF) << 8 | read() & 0xFF;
      byte[] data = new byte[length];
      for (int i = 0; i < length; i++)
        data[i] = read();
      System.out.println("Received " + command + ": " + new String(data, "UTF-8"));
      if (this.key == null && command == KEY_COMMAND)
        sendKey();
      else
        send(command, data);
    }
  }

  private byte read() throws IOException
  {
    byte value = this.input.readByte();
    if (this.key == null)
      return value;
    value ^= this.key[this.readPos];
    this.readPos = (this.readPos + 1) % this.key.length;
    return value;
  }

  private byte crypt(int value)
  {
    byte result = (byte)(value ^ this.key[this.writePos]);
    this.writePos = (this.writePos + 1) % this.key.length;
    return result;
  }

  // The key's length, then its bytes, each after the first XORed with the one before it
  private synchronized void sendKey() throws IOException
  {
    SecureRandom random = new SecureRandom();
    byte[] key = new byte[8 + random.nextInt(24)];
    random.nextBytes(key);
    byte[] data = new byte[key.length + 1];
    data[0] = (byte)key.length;
    data[1] = key[0];
    for (int i = 1; i < key.length; i++)
      data[i + 1] = (byte)(key[i] ^ key[i - 1]);
    this.output.writeByte(KEY_COMMAND);
    this.output.writeShort(data.length);
    this.output.write(data);
    this.output.flush();
    this.key = key;
  }

  // Command 90 goes in the long form: its command through the cipher, its length and data in the clear
  private synchronized void send(byte command, byte[] data) throws IOException
  {
    this.output.writeByte(crypt(command));
    if (command == LONG_COMMAND)
    {
      this.output.writeInt(data.length);
      this.output.write(data);
    }
    else
    {
      this.output.writeByte(crypt(data.length >> 8));
      this.output.writeByte(crypt(data.length));
      for (int i = 0; i < data.length; i++)
        this.output.writeByte(crypt(data[i]));
    }
    this.output.flush();
    System.out.println("Sent " + command + ": " + data.length + " bytes");
  }
}
