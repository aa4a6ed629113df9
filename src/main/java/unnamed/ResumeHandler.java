/*
 * Resumes coreLG.instance, then shows Manager.instance when Manager.active is set and
 * Screen.instance otherwise; the constructor ignores its argument.
 */
package unnamed;

final class ResumeHandler
  implements Action
{
  ResumeHandler(ScreenHost host)
  {
  }

  @Override
  public final void onEvent()
  {
    coreLG.instance.resume();
    if (Manager.active == null)
      Screen.instance.show();
    else
      Manager.instance.show();
  }
}
