/*
 * Reaches the ThreadPoolExecutor inside a FixedPoolMissionExecutor by reflection and checks that
 * setPoolSize moves core and maximum size together, up past the starting size and down below it.
 */
package gs.molo.moloapp.http;

import static org.junit.Assert.assertEquals;

import gs.molo.moloapp.http.request.FixedPoolMissionExecutor;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

/** The request pool that the Application sets up in initServices: three threads grown to five, and shrunk again. */
public class MissionManagerTest {

    @Test
    public void thePoolGrowsBeyondItsStartingSizeAndShrinks() throws Exception {
        FixedPoolMissionExecutor executor = new FixedPoolMissionExecutor();
        // The private field is declared on MissionExecutor, so it must be looked up on that class;
        // getDeclaredField on the subclass would not find it.
        Field service = gs.molo.moloapp.http.mission.MissionExecutor.class.getDeclaredField("executorService");
        service.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) service.get(executor);
        executor.setPoolSize(5);
        assertEquals(5, pool.getCorePoolSize());
        assertEquals(5, pool.getMaximumPoolSize());
        // Shrinking needs core lowered before maximum, since a maximum below the core size makes
        // ThreadPoolExecutor throw.
        executor.setPoolSize(2);
        assertEquals(2, pool.getCorePoolSize());
        assertEquals(2, pool.getMaximumPoolSize());
    }
}
