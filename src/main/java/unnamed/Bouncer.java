/*
 * State for GameUtil.bounce: the current value and the step it moves by.
 */
package unnamed;

public final class Bouncer
{
  public int value;
  public int step = 1;
}
