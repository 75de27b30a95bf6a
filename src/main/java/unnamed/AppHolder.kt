package unnamed

/**
 * Something that holds the app's FirebaseApp.
 */
interface AppHolder
