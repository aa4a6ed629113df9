/*
 * The canvas listens to the session and paints two lines: a status and a summary of the last
 * message received. Its constructor puts it in the static instance, and coreLG passes that
 * instance to the client as its listener. A connection that fails or drops sets the status and
 * also opens a Manager box. The box's OK brings this screen back through instance.show.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// The game screen: paints the state of the session
public final class Screen
  extends Canvas
  implements MessageListener
{
  public static Screen instance;
  private String status = "Connecting...";
  private String lastMessage = "";

  public Screen()
  {
    // Each new Screen replaces the shared instance, and Manager returns to that instance.
    instance = this;
  }

  public final void show()
  {
    Display.getDisplay(coreLG.instance).setCurrent(this);
  }

  @Override
  protected final void paint(Graphics g)
  {
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0);
    g.drawString(this.status, 2, 2, Graphics.TOP | Graphics.LEFT);
    // The second line sits one font height plus a two-pixel gap below the first.
    g.drawString(this.lastMessage, 2, 4 + g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
  }

  @Override
  public final void onConnected()
  {
    this.status = "Connected";
    repaint();
  }

  @Override
  public final void onConnectFailed()
  {
    fail("Cannot connect to the server");
  }

  @Override
  public final void onDisconnected()
  {
    fail("Disconnected from the server");
  }

  private void fail(String text)
  {
    this.status = text;
    // The box takes over the display, so the new status is seen only after OK.
    Manager.open(text);
  }

  @Override
  public final void onMessage(Message2 message)
  {
    // For example, command 12 with the data "hi" gives "Message 12: 2 bytes".
    this.lastMessage = new StringBuffer("Message ").append(message.command).append(": ").append(message.getData().length).append(" bytes").toString();
    repaint();
  }
}
