/*
 * The MIDlet that drives the game's lifecycle. The first startApp shows the game screen and opens
 * the server connection. A startApp after pauseApp shows the pause form instead, and it keeps
 * doing so until resume clears the flag. Once started and not paused, startApp does nothing.
 * destroyApp closes the shared client.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class coreLG
  extends MIDlet
{
  public static coreLG instance;
  private boolean started;
  private boolean paused;

  public coreLG()
  {
    instance = this;
  }

  // The first start shows the game and connects; a start after a pause shows the pause screen
  @Override
  protected final void startApp()
  {
    // Paused is tested first, so a restart after a pause never connects a second time.
    if (this.paused)
    {
      // A fresh form is built each time.
      Display.getDisplay(this).setCurrent(new ScreenHost());
    }
    else if (!this.started)
    {
      this.started = true;
      new Screen().show();
      SocketClient client = SocketClient.getInstance();
      // The listener is set before connect, so the outcome of the connect reaches the screen.
      client.listener = Screen.instance;
      // Integer.parseInt throws NumberFormatException when Server-Port is absent or not a number.
      client.connect(getAppProperty("Server-Host"), Integer.parseInt(getAppProperty("Server-Port")));
    }
  }

  @Override
  protected final void pauseApp()
  {
    this.paused = true;
  }

  public final void resume()
  {
    this.paused = false;
  }

  @Override
  protected final void destroyApp(boolean unconditional)
  {
    SocketClient.getInstance().close();
  }
}
