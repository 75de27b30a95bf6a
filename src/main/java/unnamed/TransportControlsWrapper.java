/*
 * Hands platform MediaController transport controls to TransportControlsImpl without adding
 * behavior.
 */
package unnamed;

import android.media.session.MediaController;

public class TransportControlsWrapper extends TransportControlsImpl {

    public TransportControlsWrapper(MediaController.TransportControls controls) {
        super(controls);
    }
}
