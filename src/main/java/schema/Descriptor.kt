package schema

/** Describes the kind of a serialized value. */
interface Descriptor
