package pool;

/** Stand-in for Glide's ArrayPool as the stream encoder calls it (get/put). */
public interface ArrayBufferPool {
    Object acquire(Class arrayClass, int size);

    void release(Object array);
}
