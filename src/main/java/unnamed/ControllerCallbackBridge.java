/*
 * Adapts a view callback interface to a controller: each of the two callbacks forwards to one
 * controller method, with no state besides the stored controller.
 */
package unnamed;

public final class ControllerCallbackBridge implements io.bidmachine.rendering.internal.view.e.d {

    final io.bidmachine.rendering.internal.controller.b controller;

    private ControllerCallbackBridge(io.bidmachine.rendering.internal.controller.b controller) {
        this.controller = controller;
    }

    /**
     * The second argument is never read; only the controller is kept.
     */
    public ControllerCallbackBridge(io.bidmachine.rendering.internal.controller.b controller,
                                    io.bidmachine.rendering.internal.controller.h accessMarker) {
        this(controller);
    }

    @Override // io.bidmachine.rendering.internal.view.e.d
    public void a() {
        this.controller.r();
    }

    @Override // io.bidmachine.rendering.internal.view.e.d
    public void b() {
        this.controller.t();
    }
}
