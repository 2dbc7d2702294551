// n5.g_2 is kotlinx.serialization's SerialDescriptor (minified name as the code writes it).
package n5

typealias g_2 = kotlinx.serialization.descriptors.SerialDescriptor
