// Stand-in for Glide's ImageHeaderParser: its ImageType enum, which image.HeaderParser and push.PushUtils use.
package com.bumptech.glide.load;

public interface ImageHeaderParser {
    enum ImageType {
        JPEG,
        UNKNOWN
    }
}
