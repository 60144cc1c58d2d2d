/*
 * Mutable holder for flags, a duration, a URL string and named long offsets; only enabled is fixed
 * at construction.
 */
package com.tencent.tmediacodec.state;

import java.util.HashMap;
import java.util.Map;

public final class CodecState {
    public final boolean enabled;
    public long duration;
    public String url = "";
    public boolean loaded;
    public boolean playing;
    public boolean closed;

    /**
     * The map itself is never replaced, but entries can be added or changed freely.
     */
    public final Map<String, Long> offsets = new HashMap<>();

    public CodecState(boolean enabled) { this.enabled = enabled; }
}
