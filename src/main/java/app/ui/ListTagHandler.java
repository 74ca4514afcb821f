/*
 * Adds ul, ol and li handling to Html.fromHtml output. tagStack tracks open list kinds, and
 * orderCounters holds the next number for each open ol. Opening an li drops a zero-length marker
 * span at the item's start, plus "N. " text inside an ol. Closing it replaces the latest marker of
 * that kind with margin and bullet spans over the item's text.
 */
package app.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import java.util.Stack;

import org.xml.sax.XMLReader;

public class ListTagHandler implements Html.TagHandler {
    /**
     * Open list tags, innermost last; an li must sit inside a ul or ol, since peek on an empty
     * stack throws EmptyStackException.
     */
    Stack<String> tagStack = new Stack<>();
    /**
     * Next number for each open ol, one entry per ol on tagStack.
     */
    Stack<Integer> orderCounters = new Stack<>();
    private final BulletSpan bulletSpan;
    private final int bulletIndent;
    private final int nestedIndent;

    public ListTagHandler(Context context) {
        bulletIndent = (int) (context.getResources().getDisplayMetrics().density * 10.0f);
        nestedIndent = bulletIndent * 2;
        bulletSpan = new BulletSpan(bulletIndent);
    }

    /**
     * Replaces the latest marker of markerClass with spans from the item's start to the current
     * end; an item that added no text gets no spans.
     */
    private static void reapplySpans(Editable editable, Class markerClass, Object... spans) {
        int end = editable.length();
        Object last = findLastSpan(editable, markerClass);
        int start = editable.getSpanStart(last);
        editable.removeSpan(last);
        if (start != end) {
            for (Object span : spans) {
                // Exclusive at both ends, so text appended later does not extend the
                // item's spans.
                editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Treats the last span getSpans returns as the innermost open item; returns null when none
     * exist.
     */
    private static Object findLastSpan(Spanned spanned, Class kind) {
        Object[] spans = spanned.getSpans(0, spanned.length(), kind);
        if (spans.length == 0) {
            return null;
        }
        return spans[spans.length - 1];
    }

    private static void appendMarkerSpan(Editable editable, Object marker) {
        int len = editable.length();
        // The zero-length marker keeps its start where the item
        // began while text is appended after it.
        editable.setSpan(marker, len, len, Spanned.SPAN_MARK_MARK);
    }

    public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul")) {
            if (opening) {
                tagStack.push(tag);
            } else {
                tagStack.pop();
            }
        } else if (tag.equalsIgnoreCase("ol")) {
            if (opening) {
                tagStack.push(tag);
                orderCounters.push(1);
            } else {
                tagStack.pop();
                orderCounters.pop();
            }
        } else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // Starts each item on a new line unless the text is empty or already ends with
                // one.
                if (editable.length() > 0 && editable.charAt(editable.length() - 1) != '\n') {
                    editable.append("\n");
                }
                String parentList = tagStack.peek();
                if (parentList.equalsIgnoreCase("ol")) {
                    appendMarkerSpan(editable, new OrderedListMarker());
                    editable.append(orderCounters.peek().toString()).append(". ");
                    // Replaces the top counter with the next number, so items read 1. 2. 3.
                    orderCounters.push(orderCounters.pop() + 1);
                } else if (parentList.equalsIgnoreCase("ul")) {
                    appendMarkerSpan(editable, new UnorderedListMarker());
                }
            } else if (tagStack.peek().equalsIgnoreCase("ul")) {
                // Ends the item with a line break so its spans cover the whole line.
                if (editable.length() > 0 && editable.charAt(editable.length() - 1) != '\n') {
                    editable.append("\n");
                }
                // With depth d as tagStack.size(), the margin grows by nestedIndent per level and
                // the bullet gap shrinks to offset it; at density 2 bulletIndent is 20, so a
                // top-level item gets margin 0 and gap 20.
                int indent = bulletIndent;
                if (tagStack.size() > 1) {
                    indent = bulletIndent - bulletSpan.getLeadingMargin(true);
                    if (tagStack.size() > 2) {
                        indent -= (tagStack.size() - 2) * nestedIndent;
                    }
                }
                reapplySpans(editable, UnorderedListMarker.class, new LeadingMarginSpan.Standard(nestedIndent * (tagStack.size() - 1)), new BulletSpan(indent));
            } else if (tagStack.peek().equalsIgnoreCase("ol")) {
                if (editable.length() > 0 && editable.charAt(editable.length() - 1) != '\n') {
                    editable.append("\n");
                }
                // Net indent is 0 at depth 1 and nestedIndent at every deeper level: at density 2,
                // depth 3 gives 80 - 40 = 40.
                int indent = nestedIndent * (tagStack.size() - 1);
                if (tagStack.size() > 2) {
                    indent -= nestedIndent * (tagStack.size() - 2);
                }
                reapplySpans(editable, OrderedListMarker.class, new LeadingMarginSpan.Standard(indent));
            }
        }
    }

    /**
     * Empty marker types that only serve as span kinds for finding where an item began.
     */
    private static class OrderedListMarker {
        private OrderedListMarker() {
        }
    }

    private static class UnorderedListMarker {
        private UnorderedListMarker() {
        }
    }
}
