/*
 * These tests cover GameUtil's fixed-point math, text formatting, hit tests, byte reads, random
 * range, bounce, and record-store saving. The record test runs MicroEmulator's in-memory store
 * inside the JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

public class GameUtilTest
{
  @Test
  public void trigonometryCoversTheQuadrantsAndTheirEdges()
  {
    // Rows are {degrees, sin, cos}, with results scaled by 1024. For example, 135° gives 724,
    // about 1024·0.707. The row for -90° shows that negative angles wrap.
    int[][] sinCos = { { 0, 0, 1024 }, { 90, 1024, 0 }, { 135, 724, -724 }, { 180, 0, -1024 }, { 225, -724, -724 }, { 270, -1024, 0 }, { 315, -724, 724 }, { 360, 0, 1024 }, { -90, -1024, 0 } };
    for (int[] c : sinCos)
    {
      assertEquals("sin " + c[0], c[1], GameUtil.sin(c[0]));
      assertEquals("cos " + c[0], c[2], GameUtil.cos(c[0]));
    }
    // Angles wrap into 0..359.
    assertEquals(359, GameUtil.normalizeAngle(-1));
    assertEquals(0, GameUtil.normalizeAngle(360));
    // Rows are {first argument, second argument, degrees}. The first argument acts as x and the
    // second as y, so (0, 1) gives 90 and (1, -1) gives 315.
    int[][] atan = { { 1, 0, 0 }, { 1, 1, 45 }, { 0, 1, 90 }, { -1, 1, 135 }, { -1, 0, 180 }, { -1, -1, 225 }, { 0, -1, 270 }, { 1, -1, 315 } };
    for (int[] c : atan)
      assertEquals("atan2 " + c[0] + "," + c[1], c[2], GameUtil.atan2(c[0], c[1]));
  }

  @Test
  public void sqrtGivesTheIntegerRoot()
  {
    // A negative input gives 0 rather than failing.
    assertEquals(0, GameUtil.sqrt(-4));
    assertEquals(1, GameUtil.sqrt(1));
    assertEquals(4, GameUtil.sqrt(16));
    assertEquals(9, GameUtil.sqrt(81));
    assertEquals(100, GameUtil.sqrt(10000));
  }

  @Test
  public void formatsTimeAndThousands()
  {
    // 90061 s is 1 day (86400) plus 3661 s, which is 1 h 1 min 1 s.
    assertEquals("1n 01:01:01", GameUtil.formatTime(90061, false));
    assertEquals("0n 00:00:59", GameUtil.formatTime(59, false));
    assertEquals("999", GameUtil.formatThousands(999));
    // A dot goes before every three digits, and inner groups are zero-padded: 1005 becomes
    // "1.005".
    assertEquals("1.005", GameUtil.formatThousands(1005));
    assertEquals("1.050", GameUtil.formatThousands(1050));
    assertEquals("1.000.000", GameUtil.formatThousands(1000000));
  }

  @Test
  public void hitTestsAtTheEdges()
  {
    // The point at (x, y+4) is inside the 5×5 rect. The right edge x+w and the row above are
    // outside.
    assertTrue(GameUtil.isPointInRect(10, 14, 10, 10, 5, 5));
    assertFalse(GameUtil.isPointInRect(15, 10, 10, 10, 5, 5));
    assertFalse(GameUtil.isPointInRect(10, 9, 10, 10, 5, 5));
    // Rects that meet at the corner (5, 5) count as intersecting, but a 1-pixel gap does not.
    assertTrue(GameUtil.rectsIntersect(0, 0, 5, 5, 5, 5, 5, 5));
    assertFalse(GameUtil.rectsIntersect(0, 0, 5, 5, 6, 0, 5, 5));
    assertFalse(GameUtil.rectsIntersect(0, 0, 5, 5, 0, 6, 5, 5));
  }

  @Test
  public void readsBytesAndRandomBounds()
  {
    // The bytes at offset 1 and 2, 0xFF and 0xFE, are read big-endian and unsigned.
    assertEquals(0xFFFE, GameUtil.readShort(1, new byte[] { 0, -1, -2 }));
    // The result is true when any bit of the top byte is set.
    assertTrue(GameUtil.hasTopByte(0x01000000));
    assertFalse(GameUtil.hasTopByte(0x00FFFFFF));
    boolean[] seen = new boolean[3];
    // randomRange(3, 5) yields only 3 or 4. With 200 draws, missing either one is very unlikely.
    for (int i = 0; i < 200; i++)
      seen[GameUtil.randomRange(3, 5) - 3] = true;
    assertTrue(seen[0] && seen[1] && !seen[2]);
  }

  @Test
  public void bounceTurnsAtBothEnds()
  {
    Bouncer bouncer = new Bouncer();
    int min = 0;
    int max = 0;
    for (int i = 0; i < 40; i++)
    {
      int value = GameUtil.bounce(bouncer, 3).value;
      min = Math.min(min, value);
      max = Math.max(max, value);
    }
    // Over 40 steps with limit 3, the value turns at -4 and at 4.
    assertEquals(-4, min);
    assertEquals(4, max);
  }

  @Test
  public void recordsAreSavedLoadedAndDeleted()
  {
    Common phone = new Common(null);
    phone.setRecordStoreManager(new MemoryRecordStoreManager());
    MIDletBridge.setMicroEmulator(phone);
    // A missing record reads as -1 or "".
    assertEquals(-1, GameUtil.loadByte("level"));
    assertEquals("", GameUtil.loadString("name"));
    GameUtil.saveByte("level", 7);
    GameUtil.saveString("name", "first");
    // A second save to the same name replaces the first.
    GameUtil.saveString("name", "second");
    assertEquals(7, GameUtil.loadByte("level"));
    assertEquals("second", GameUtil.loadString("name"));
    GameUtil.deleteAllRecordStores();
    assertEquals(-1, GameUtil.loadByte("level"));
    assertEquals("", GameUtil.loadString("name"));
  }
}
