/*
 * Two constants for a match's teams; ordinal 0 is the home team.
 */
package match;

/**
 * The names are the JSON keys of the two team objects in a match.
 */
public enum TeamSide {
  HomeTeam,
  GuestTeam
}
