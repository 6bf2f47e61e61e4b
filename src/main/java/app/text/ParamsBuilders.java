/*
 * Static wrappers that make a PrecomputedText.Params.Builder from a paint and then build the
 * Params from that builder.
 */
package app.text;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class ParamsBuilders {
  public static PrecomputedText.Params.Builder create(TextPaint paint){
    return new PrecomputedText.Params.Builder(paint);
  }

  public static PrecomputedText.Params build(PrecomputedText.Params.Builder builder){
    return builder.build();
  }
}
