/*
 * Builds l from Gson's JsonSerializer and JsonDeserializer interfaces for a two-int Point and
 * checks the JSON that toJson produces and the Point that fromJson returns. The tests expect the
 * array form [x, y] wherever a serializer or deserializer is given, and Gson's field-by-field
 * object form wherever one is missing.
 */
package com.evvabex.apps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.b.a.l;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import org.junit.Test;

public class TreeTypeAdapterTest {

    static class Point {
        int x;
        int y;

        Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    private final Gson gson = new Gson();
    private final TypeToken<Point> type = TypeToken.get(Point.class);
    /**
     * Writes a Point as the array [x, y] by handing an int[] back to Gson's context.
     */
    private final JsonSerializer<Point> serializer =
            (point, t, context) -> context.serialize(new int[] {point.x, point.y});
    private final JsonDeserializer<Point> deserializer = (json, t, context) -> {
        // Reads the same array form; indexing xy[1] requires at least two elements.
        int[] xy = context.deserialize(json, int[].class);
        return new Point(xy[0], xy[1]);
    };

    @Test
    public void readsAndWritesThroughTheGivenDeserializerAndSerializer() throws IOException {
        l<Point> adapter = new l<>(serializer, deserializer, gson, type, null);

        assertEquals("[3,4]", adapter.toJson(new Point(3, 4)));
        // Null must pass through as JSON null in both directions without reaching the lambdas,
        // which would throw on point.x and on xy[0].
        assertEquals("null", adapter.toJson(null));
        Point point = adapter.fromJson("[5,6]");
        assertEquals(5, point.x);
        assertEquals(6, point.y);
        assertNull(adapter.fromJson("null"));
    }

    @Test
    public void fallsBackToGsonsAdapterForTheMissingOne() throws IOException {
        // With one half null, the other direction is expected to use Gson's own form: the
        // write-only adapter reads {"x":7,"y":8} and the read-only one writes {"x":1,"y":2}.
        l<Point> writeOnly = new l<>(serializer, null, gson, type, null);
        l<Point> readOnly = new l<>(null, deserializer, gson, type, null);

        assertEquals(7, writeOnly.fromJson("{\"x\":7,\"y\":8}").x);
        assertEquals("{\"x\":1,\"y\":2}", readOnly.toJson(new Point(1, 2)));
    }
}
