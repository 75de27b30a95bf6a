/*
 * Value holder for one exception: its type, reason, frames, a nested cause and an overflow count,
 * with value equality, hashing and a readable string.
 */
package unnamed;

import java.util.List;

public final class ExceptionInfo extends ExceptionDetails {

  /**
   * type and frames are used in equals and hashCode without null checks, so they must be non-null;
   * reason and causedBy may be null.
   */
  public final String type;
  public final String reason;
  public final List frames;
  public final ExceptionDetails causedBy;
  public final int overflowCount;

  public ExceptionInfo(
      String type,
      String reason,
      List frames,
      ExceptionDetails causedBy,
      int overflowCount) {
    this.type = type;
    this.reason = reason;
    this.frames = frames;
    this.causedBy = causedBy;
    this.overflowCount = overflowCount;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExceptionDetails) {
      // The cast is to ExceptionInfo even though the check is against ExceptionDetails, so fields
      // are compared on the concrete type.
      ExceptionInfo that = (ExceptionInfo) o;
      return (this.type.equals(that.type))
          && ((this.reason == null)
              ? (that.reason == null)
              : this.reason.equals(that.reason))
          && (this.frames.equals(that.frames))
          && ((this.causedBy == null)
              ? (that.causedBy == null)
              : this.causedBy.equals(that.causedBy))
          && (this.overflowCount == that.overflowCount);
    }
    return false;
  }

  /**
   * Folds fields in declaration order: multiply the running value by 1000003, then XOR in the
   * field's hash, using 0 for a null reason or causedBy; after the first field h is 1000003 ^
   * type.hashCode().
   */
  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= (reason == null) ? 0 : reason.hashCode();
    h *= 1000003;
    h ^= frames.hashCode();
    h *= 1000003;
    h ^= (causedBy == null) ? 0 : causedBy.hashCode();
    h *= 1000003;
    // The count is XORed in as the int itself, so equal counts give equal hashes as equals
    // requires.
    h ^= overflowCount;
    return h;
  }

  @Override
  public final String toString() {
    return StringBuilderUtils.appendAndBuild(
        new StringBuilder("Exception{type=")
            .append(type)
            .append(", reason=")
            .append(reason)
            .append(", frames=")
            .append(frames)
            .append(", causedBy=")
            .append(causedBy)
            .append(", overflowCount="),
        overflowCount,
        "}");
  }

}
