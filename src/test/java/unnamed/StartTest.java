/*
 * The test runs the MIDlet headless with a copy of unnamed.jad whose Server-Port points at a
 * closed port, so the connection fails and the Manager box opens. A pause followed by a start
 * shows the pause form. Pressing it returns to the open box, and pressing the box's OK returns to
 * the game screen with active cleared. A second pause and start, with no box open, goes from the
 * pause form straight to the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.app.Headless;

// The start and the resume, with the game run by MicroEmulator in this JVM
public class StartTest
{
  private static Displayable waitFor(Class<?> type) throws InterruptedException
  {
    // The loop polls for up to 4 s (400 × 10 ms).
    for (int i = 0; i < 400; i++)
    {
      Displayable current = coreLG.instance == null ? null : Display.getDisplay(coreLG.instance).getCurrent();
      if (type.isInstance(current))
        return current;
      Thread.sleep(10);
    }
    fail("never shown: " + type.getSimpleName());
    return null;
  }

  private static void press(Class<?> type) throws InterruptedException
  {
    Displayable current = waitFor(type);
    ((CommandListener)current).commandAction(null, current);
  }

  @Test
  public void startFailsToConnectThenResumesOnTheBoxOrTheGame() throws Exception
  {
    int port;
    // The port is bound and then released, so a connection to it is refused.
    try (ServerSocket free = new ServerSocket(0))
    {
      port = free.getLocalPort();
    }
    File jad = File.createTempFile("unnamed", ".jad");
    jad.deleteOnExit();
    String text = new String(Files.readAllBytes(Paths.get("unnamed.jad")), "UTF-8");
    Files.write(jad.toPath(), text.replaceAll("Server-Port: \\d+", "Server-Port: " + port).getBytes("UTF-8"));
    // The test reads coreLG.instance and Manager.active, so the MIDlet is loaded through the same
    // class loader as the test.
    Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "unnamed.coreLG" });

    waitFor(Screen.class);
    waitFor(Manager.class);
    assertEquals("Cannot connect to the server", Manager.active);

    // The lifecycle methods are called directly, as the platform would call them.
    coreLG.instance.pauseApp();
    coreLG.instance.startApp();
    press(ScreenHost.class);
    press(Manager.class);
    waitFor(Screen.class);
    assertNull(Manager.active);

    coreLG.instance.pauseApp();
    coreLG.instance.startApp();
    press(ScreenHost.class);
    waitFor(Screen.class);
  }
}
