/*
 * Adapts an RxJava Observer to a Reactive Streams Subscriber: every signal is forwarded unchanged,
 * and the bridge itself serves as the subscriber's Subscription.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Passes an observable's signals to a subscriber; cancelling the subscription disposes the
 * observable's side.
 */
public final class SubscriberBridge implements Observer, Subscription {
    private final Subscriber downstream;
    private Disposable upstream;

    public SubscriberBridge(Subscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored before the subscriber sees the bridge, because the subscriber may cancel inside
        // onSubscribe and cancel needs upstream.
        upstream = d;
        downstream.onSubscribe(this);
    }

    @Override
    public void onNext(Object value) {
        downstream.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void onComplete() {
        downstream.onComplete();
    }

    /**
     * Requests are not counted: values pass on as they arrive, whatever amount the subscriber
     * asked for.
     */
    @Override
    public void request(long n) {
    }

    @Override
    public void cancel() {
        upstream.dispose();
    }
}
