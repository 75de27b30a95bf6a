package unnamed

// Suspend action that accepts a string and does nothing with it.
class PlaceholderSuspendLambda : suspend (String) -> Unit {
    /**
     * Never suspends; fits wherever a no-op suspend (String) -> Unit is needed.
     */
    override suspend fun invoke(value: String) {
    }
}
