/*
 * Integer codes naming the page-transition styles, with NONE as 0 and the others as distinct
 * powers of two.
 */
package com.solnevik.niceday.module_login.view.transform;

public interface TransformerStyle {
  int NONE = 0;
  int DEPTH = 2;
  int STACK = 4;
  int ACCORDION = 8;
  int ROTATE = 16;
  int SCALE_IN = 32;
}
