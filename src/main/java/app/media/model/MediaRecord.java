/*
 * Plain holder for one media item's key, title, path, duration, timestamp and selection flag; the
 * constructor sets only the selection flag.
 */
package app.media.model;

public class MediaRecord {

    public String key;
    public String title;
    public String path;
    public long duration;
    public long timestamp;
    public boolean selected;

    public MediaRecord(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Returns null until title is assigned.
        return title;
    }
}
