/*
 * Holds mutable state for one actor: five-element value, timer and state arrays, two ten-by-five
 * frame tables indexed by currentIndex, and static lookup tables shared by every instance. Callers
 * fill baseValues and the frame tables. resetValues then copies the base values into currentValues
 * and clears the timers. buildPrimaryPath or buildSecondaryPath turns the row at currentIndex into
 * a Path of five (row, column, value) triples. findThresholdIndex maps progress onto the static
 * thresholds array.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ActorState
{
  public byte currentIndex;
  public short bonus;
  public short speed;
  public boolean active;
  public String name;
  public String title;
  public int progress;
  public int score;
  public Path primaryPath;
  public Path secondaryPath;
  public short[][] normalFrames = new short[10][5];
  public short[][] alternateFrames = new short[10][5];
  public short[] currentValues = new short[5];
  public byte[] stateA = new byte[5];
  public byte[] stateB = new byte[5];
  public int[] timerA = new int[5];
  public int[] timerB = new int[5];
  public boolean enabled;
  public byte kind;
  public int phase;
  public static String[] labels;
  public Image icon;
  public short[] baseValues;
  public int offsetX;
  public int offsetY;
  public int[] slotValues;
  public int slotIndex;
  public int frame;
  public String description;
  public int index;
  public static int[] thresholds;
  public static int sharedCount;
  public int health;
  public int targetIndex = -1;
  public String label;
  public int lives;

  public ActorState()
  {
    this.baseValues = new short[5];
    this.slotValues = new int[5];
  }

  public final void resetValues()
  {
    // Loops to baseValues.length, which the constructor sets to 5 to match currentValues and the
    // timer arrays; baseValues is public, so a longer replacement would run past them.
    for (int i = 0; i < this.baseValues.length; i++)
    {
      this.currentValues[i] = this.baseValues[i];
      this.timerA[i] = 0;
      this.timerB[i] = 0;
    }
  }

  public final void buildPrimaryPath()
  {
    // currentIndex must be 0..9 to index normalFrames; for currentIndex 2 the triples run from {2,
    // 0, normalFrames[2][0]} to {2, 4, normalFrames[2][4]}.
    this.primaryPath = new Path(new short[][] { { this.currentIndex, 0, this.normalFrames[this.currentIndex][0] }, { this.currentIndex, 1, this.normalFrames[this.currentIndex][1] }, { this.currentIndex, 2, this.normalFrames[this.currentIndex][2] }, { this.currentIndex, 3, this.normalFrames[this.currentIndex][3] }, { this.currentIndex, 4, this.normalFrames[this.currentIndex][4] } });
  }

  public final void buildSecondaryPath()
  {
    this.secondaryPath = new Path(new short[][] { { this.currentIndex, 0, this.alternateFrames[this.currentIndex][0] }, { this.currentIndex, 1, this.alternateFrames[this.currentIndex][1] }, { this.currentIndex, 2, this.alternateFrames[this.currentIndex][2] }, { this.currentIndex, 3, this.alternateFrames[this.currentIndex][3] }, { this.currentIndex, 4, this.alternateFrames[this.currentIndex][4] } });
  }

  public final void resetTimers()
  {
    for (int i = 0; i < 5; i++)
    {
      this.timerA[i] = 0;
      this.timerB[i] = 0;
    }
  }

  /**
   * Unlike resetTimers, this also clears stateA and stateB; currentValues are left as they are.
   */
  public final void resetAll()
  {
    for (int i = 0; i < 5; i++)
    {
      this.timerA[i] = 0;
      this.timerB[i] = 0;
      this.stateA[i] = 0;
      this.stateB[i] = 0;
    }
  }

  public final void findThresholdIndex()
  {
    // Takes the first threshold that progress reaches or exceeds, so with thresholds {100, 50, 0}
    // and progress 70 index becomes 1. If no threshold is met, index keeps its previous value;
    // thresholds is static and must be set beforehand.
    for (int i = 0; i < thresholds.length; i++)
    {
      if (this.progress < thresholds[i])
        continue;
      this.index = i;
      break;
    }
  }
}
