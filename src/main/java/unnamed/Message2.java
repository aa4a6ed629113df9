package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Message2
{
  public byte command;
  private final byte[] data;
  private DataInputStream reader;

  public Message2(byte command)
  {
    // With no data the array is empty, never null.
    this(command, new byte[0]);
  }

  public Message2(byte command, byte[] data)
  {
    this.command = command;
    // Kept as given, not copied: later changes to the caller's array show here.
    this.data = data;
  }

  public final byte[] getData()
  {
    return this.data;
  }

  // The same reader at every call, so that successive reads walk through the data
  public final DataInputStream getReader()
  {
    if (this.reader == null)
      this.reader = new DataInputStream(new ByteArrayInputStream(this.data));
    return this.reader;
  }
}
