// Stand-in for Glide's ImageHeaderParser: its ImageType enum, used by push.PushUtils.
package com.bumptech.glide.load;

public interface ImageHeaderParser {
    enum ImageType {
        JPEG,
        UNKNOWN
    }
}
