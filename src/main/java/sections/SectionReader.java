package sections;

import extractor.ReaderArgs;
import media.TimestampAdjuster;
import ts.TsStream;

/**
 * Reads one elementary stream once initialised with its program's timestamps and output.
 */
public interface SectionReader {
    void init(TsStream stream, TimestampAdjuster adjuster, ReaderArgs args);
}
