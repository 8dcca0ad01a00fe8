/*
 * Orders resolution value triplets case-insensitively by a display label built from the third and
 * first values, ignoring the integer second value.
 */
package com.ez.mainframe.override.gui;

import com.ez.mainframe.override.resolutions.model.ValuesTriplet;

import java.util.Comparator;

public class ResolutionValuesComparator implements Comparator<ValuesTriplet<String, Integer, String>> {

  @Override
  public int compare(ValuesTriplet<String, Integer, String> t0, ValuesTriplet<String, Integer, String> t1) {
    // compares "third: first" labels, or just "first" when there is no third value
    String t0FirstTmp = t0.getFirst();
    String t0Third = t0.getThird();
    if ((t0Third != null) && (!t0Third.isEmpty())) {
      t0FirstTmp = t0Third + ": " + t0FirstTmp;
    }
    String t1FirstTmp = t1.getFirst();
    String t1Third = t1.getThird();
    if ((t1Third != null) && (!t1Third.isEmpty())) {
      t1FirstTmp = t1Third + ": " + t1FirstTmp;
    }
    // A triplet ("x", 1, "B") becomes "B: x" and ("y", 2, "") stays "y", so "B: x" sorts before
    // "y"; equal labels return 0 whatever their integers.
    return t0FirstTmp.compareToIgnoreCase(t1FirstTmp);
  }

}
