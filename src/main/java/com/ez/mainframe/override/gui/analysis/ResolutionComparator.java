/*
 * Sorts rows of the Resolutions viewer, each a list of strings, by the column last chosen through
 * setColumn. Choosing the same column again toggles the direction, and getDirection turns that
 * direction into an SWT sort indicator.
 */
package com.ez.mainframe.override.gui.analysis;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Comparator for the columns of the Resolutions viewer.
 * 
 */
public class ResolutionComparator extends ViewerComparator {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5737-B16\n© Copyright Acme Systems Ltd. 2003, 2016.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n\n";

  /**
   * column index this comparator is sorting.
   */
  private int propertyIndex;

  /**
   * Direction is held as 1 for descending and 0 for ascending, so 1 - direction flips between
   * them.
   */
  private static final int DESCENDING = 1;

  private int direction = DESCENDING;

  /**
   * Constructor.
   */
  public ResolutionComparator() {
    this.propertyIndex = 0;
    direction = DESCENDING;
  }

  public int getDirection() {
    return direction == DESCENDING ? SWT.DOWN : SWT.UP;
  }

  public void setColumn(int column) {
    if (column == this.propertyIndex) {
      // Same column as last sort; toggle the direction
      direction = 1 - direction;
    } else {
      // New column; do a descending sort
      this.propertyIndex = column;
      direction = DESCENDING;
    }
  }

  @Override
  public int compare(Viewer viewer, Object firstElement, Object secondElement) {
    int rc = 0;
    List<String> firstRow = (List<String>) firstElement;
    List<String> secondRow = (List<String>) secondElement;

    // Columns 1 and 2 read row elements 0 and 1, columns 3 to 8 read the element with the same
    // index, and element 2 is never compared; column 0 and any other index leave rows equal.
    switch (propertyIndex) {
    case 1:
      rc = firstRow.get(0).compareTo(secondRow.get(0));
      break;
    case 2:
      rc = firstRow.get(1).compareTo(secondRow.get(1));
      break;
    case 3:
      rc = firstRow.get(3).compareTo(secondRow.get(3));
      break;
    case 4:
      rc = firstRow.get(4).compareTo(secondRow.get(4));
      break;
    case 5:
      rc = firstRow.get(5).compareTo(secondRow.get(5));
      break;
      case 6:
        // Column 6 compares as numbers, so its cells must parse as decimal integers, or parseInt
        // throws NumberFormatException.
        int first = Integer.parseInt(firstRow.get(6));
        int second = Integer.parseInt(secondRow.get(6));
        rc = first - second;
        break;
    case 7:
      rc = firstRow.get(7).compareTo(secondRow.get(7));
      break;
    case 8:
      rc = firstRow.get(8).compareTo(secondRow.get(8));
      break;
    default:
      rc = 0;
    }

    // If descending order, flip the direction
    if (direction == DESCENDING) {
      rc = -rc;
    }
    return rc;
  }
}
