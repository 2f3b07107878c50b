/*
 * Orders hotseat layout params by cellX so that a list of hotseat children can be sorted left to
 * right.
 */
package com.zenlanor.cma.clauncher;

import java.util.Comparator;

final class CellPositionComparator
  implements Comparator
{
  final CustomHotseat hotseat;

  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    Object localObject1 = paramObject1;
    HotseatLayoutParams localHotseatLayoutParams1 = (HotseatLayoutParams)localObject1;
    Object localObject2 = paramObject2;
    HotseatLayoutParams localHotseatLayoutParams2 = (HotseatLayoutParams)localObject2;
    int i = localHotseatLayoutParams1.cellX;
    int j = localHotseatLayoutParams2.cellX;
    int k;
    // Ties return 1 rather than 0, so a cellX of 2 compared against 2 gives 1 whichever way round
    // the arguments are passed.
    if (i < j)
      k = -1;
    else
      k = 1;
    return k;
  }

  private CellPositionComparator(CustomHotseat paramCustomHotseat)
  {
    this.hotseat = paramCustomHotseat;
  }

  CellPositionComparator(CustomHotseat paramCustomHotseat, byte paramByte)
  {
    this(paramCustomHotseat);
  }
}
