package com.priledor;

import com.tile.Tile;

/**
 * A Tile at x, y that also carries a state byte and pressed flag.
 */
public final class ActionButton extends Tile
{
  public byte state;
  public boolean pressed;
  /** The button holds a kong that can be chosen. */
  public boolean occupied;

  public ActionButton(short x, short y)
  {
    super(x, y);
  }
}
