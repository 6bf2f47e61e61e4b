/*
 * Holds the four settings that shape text layout, a paint, a direction heuristic, a break strategy
 * and a hyphenation frequency, built from raw values or from an existing PrecomputedText.Params.
 * equals and hashCode judge the paint by its measurable attributes rather than by identity, so
 * instances made from different TextPaint objects with the same settings compare equal.
 */
package app.text;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import util.HashHelper;

public final class TextParams {

  public final TextPaint textPaint;
  public final TextDirectionHeuristic textDirection;
  public final int breakStrategy;
  public final int hyphenationFrequency;    

    public TextParams(TextPaint _textPaint, TextDirectionHeuristic _textDirection, int _breakStrategy, int _hyphenationFrequency) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
        ParamsBuilders.build(ParamsBuilders.create(_textPaint).setBreakStrategy(_breakStrategy).setHyphenationFrequency(_hyphenationFrequency).setTextDirection(_textDirection));
      }
      this.textPaint = _textPaint;
      this.textDirection = _textDirection;
      this.breakStrategy = _breakStrategy;
      this.hyphenationFrequency = _hyphenationFrequency;
    }

    public TextParams(PrecomputedText.Params params) {
      this.textPaint = params.getTextPaint();
      this.textDirection = params.getTextDirection();
      this.breakStrategy = params.getBreakStrategy();
      this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(Object obj) {
      if(obj == this){
        return true;
      }
      if(!(obj instanceof TextParams)){
        return false;
      }
      TextParams other = (TextParams)obj;
      // The int settings are checked first, as they are cheapest; a mismatch there skips the paint
      // comparison.
      if(this.breakStrategy != other.breakStrategy || this.hyphenationFrequency != other.hyphenationFrequency){
        return false;
      }
      TextPaint paint = this.textPaint;
      TextPaint othPaint = other.textPaint;
      // The paint is compared attribute by attribute rather than with equals: size, scale, skew,
      // letter spacing, font features, flags, elegant height and locales; TextUtils.equals treats
      // two null feature strings as equal.
      if(paint.getTextSize() != othPaint.getTextSize() || paint.getTextScaleX() != othPaint.getTextScaleX() || paint.getTextSkewX() != othPaint.getTextSkewX() || paint.getLetterSpacing() != othPaint.getLetterSpacing() || !TextUtils.equals(paint.getFontFeatureSettings(), othPaint.getFontFeatureSettings()) || paint.getFlags() != othPaint.getFlags() || paint.isElegantTextHeight() != othPaint.isElegantTextHeight() || !paint.getTextLocales().equals(othPaint.getTextLocales())){
        return false;
      }
      // The typeface check is null-safe: two null typefaces match, a null and a non-null do not.
      if(paint.getTypeface() == null){
        if(othPaint.getTypeface() != null){
          return false;
        }
      } else if(!paint.getTypeface().equals(othPaint.getTypeface())){
        return false;
      }
      // Direction heuristics are compared by identity, so two separate heuristic objects are
      // unequal even if they behave alike.
      return this.textDirection == other.textDirection;
    }

    @Override
    public final int hashCode() {
      TextPaint textPaint = this.textPaint;
      // Every value hashed is also compared by equals; font feature settings are compared there
      // but left out of the hash.
      return HashHelper.hash(new Object[]{Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocales(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), this.textDirection, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency)});
    }

    @Override
    public final String toString() {
      StringBuilder ret = new StringBuilder("{");
      TextPaint paint = this.textPaint;
      ret.append("textSize=");
      ret.append(paint.getTextSize());          
      ret.append(", textScaleX=");
      ret.append(paint.getTextScaleX());          
      ret.append(", textSkewX=");
      ret.append(paint.getTextSkewX());          
      ret.append(", letterSpacing=");
      ret.append(paint.getLetterSpacing());          
      ret.append(", elegantTextHeight=");
      ret.append(paint.isElegantTextHeight());      
      ret.append(", textLocale=");
      ret.append(paint.getTextLocales());        
      ret.append(", typeface=");
      ret.append(paint.getTypeface());            
      ret.append(", variationSettings=");
      // Variation settings appear in the text but play no part in equals or hashCode, so two equal
      // instances can print differently.
      ret.append(paint.getFontVariationSettings());
      ret.append(", textDir=" );
      ret.append(this.textDirection);      
      ret.append(", breakStrategy=" );
      ret.append(this.breakStrategy);      
      ret.append(", hyphenationFrequency=" );
      ret.append(this.hyphenationFrequency);
      ret.append("}");
      return ret.toString();
    }    
}
