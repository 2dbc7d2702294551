/*
 * ApiMetadataTask subclass that only forwards the socket class to its parent.
 */
package net.jalnerel;

public final class LegacySocketAdapter extends ApiMetadataTask {
    public LegacySocketAdapter(Class<?> cls) {
        super(cls);
    }
}
