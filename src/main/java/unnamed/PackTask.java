/*
 * Serves two unrelated jobs depending on the constructor: one kind of instance removes a pack's
 * files and updates its state, and the other creates size-and-time buffers. With the first
 * constructor, source and target hold a state manager and a pack name; with the second, they hold
 * a TimeUnit and a Scheduler. So perform works only on the first kind and call only on the second,
 * and the wrong pairing fails with a ClassCastException.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;

public final class PackTask implements PackOperation, BufferFactory
{
    public final int count;
    public final long time;
    public final Object source;
    public final Object target;

    public PackTask(PackStateManager source, String target, int count, long time) {
        this.source = source;
        this.target = target;
        this.count = count;
        this.time = time;
    }

    @Override
    public final Object perform() {
        final PackStateManager source = (PackStateManager) this.source;
        final String s = (String) this.target;
        final List list = Arrays.asList(new String[]{s});
        // Looks up the state for this pack name alone, through the manager's locked section, which
        // yields a map keyed by name.
        final PackState state = (PackState) ((Map) source.runLocked(new SwitchingTask(24, source, list))).get(s);
        if (state != null) {
            final int status = state.info.status;
            if (status == 5 || status == 6 || status == 4) {
                PackStateManager.logger.logWarning(String.format("Could not find pack %s while trying to complete it", s), new Object[0]);
            }
        } else {
            PackStateManager.logger.logWarning(String.format("Could not find pack %s while trying to complete it", s), new Object[0]);
        }
        final PackStorage storage = source.storage;
        final int count = this.count;
        final long time = this.time;
        // The directory for this count, name and time is deleted only if it exists. The status is
        // set to 4 afterwards, whether or not anything was deleted.
        if (storage.getPackDir(count, s, time).exists()) {
            PackStorage.deleteTree(storage.getPackDir(count, s, time));
        }
        if (state != null) {
            state.info.status = 4;
        }
        return null;
    }

    public PackTask(final int count, final long time, final TimeUnit source, final Scheduler target) {
        this.count = count;
        this.time = time;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Buffer call() {
        return new SizeAndTimeBuffer(this.count, this.time, (TimeUnit) this.source, (Scheduler) this.target);
    }
}
