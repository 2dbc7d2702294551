/*
 * Drawer callback keyed by drawer number; the default no-op methods let an implementer override
 * just the open event or just the close event.
 */
package mapdownload;

/**
 * Told when one of the home screen's drawers opens or closes (1 the left drawer, 2 the right one);
 * the navigator keeps these listeners in its entries. A listener overrides what it needs.
 */
public interface MapDownloadListener {
    default void onDrawerClosed(int drawer) {
    }

    default void onDrawerOpened(int drawer) {
    }
}
