/*
 * Data holder with no behavior: an icon bitmap, position, offsets, cell size and gaps, two title
 * strings, a visibility flag, and two three-slot Tile arrays that start empty.
 */
package com.priledor;

import android.graphics.Bitmap;

import com.tile.Tile;

public final class CellLayout
{
  public Bitmap icon;
  public short left;
  public short top;
  public short offsetX;
  public short offsetY;
  public byte type;
  public String title;
  public String subtitle;
  public short cellWidth;
  public short cellHeight;
  public short gapX;
  public short gapY;
  public boolean visible;
  public Tile[] leftCells = new Tile[3];
  public Tile[] rightCells = new Tile[3];

  public CellLayout()
  {
  }
}
