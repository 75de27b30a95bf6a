package unnamed;

/**
 * Base of the exception records of a crash report.
 */
public abstract class ExceptionDetails {
}
