package unnamed

/**
 * Checks used by dispatchers and the JSON tree encoders and decoders.
 */
object CoroutineUtils2 {
    fun checkParallelism(parallelism: Int) {
        require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
    }
}
