// Stands in for OkGo's Progress (com.lzy.okgo), which no registry serves.
package com.lzy.okgo.model;

public class Progress {
    /** Bytes done so far; totalSize is -1 when the length is unknown. */
    public long currentSize;
    public long totalSize;
}
