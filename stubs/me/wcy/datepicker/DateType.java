// Stand-in for the me.wcy.datepicker library (not served): which wheels the date picker shows.
package me.wcy.datepicker;

public enum DateType {
    /** Year, month and day. */
    YMD
}
