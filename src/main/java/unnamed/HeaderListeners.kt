/*
 * Declares three empty marker interfaces for the header's back, menu and search callbacks.
 */
package unnamed

/** Listener types the header's setters accept. */
interface OnBackClickListener

interface OnMenuClickListener

interface OnSearchClickListener
