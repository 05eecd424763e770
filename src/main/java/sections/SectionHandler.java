package sections;

import extractor.ReaderArgs;
import media.TimestampAdjuster;
import ts.TsPacket;
import ts.TsStream;

/**
 * Handles the PSI sections of one PID.
 */
public interface SectionHandler {
    void handleSection(TsPacket packet);

    void onInit(TsStream stream, TimestampAdjuster adjuster, ReaderArgs args);
}
