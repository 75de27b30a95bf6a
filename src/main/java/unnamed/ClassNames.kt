/*
 * getInstance throws IllegalStateException when the default app has not been initialized.
 */
package unnamed

object ClassNames {
    /** The default FirebaseApp. */
    @JvmStatic
    fun app(): FirebaseApp = FirebaseApp.getInstance()
}
