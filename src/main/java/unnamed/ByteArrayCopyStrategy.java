/*
 * With one abstract method, any lambda taking the three arguments implements it.
 */
package unnamed;

/**
 * Copies size bytes of an array from offset.
 */
public interface ByteArrayCopyStrategy {
    byte[] copyFrom(byte[] bytes, int offset, int size);
}
