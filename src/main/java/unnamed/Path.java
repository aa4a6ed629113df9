package unnamed;

public final class Path
{
  // Rows of {index, slot, frame value}
  public short[][] rows;

  public Path(short[][] rows)
  {
    // Kept as given, not copied.
    this.rows = rows;
  }
}
