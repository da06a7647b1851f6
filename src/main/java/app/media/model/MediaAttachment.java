/*
 * Holds a label and a source path; the constructor also takes a Uri and a display name but keeps
 * neither.
 */
package app.media.model;

import android.net.Uri;

public class MediaAttachment {

    public String label;
    public String sourcePath;

    public MediaAttachment(String label, Uri uri, String sourcePath, String displayName) {
        this.label = label;
        this.sourcePath = sourcePath;
    }
}
