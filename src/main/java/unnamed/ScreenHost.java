/*
 * The form is shown when the game starts again after a pause. Its one command runs a ResumeHandler
 * built with this form. StartTest shows that the press leads back to the open message box, if
 * there is one, or else to the game screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// The pause screen shown when the phone hands the game back
public final class ScreenHost
  extends Form
  implements CommandListener
{
  private final Action resume = new ResumeHandler(this);

  public ScreenHost()
  {
    super("Paused");
    append("The game is paused.");
    addCommand(new Command("Continue", Command.OK, 1));
    setCommandListener(this);
  }

  @Override
  public final void commandAction(Command command, Displayable displayable)
  {
    // Any command runs the handler, and the handler does not check which one.
    this.resume.onEvent();
  }
}
