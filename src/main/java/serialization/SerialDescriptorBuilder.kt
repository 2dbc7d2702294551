/*
 * Collects a serial descriptor's elements in parallel lists, where index i in every list describes
 * the same element. Each added element has empty annotations and is marked not optional.
 */
package serialization

import kotlinx.serialization.descriptors.SerialDescriptor

class SerialDescriptorBuilder(
    serialName: String
) {
    var annotations: List<Annotation> = emptyList()
    val elementNames = ArrayList<String>()
    val elementNameSet = HashSet<String>()
    val elementDescriptors = ArrayList<SerialDescriptor>()
    val elementAnnotations = ArrayList<List<Annotation>>()
    val elementOptional = ArrayList<Boolean>()

    fun addElement(
        elementName: String,
        descriptor: SerialDescriptor
        ) {
        val annotations: List<Annotation> = emptyList()
        // require throws before any list grows, so a repeated name leaves all lists the same
        // length.
        require(elementNameSet.add(elementName)) { "Element with name '$elementName' is already registered" }
        elementNames.add(elementName)
        elementDescriptors.add(descriptor)
        elementAnnotations.add(annotations)
        elementOptional.add(false)
    }

}
