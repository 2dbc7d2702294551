/*
 * Finds a term by plain string search in the builder's current text and attaches every span in the
 * list to that range.
 */
package app.journey;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * Styles one term of a built string with a list of spans (SPAN_EXCLUSIVE_EXCLUSIVE); a term that
 * is not in the text is left plain.
 */
public final class CallbackHolder {
    public static void setSpans(SpannableStringBuilder text, String term, List spans) {
        setSpansAt(text, term, spans, false);
    }

    /** fromEnd styles the last occurrence of the term instead of the first. */
    public static void setSpansAt(SpannableStringBuilder text, String term, List spans, boolean fromEnd) {
        String plain = text.toString();
        int start = fromEnd ? plain.lastIndexOf(term) : plain.indexOf(term);
        if (start < 0) {
            return;
        }
        for (Object span : spans) {
            // 33 is the flag value in use; for example, the term "A" in "To A" starts at index 3,
            // so the spans cover 3 to 4.
            text.setSpan(span, start, start + term.length(), 33);
        }
    }
}
