// Stand-in for kotlinx.serialization's DescriptorSchemaCache key holder (r5.l_2): the key a_5
// under which a descriptor's cached value is kept.
package r5

object l_2 {
    @JvmField val a_5 = Any()
}
