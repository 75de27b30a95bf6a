package unnamed;

/**
 * Marks the constructor a ByteArrayCopier is made through.
 */
public final class CopierAccessMarker {
}
