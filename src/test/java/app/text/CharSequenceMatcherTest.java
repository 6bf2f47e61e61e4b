/*
 * Checks CharSequenceMatcher.accepts. The delegate's 0 accepts and 1 refuses, and any other result
 * or a null delegate falls back to the enabled flag. Start must lie from 0 up to the text length,
 * and null text throws.
 */
package app.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharSequenceMatcherTest {

  private static CharSequenceMatcher returning(int result, boolean enabled) {
    return new CharSequenceMatcher((text, start) -> result, enabled);
  }

  @Test
  public void delegateResultDecidesElseIsEnabled() {
    assertTrue(returning(0, false).accepts("hello", 0));
    assertFalse(returning(1, true).accepts("hello", 0));
    assertTrue(returning(2, true).accepts("hello", 0));
    assertFalse(returning(2, false).accepts("hello", 0));
    assertTrue(new CharSequenceMatcher((MatchAlgorithm) null, true).accepts("hello", 0));
    assertFalse(new CharSequenceMatcher((MatchAlgorithm) null, false).accepts("hello", 0));
  }

  @Test
  public void startMustLieWithinTheText() {
    CharSequenceMatcher matcher = returning(0, false);
    // A start equal to the length, 5 for "hello", is allowed, while 6 and -1 throw.
    assertTrue(matcher.accepts("hello", 5));
    assertThrows(IllegalArgumentException.class, () -> matcher.accepts("hello", 6));
    assertThrows(IllegalArgumentException.class, () -> matcher.accepts("hello", -1));
    assertThrows(IllegalArgumentException.class, () -> matcher.accepts(null, 0));
  }
}
