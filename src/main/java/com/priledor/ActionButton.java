package com.priledor;

import com.game.Tile;

/**
 * A Tile at x, y that also carries a state byte and pressed flag.
 */
public final class ActionButton extends Tile
{
  public byte state;
  public boolean pressed;

  public ActionButton(short x, short y)
  {
    super(x, y);
  }
}
