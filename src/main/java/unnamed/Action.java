/*
 * A callback with no arguments, run when its event happens.
 */
package unnamed;

public interface Action
{
  void onEvent();
}
