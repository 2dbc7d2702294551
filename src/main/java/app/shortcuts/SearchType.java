/*
 * Which slot a picked place fills: home, work, an added shortcut or none.
 */
package app.shortcuts;

public enum SearchType {
  HOME,
  WORK,
  SHORTCUT,
  NONE
}
