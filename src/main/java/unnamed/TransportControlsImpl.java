/*
 * Wraps the platform's TransportControls in a final field set once by the constructor.
 */
package unnamed;

import android.media.session.MediaController;

/**
 * Media transport controls over the platform's controls.
 */
public class TransportControlsImpl {
    public final MediaController.TransportControls controls;

    public TransportControlsImpl(MediaController.TransportControls controls) {
        this.controls = controls;
    }
}
