package unnamed

class DescriptorArrayProvider(val count: Int, val prefix: String, val owner: NamedDescriptor) : () -> Array<SerialDescriptor> {
    override fun invoke(): Array<SerialDescriptor> {
        val size = count
        // Each element gets the name prefix.elementName, e.g. "Color" and "RED" give "Color.RED".
        // The count must not exceed owner.elements.
        return Array(size) { i -> TypeUtils.buildDescriptor("$prefix.${owner.elements[i]}", DescriptorKind.ELEMENT, emptyArray(), DescriptorBuilders.empty) }
    }
}
