/*
 * Checks that endsWithQualifiedName accepts the simple name alone or after a dot, and rejects a
 * longer segment that only ends with it, or a different name.
 */
package valnonix.apps.vd.core.filters.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NameMatcherTest {

    @Test
    public void matchesOnlyAWholeSimpleName() {
        assertTrue(NameMatcher.endsWithQualifiedName("a.b.Foo", "Foo"));
        assertTrue(NameMatcher.endsWithQualifiedName("Foo", "Foo"));
        assertFalse(NameMatcher.endsWithQualifiedName("a.bFoo", "Foo"));
        assertFalse(NameMatcher.endsWithQualifiedName("a.b.Bar", "Foo"));
    }

}
