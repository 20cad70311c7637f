/*
 * Checks that a MultiRoleHolder built with 9 finds the CCT backend factory by name and returns
 * null for an unknown name. It also checks that one backend map stays in primary across lookups.
 */
package app.shared;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.datatransport.cct.CctBackendFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackendRegistryTest {
    @Test
    public void loadsTheManifestsBackendOnce() {
        MultiRoleHolder registry = new MultiRoleHolder(RuntimeEnvironment.getApplication(), 9);
        assertTrue(registry.loadBackendFactory("cct") instanceof CctBackendFactory);
        Map<?, ?> backends = (Map<?, ?>) registry.primary;
        assertNull(registry.loadBackendFactory("none"));
        // This asserts the same instance, not just equal contents, so the failed lookup must not
        // rebuild the map.
        assertSame(backends, registry.primary);
    }
}
