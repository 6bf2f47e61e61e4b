/*
 * Checks TextParams as a value. Equality and hash follow the paint's size and the text direction.
 * Params built through ParamsBuilders equal directly constructed ones, and toString lists every
 * setting in braces.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.text.LineBreaker;
import android.text.Layout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextParamsTest {

  private static TextPaint paint(float size) {
    TextPaint paint = new TextPaint();
    paint.setTextSize(size);
    return paint;
  }

  /**
   * Fixes LTR direction, high-quality breaking and normal hyphenation, so only the paint size
   * varies between calls.
   */
  private static TextParams params(float size) {
    return new TextParams(paint(size), TextDirectionHeuristics.LTR, LineBreaker.BREAK_STRATEGY_HIGH_QUALITY,
        Layout.HYPHENATION_FREQUENCY_NORMAL);
  }

  @Test
  public void equalSettingsAreEqualWithEqualHashes() {
    assertEquals(params(14f), params(14f));
    assertEquals(params(14f).hashCode(), params(14f).hashCode());
    assertNotEquals(params(14f), params(15f));
    assertNotEquals(params(14f), new TextParams(paint(14f), TextDirectionHeuristics.RTL,
        LineBreaker.BREAK_STRATEGY_HIGH_QUALITY, Layout.HYPHENATION_FREQUENCY_NORMAL));
  }

  @Test
  public void precomputedParamsGiveAnEqualObject() {
    TextPaint paint = paint(14f);
    // Goes through PrecomputedText.Params to check that this constructor reads the same four
    // settings as the direct one.
    TextParams fromParams = new TextParams(ParamsBuilders.build(ParamsBuilders.create(paint)
        .setTextDirection(TextDirectionHeuristics.LTR)
        .setBreakStrategy(LineBreaker.BREAK_STRATEGY_HIGH_QUALITY)
        .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL)));
    assertEquals(params(14f), fromParams);
  }

  @Test
  public void toStringListsTheValues() {
    String text = params(14f).toString();
    assertTrue(text, text.startsWith("{textSize=14.0, textScaleX=1.0, textSkewX=0.0, letterSpacing=0.0"));
    // The 1s are the values of BREAK_STRATEGY_HIGH_QUALITY and HYPHENATION_FREQUENCY_NORMAL,
    // printed as integers.
    assertTrue(text, text.endsWith(", breakStrategy=1, hyphenationFrequency=1}"));
  }
}
