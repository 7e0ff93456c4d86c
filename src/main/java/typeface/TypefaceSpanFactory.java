/*
 * Wraps a Typeface in a TypefaceSpan so a font applies to a text range; this constructor needs API
 * level 28.
 */
package typeface;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public final class TypefaceSpanFactory {
    /**
     * @param typeface font
     * @return TypefaceSpan
     */
    public static TypefaceSpan createSpan(Typeface typeface) {
        return new TypefaceSpan(typeface);
    }
}
