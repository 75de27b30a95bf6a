/*
 * With one abstract method, it can be implemented by a lambda.
 */
package unnamed;

/**
 * Makes a new replay buffer.
 */
public interface BufferFactory {
    Buffer call();
}
