/*
 * Static helpers for a game: integer trigonometry in whole degrees from 91-entry quarter-wave
 * tables, integer square root, random numbers, number and time formatting, rectangle tests and
 * single-value storage in device record stores. The static initializer builds the trig tables
 * once, and sin, cos and atan2 fold any angle into 0..90 by quadrant before looking it up. The
 * record helpers keep each value as record 1 of a store named by the caller. The load helpers
 * return null, -1 or an empty string when that record cannot be read.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class GameUtil
{
  private static Random random = new Random();
  // Sine of 0..90 degrees, scaled by 1024
  private static short[] sinTable;
  // Cosine of 0..90 degrees, scaled by 1024
  private static short[] cosTable;
  // Tangent of 0..90 degrees, scaled by 1024
  private static int[] tanTable;

  public static final int sin(int angle)
  {
    // normalizeAngle corrects by one turn at most, so the angle must lie in -360..719; 450 becomes
    // 90 and -30 becomes 330.
    int i = normalizeAngle(angle);
    if ((i >= 0) && (i < 90))
      angle = sinTable[i];
    else if ((i >= 90) && (i < 180))
      angle = sinTable[(180 - i)];
    else if ((i >= 180) && (i < 270))
      angle = -sinTable[(i - 180)];
    else
      angle = -sinTable[(360 - i)];
    // The result is scaled by 1024, so sin(30) returns 512.
    return angle;
  }

  // Angle in degrees of the vector (x, y)
  public static final int atan2(int x, int y)
  {
    // With x of 0 the vector is vertical: the result stays 90 for y above 0, and y of 0 or below
    // gives 270, the zero vector included.
    int j = 90;
    if (x != 0)
    {
      // The tangent is scaled by 1024 to match tanTable, so x = 10 and y = 10 give 1024, first
      // reached at tanTable[45].
      int tan = Math.abs((y << 10) / x);
      int i = 0;
      // Linear search for the first angle whose tangent reaches tan; tanTable[90] is
      // Integer.MAX_VALUE, so the search stops by 90 at the latest.
      for (j = 0; j <= 90; j++)
      {
        if (tanTable[j] >= tan)
        {
          i = j;
          break;
        }
      }
      j = i;
      // The signs pick the quadrant: x = -10, y = 10 gives 180 - 45 = 135; x = -10, y = -10 gives
      // 225; x = 10, y = -10 gives 315.
      if ((y >= 0) && (x < 0))
        j = 180 - i;
      if ((y < 0) && (x < 0))
        j = 180 + j;
      if ((y < 0) && (x >= 0))
        j = 360 - j;
    }
    else if (y <= 0)
    {
      j = 270;
    }
    return j;
  }

  public static final int readShort(int offset, byte[] data)
  {
    // Reads data[offset] and data[offset + 1] as a big-endian unsigned 16-bit value, so bytes 0x01
    // and 0x02 give 258.
    return (data[offset] & 0xFF) << 8 | data[(offset + 1)] & 0xFF;
  }

  public static String formatTime(int seconds, boolean flag)
  {
    // 90061 seconds splits into 1 day, 1 hour, 1 minute and 1 second, which formats as "1n
    // 01:01:01".
    int days = seconds / 86400;
    int i = seconds % 86400;
    int hours = i / 3600;
    i %= 3600;
    int minutes = i / 60;
    int secs = i % 60;
    // Negative input leaves negative remainders, so the parts are clamped to zero and -5 gives "0n
    // 00:00:00"; days is not clamped.
    if (secs < 0)
      secs = 0;
    if (minutes < 0)
      minutes = 0;
    if (hours < 0)
      hours = 0;
    StringBuffer buffer = new StringBuffer(String.valueOf(days)).append("n ");
    return buffer.append(hours < 10 ? "0" : "").append(hours).append(":").append(minutes < 10 ? "0" : "").append(minutes).append(":").append(secs < 10 ? "0" : "").append(secs).toString();
  }

  public static Bouncer bounce(Bouncer bouncer, int limit)
  {
    // The step flips only once value passes limit, so with a step of 1 or -1 the value swings
    // between -(limit + 1) and limit + 1; any other step never flips.
    bouncer.value += bouncer.step;
    if ((bouncer.step == -1) && (Math.abs(bouncer.value) > limit))
      bouncer.step = -bouncer.step;
    if ((bouncer.step == 1) && (bouncer.value > limit))
      bouncer.step = -bouncer.step;
    return bouncer;
  }

  public static void deleteAllRecordStores()
  {
    try
    {
      // An exception on one store ends the loop, and the stores after it are kept.
      String[] names = RecordStore.listRecordStores();
      if (names != null)
        for (int i = 0; i < names.length; i++)
        {
          RecordStore.deleteRecordStore(names[i]);
        }
    }
    catch (Exception e)
    {
    }
  }

  public static void saveByte(String name, int value)
  {
    // Only the low 8 bits are stored, and loadByte reads them back sign-extended, so saving 200
    // loads as -56.
    saveRecord(new byte[] { (byte)value }, name);
  }

  public static void saveString(String name, String value)
  {
    saveRecord(value.getBytes(), name);
  }

  public static final void saveRecord(byte[] data, String name)
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore(name, true);
      try
      {
        // The value always lives in record 1: the first save adds it and later saves overwrite it.
        // A null data opens or creates the store without writing anything.
        if (data != null)
          if (store.getNumRecords() == 0)
            store.addRecord(data, 0, data.length);
          else
            store.setRecord(1, data, 0, data.length);
      }
      finally
      {
        // The finally block closes the store even when the write throws; every error is then
        // swallowed, so a failed save goes unnoticed by the caller.
        store.closeRecordStore();
      }
    }
    catch (Exception e)
    {
    }
  }

  public static boolean isPointInRect(int px, int py, int x, int y, int width, int height)
  {
    // Half-open test: the right and bottom edges are outside, so with x = 0 and width = 10 the
    // point px = 10 is not inside.
    return (px >= x) && (px < x + width) && (py >= y) && (py < y + height);
  }

  public static boolean rectsIntersect(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
  {
    // Edges count, so rectangles that only touch, such as x1 = 0, width1 = 10 and x2 = 10,
    // intersect.
    return (x1 + width1 >= x2) && (x1 <= x2 + width2) && (y1 + height1 >= y2) && (y1 <= y2 + height2);
  }

  public static final byte[] loadRecord(String name)
  {
    byte[] record;
    try
    {
      RecordStore store = RecordStore.openRecordStore(name, false);
      try
      {
        // A missing store or record throws here, and the catch turns that into null.
        record = store.getRecord(1);
      }
      finally
      {
        store.closeRecordStore();
      }
    }
    catch (Exception e)
    {
      record = null;
    }
    return record;
  }

  public static final int cos(int angle)
  {
    int i = normalizeAngle(angle);
    // The folding matches sin, but the sign follows cosine: positive in the first and fourth
    // quadrants, so cos(120) reads cosTable[60] = 512 and returns -512.
    if ((i >= 0) && (i < 90))
      angle = cosTable[i];
    else if ((i >= 90) && (i < 180))
      angle = -cosTable[(180 - i)];
    else if ((i >= 180) && (i < 270))
      angle = -cosTable[(i - 180)];
    else
      angle = cosTable[(360 - i)];
    return angle;
  }

  public static int randomRange(int min, int max)
  {
    // max is exclusive and must be greater than min, so randomRange(3, 7) returns 3 to 6.
    return random.nextInt(max - min) + min;
  }

  public static String loadString(String name)
  {
    byte[] data = loadRecord(name);
    String text;
    if (data == null)
      text = "";
    else
      text = new String(data);
    return text;
  }

  public static final int normalizeAngle(int angle)
  {
    if (angle >= 360)
      angle -= 360;
    if (angle < 0)
      angle += 360;
    return angle;
  }

  public static int loadByte(String name)
  {
    byte[] data = loadRecord(name);
    int value;
    if (data == null)
      value = -1;
    else
      value = data[0];
    return value;
  }

  public static int randomInt(int bound)
  {
    // nextInt() can be negative, so the result lies in -(bound - 1)..bound - 1.
    return random.nextInt() % bound;
  }

  public static boolean hasTopByte(int value)
  {
    // Because the shift is arithmetic, any negative value counts as having a top byte.
    return value >> 24 != 0;
  }

  public static int sqrt(int value)
  {
    if (value > 0)
    {
      // Newton iteration from (value + 1) / 2 that stops once two guesses differ by 1 or less, so
      // the result can sit one above the floor root: 8 gives 3. Zero and negative input give 0.
      int i = (value + 1) / 2;
      int j;
      do
      {
        j = i;
        i = (j + value / j) / 2;
      }
      while (Math.abs(j - i) > 1);
      value = i;
    }
    else
    {
      value = 0;
    }
    return value;
  }

  public static String formatThousands(int value)
  {
    String str = "";
    int groups = value / 1000;
    int k = value;
    // Builds the string from the lowest group up, padding each full group to three digits after a
    // dot: 1234005 becomes ".005", then ".234.005", then "1.234.005".
    for (int i = 0; i < groups + 1; i++)
    {
      if (k < 1000)
      {
        str = new StringBuffer(String.valueOf(k)).append(str).toString();
        break;
      }
      int j = k % 1000;
      if (j == 0)
      {
        str = new StringBuffer(".000").append(str).toString();
      }
      else if (j < 10)
      {
        str = new StringBuffer(".00").append(j).append(str).toString();
      }
      else if (j < 100)
      {
        str = new StringBuffer(".0").append(j).append(str).toString();
      }
      else
      {
        str = new StringBuffer(".").append(j).append(str).toString();
      }
      k /= 1000;
    }
    return str;
  }

  static
  {
    // Entry 0 keeps the array default of 0.
    short[] table = new short[91];
    table[1] = 18;
    table[2] = 36;
    table[3] = 54;
    table[4] = 71;
    table[5] = 89;
    table[6] = 107;
    table[7] = 125;
    table[8] = 143;
    table[9] = 160;
    table[10] = 178;
    table[11] = 195;
    table[12] = 213;
    table[13] = 230;
    table[14] = 248;
    table[15] = 265;
    table[16] = 282;
    table[17] = 299;
    table[18] = 316;
    table[19] = 333;
    table[20] = 350;
    table[21] = 367;
    table[22] = 384;
    table[23] = 400;
    table[24] = 416;
    table[25] = 433;
    table[26] = 449;
    table[27] = 465;
    table[28] = 481;
    table[29] = 496;
    table[30] = 512;
    table[31] = 527;
    table[32] = 543;
    table[33] = 558;
    table[34] = 573;
    table[35] = 587;
    table[36] = 602;
    table[37] = 616;
    table[38] = 630;
    table[39] = 644;
    table[40] = 658;
    table[41] = 672;
    table[42] = 685;
    table[43] = 698;
    table[44] = 711;
    table[45] = 724;
    table[46] = 737;
    table[47] = 749;
    table[48] = 761;
    table[49] = 773;
    table[50] = 784;
    table[51] = 796;
    table[52] = 807;
    table[53] = 818;
    table[54] = 828;
    table[55] = 839;
    table[56] = 849;
    table[57] = 859;
    table[58] = 868;
    table[59] = 878;
    table[60] = 887;
    table[61] = 896;
    table[62] = 904;
    table[63] = 912;
    table[64] = 920;
    table[65] = 928;
    table[66] = 935;
    table[67] = 943;
    table[68] = 949;
    table[69] = 956;
    table[70] = 962;
    table[71] = 968;
    table[72] = 974;
    table[73] = 979;
    table[74] = 984;
    table[75] = 989;
    table[76] = 994;
    table[77] = 998;
    table[78] = 1002;
    table[79] = 1005;
    table[80] = 1008;
    table[81] = 1011;
    table[82] = 1014;
    table[83] = 1016;
    table[84] = 1018;
    table[85] = 1020;
    table[86] = 1022;
    table[87] = 1023;
    table[88] = 1023;
    table[89] = 1024;
    table[90] = 1024;
    sinTable = table;
    cosTable = new short[91];
    tanTable = new int[91];
    for (int i = 0; i <= 90; i++)
    {
      // Cosine is the sine of the complementary angle, and tan is sin over cos scaled by 1024. The
      // zero cosine at 90 becomes Integer.MAX_VALUE, which gives atan2's search its final stop.
      cosTable[i] = sinTable[(90 - i)];
      if (cosTable[i] == 0)
        tanTable[i] = Integer.MAX_VALUE;
      else
        tanTable[i] = (sinTable[i] << 10) / cosTable[i];
    }
  }
}
