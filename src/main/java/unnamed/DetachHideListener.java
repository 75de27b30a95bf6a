/*
 * When its view leaves the window, this listener removes itself and hides the native ad's progress
 * dialog; attaching does nothing.
 */
package unnamed;

import android.view.View;

import io.bidmachine.nativead.NativeAdObject;

public final class DetachHideListener implements View.OnAttachStateChangeListener {
    final NativeAdObject nativeAdObject;

    public DetachHideListener(NativeAdObject nativeAdObject) {
        this.nativeAdObject = nativeAdObject;
    }

    @Override public void onViewAttachedToWindow(View view) {}
    @Override public void onViewDetachedFromWindow(View view) {
        // Because it removes itself first, a later reattach and detach of the same view will not
        // hide the dialog again.
        view.removeOnAttachStateChangeListener(this);
        nativeAdObject.hideProgressDialog();
    }
}
