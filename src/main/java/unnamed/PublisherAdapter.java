package unnamed;

public final class PublisherAdapter extends FlowableSource {
    public final UpstreamSource source;

    public PublisherAdapter(UpstreamSource source) {
        this.source = source;
    }

    @Override
    public final void subscribeActual(DownstreamSubscriber subscriber) {
        SubscriberBridge bridge = new SubscriberBridge(subscriber);
        source.subscribe(bridge);
    }
}
