/*
 * Layout params for hotseat cells that place a child by a single column index plus the hotseat's
 * horizontal offset. Locked params use cellIndex and tempCellY, and all others use index and
 * cellY.
 */
package com.zenlanor.cma.clauncher;

public final class HotseatLayoutParams extends CellLayout.LayoutParams
{
  final CustomHotseat hotseat;
  public int index;
  public int cellIndex;

  public final void setIndex(int paramInt)
  {
    this.index = paramInt;
  }

  public HotseatLayoutParams(CustomHotseat paramCustomHotseat, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super(paramInt1, paramInt2, paramInt3, paramInt4);
    this.hotseat = paramCustomHotseat;
  }

  @Override
  public final void setupLayout(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Params that are not assigned keep whatever bounds they already had.
    if (this.isAssigned)
    {
      int i = this.spanX;
      int j = this.spanY;
      int k;
      if (this.isLocked)
        k = this.cellIndex;
      else
        k = this.index;
      int m = this.isLocked ? this.tempCellY : this.cellY;
      // Worked example with no margins, spanX 1, cell width 100, gap 10 and offset 0: width is
      // 100, and column 2 gets x = 5*10 + 2*100 = 250, so each column is padded by one gap on each
      // side.
      this.width = (i * paramInt1 + (-1 + i) * paramInt3 - this.leftMargin - this.rightMargin);
      this.height = (j * paramInt2 + (-1 + j) * paramInt4 - this.topMargin - this.bottomMargin);
      this.x = ((k * 2 + 1) * paramInt3 + k * paramInt1 + this.leftMargin + this.hotseat.cellOffsetX);
      this.y = ((paramInt2 + paramInt4) * m + this.topMargin);
    }
  }
}
