package unnamed;

/**
 * Converts a value of one type to another.
 */
public interface TypeConverter {
}
