/*
 * These tests state what ActorState's reset, path and threshold methods must do, using its public
 * arrays directly. Each reset is checked on the arrays it should clear and on the ones it should
 * leave alone. Both paths are built from the frame row at currentIndex. The threshold search is
 * checked against a static, descending threshold table.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ActorStateTest
{
  @Test
  public void resetsClearWhatTheyName()
  {
    ActorState actor = new ActorState();
    actor.baseValues[2] = 9;
    actor.currentValues[2] = 1;
    actor.timerA[2] = 5;
    actor.timerB[3] = 5;
    actor.stateA[2] = 1;
    // resetValues copies base into current (9) and clears timerA and timerB.
    actor.resetValues();
    assertEquals(9, actor.currentValues[2]);
    assertEquals(0, actor.timerA[2] + actor.timerB[3]);
    actor.timerA[4] = 5;
    actor.resetTimers();
    assertEquals(0, actor.timerA[4]);
    // resetTimers leaves stateA alone; only resetAll clears the state arrays.
    assertEquals(1, actor.stateA[2]);
    actor.stateB[0] = 1;
    actor.resetAll();
    assertEquals(0, actor.stateA[2] + actor.stateB[0]);
  }

  @Test
  public void pathsTakeTheRowsOfTheCurrentIndex()
  {
    ActorState actor = new ActorState();
    actor.currentIndex = 2;
    actor.normalFrames[2] = new short[] { 1, 2, 3, 4, 5 };
    actor.alternateFrames[2] = new short[] { 6, 7, 8, 9, 10 };
    actor.buildPrimaryPath();
    actor.buildSecondaryPath();
    // Row 4 is {currentIndex 2, slot 4, normalFrames[2][4] = 5}.
    assertArrayEquals(new short[] { 2, 4, 5 }, actor.primaryPath.rows[4]);
    // Row 0 uses alternateFrames[2][0] = 6, and there is one row for each of the five frames.
    assertArrayEquals(new short[] { 2, 0, 6 }, actor.secondaryPath.rows[0]);
    assertEquals(5, actor.secondaryPath.rows.length);
  }

  @Test
  public void findThresholdIndexTakesTheFirstThresholdReached()
  {
    // thresholds is static, so it is set before the actor uses it.
    ActorState.thresholds = new int[] { 300, 200, 100 };
    ActorState actor = new ActorState();
    actor.progress = 250;
    actor.findThresholdIndex();
    // 250 is below 300 and at least 200, so the index is 1.
    assertEquals(1, actor.index);
    actor.progress = 50;
    actor.findThresholdIndex();
    // 50 reaches no threshold, and the index stays at 1.
    assertEquals(1, actor.index);
  }
}
