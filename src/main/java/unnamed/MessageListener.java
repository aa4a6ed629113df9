package unnamed;

/**
 * SocketClient reports the session's events through this; Screen and SocketClientTest take them.
 */
public interface MessageListener
{
  void onConnected();

  void onConnectFailed();

  void onDisconnected();

  void onMessage(Message2 message);
}
