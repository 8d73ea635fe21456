/*
 * Checks that each entity's fromJSON gives a non-empty entity for a full answer and an empty one
 * when any value is missing. objectRule removes each key in turn from a fresh copy of an object
 * answer. arrayRule cuts an array answer to every shorter length.
 */
package quavino.net.antiradary.radarhunterlite.Model.Entity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;
import java.util.function.Predicate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The entities' fromJSON: a whole answer gives a full entity, an answer missing any value an empty one. */
@RunWith(RobolectricTestRunner.class)
public class EntityFromJsonTest {

    private static void objectRule(String json, Predicate<JSONObject> isEmpty) throws Exception {
        assertFalse(json, isEmpty.test(new JSONObject(json)));
        // Keys are read from one parsed object while each removal works on a new copy, so the
        // object being iterated never changes.
        for (Iterator<String> keys = new JSONObject(json).keys(); keys.hasNext(); ) {
            JSONObject missing = new JSONObject(json);
            String key = keys.next();
            missing.remove(key);
            assertTrue(key, isEmpty.test(missing));
        }
    }

    private static void arrayRule(String json, Predicate<JSONArray> isEmpty) throws Exception {
        assertFalse(json, isEmpty.test(new JSONArray(json)));
        // For the four-value user info array, the lengths tested are 3, 2, 1 and 0.
        for (int i = new JSONArray(json).length() - 1; i >= 0; i--) {
            JSONArray shorter = new JSONArray(json);
            while (shorter.length() > i) shorter.remove(i);
            // Removing at index i until the length is at most i cuts off the tail from i onward,
            // leaving exactly i values.
            assertTrue("length " + i, isEmpty.test(shorter));
        }
    }

    @Test
    public void answerMissingAValueGivesEmptyEntity() throws Exception {
        objectRule("{\"1\":1,\"2\":50.08,\"3\":14.415,\"4\":\"radar\",\"5\":90}", o -> AlarmEntity.fromJSON(o).isEmpty());
        objectRule("{\"1\":\"Tester\",\"2\":12,\"3\":3,\"4\":3,\"5\":1}", o -> UserEntity.fromJSON(o).isEmpty());
        objectRule("{\"nick\":\"Tester\",\"confidence\":3,\"place\":3,\"score\":12}", o -> UserInfoEntity.fromJSON(o).isEmpty());
        arrayRule("[\"Tester\",3,3,12]", a -> UserInfoEntity.fromJSON(a).isEmpty());
        arrayRule("[\"2025-04-28 18:45\",\"hlidka\",50.1,14.55,361,\"Kolbenova 15\"]", a -> UserLogEntity.fromJSON(a).isEmpty());
    }
}
