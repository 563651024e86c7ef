/*
 * Three slots in time order; MatchSelector.getType returns one, or null without a match.
 */
package model;

/**
 * Which slot of the matches document a match comes from; the names are its JSON keys.
 */
public enum MatchSlot {
  Past,
  Current,
  Future
}
