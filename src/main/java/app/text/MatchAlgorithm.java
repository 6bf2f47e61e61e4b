package app.text;

/**
 * CharSequenceMatcher's delegate: 0 accepts, 1 refuses, anything else leaves it to isEnabled.
 */
public interface MatchAlgorithm {
  int check(CharSequence text, int start);
}
