package unnamed;

/**
 * Takes messages to send, one per call.
 */
public interface MessageSink
{
  void send(Message2 message);
}
