/*
 * Exposes an ObservableSource as a Flowable. Each subscriber gets its own SubscriberBridge, which
 * is subscribed to the source, so every subscriber starts a separate upstream subscription.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.ObservableSource;
import org.reactivestreams.Subscriber;

public final class PublisherAdapter extends Flowable {
    public final ObservableSource source;

    public PublisherAdapter(ObservableSource source) {
        this.source = source;
    }

    @Override
    public final void subscribeActual(Subscriber subscriber) {
        SubscriberBridge bridge = new SubscriberBridge(subscriber);
        source.subscribe(bridge);
    }
}
