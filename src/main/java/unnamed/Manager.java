/*
 * A single message box that shows one text with an OK command. open stores the text in the static
 * active and puts the box on the display. OK clears active and hands the display back to the game
 * screen, so active is non-null only while a box is up.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// The message box over the game
public final class Manager
  extends Form
  implements CommandListener
{
  /**
   * Created when the class loads, so open can be called before any other setup.
   */
  public static Manager instance = new Manager();
  // The text of the box now open, null when none
  public static String active;

  private Manager()
  {
    super("");
    addCommand(new Command("OK", Command.OK, 1));
    setCommandListener(this);
  }

  public static void open(String text)
  {
    active = text;
    instance.show();
  }

  public final void show()
  {
    // Clears the previous text so that a box reopened by show holds exactly one text.
    deleteAll();
    append(active);
    Display.getDisplay(coreLG.instance).setCurrent(this);
  }

  @Override
  public final void commandAction(Command command, Displayable displayable)
  {
    // Cleared before leaving, so that a null active means no box is waiting. StartTest checks this
    // after the OK press.
    active = null;
    Screen.instance.show();
  }
}
