package image;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import pool.ArrayPool;

/**
 * Reads an image's type and EXIF orientation from its header; -1 or UNKNOWN when it cannot tell.
 */
public interface HeaderParser {
    int getOrientation(InputStream in, ArrayPool pool) throws IOException;

    ImageType getType(InputStream in) throws IOException;

    ImageType getTypeFromBuffer(ByteBuffer buffer) throws IOException;
}
