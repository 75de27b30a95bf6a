package unnamed

/**
 * A node of a JSON tree built by the tree encoders: an object ([ReadOnlyMapWrapper]), an array
 * ([JsonTreeArray]) or a primitive ([FormattedContent]).
 */
abstract class JsonTreeElement
