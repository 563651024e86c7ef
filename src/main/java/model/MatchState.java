/*
 * Three constants whose names mirror the widget's loader, error and content views.
 */
package model;

public enum MatchState {
  LOADER,
  ERROR,
  CONTENT
}
