/*
 * Checks that three comparators, KEY_ORDER across text lines, images and paths, PathItem.DEPTH and
 * Glyph.ORDER_X, put the item with key 0 first and leave the two items with key 1 in their first
 * order.
 */
package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class PageDrawingTest {

    /** Sorts items keyed 1, 0, 1: the one keyed 0 comes first, and the two keyed 1 keep their order. */
    private static <T> void keepsEqualKeysInOrder(Comparator<? super T> order, T first1, T only0, T second1) {
        // A copy, since List.of is immutable and sort works in place; ArrayList.sort is stable, so
        // equal keys stay put when the comparator returns 0 for them.
        List<T> items = new ArrayList<>(List.of(first1, only0, second1));
        items.sort(order);
        assertEquals(List.of(only0, first1, second1), items);
    }

    private static PageDrawing.PathItem box(int x, int depth, long order) {
        PageDrawing.PathItem box = new PageDrawing.PathItem();
        box.x = x;
        box.depth = depth;
        box.order = order;
        return box;
    }

    @Test
    void sortOrdersKeepItemsWithEqualKeysInTheirOrder() {
        PageDrawing.TextLine line = new PageDrawing.TextLine();
        line.seq = 1;
        PageDrawing.ImageEntry image = new PageDrawing.ImageEntry(null, 0, "png", 0);
        keepsEqualKeysInOrder(PageDrawing.KEY_ORDER, line, image, box(5, 0, 1));

        keepsEqualKeysInOrder(PageDrawing.PathItem.DEPTH, box(1, 1, 0), box(2, 0, 0), box(3, 1, 0));

        // The third constructor argument is the x position, here 1, 0, 1.
        keepsEqualKeysInOrder(PageDrawing.Glyph.ORDER_X, new PageDrawing.Glyph("a", 'a', 1, 0, 5, 5, 0),
                new PageDrawing.Glyph("b", 'b', 0, 0, 5, 5, 0), new PageDrawing.Glyph("c", 'c', 1, 0, 5, 5, 0));
    }
}
