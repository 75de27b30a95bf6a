package unnamed

/**
 * Wraps the given firebaseApp so it can be used as an AppHolder.
 */
class FirebaseAppHolder(
    val firebaseApp: FirebaseApp,
) : AppHolder
