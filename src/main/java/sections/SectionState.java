package sections;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

import app.push4.SectionFactory;
import media.TimestampAdjuster;
import ts.TsStream;

/**
 * State of a transport-stream parse: mode (1 single program, 2 HLS, other multi-program), the
 * programs' timestamp streams, readers by PID and the track keys already mapped.
 */
public final class SectionState {
    public final int mode;
    public final List<TsStream> streams = new ArrayList<>();
    public int streamCount;
    public int pcrPid;
    public final SectionFactory factory;
    public SectionReader fallbackReader;
    public final TimestampAdjuster timestampAdjuster = new TimestampAdjuster();
    public final SparseBooleanArray trackIds = new SparseBooleanArray();
    public final SparseBooleanArray seenIds = new SparseBooleanArray();
    public final SparseArray<SectionReader> readers = new SparseArray<>();
    public boolean resetDone;

    public SectionState(int mode, SectionFactory factory, TsStream stream) {
        this.mode = mode;
        this.factory = factory;
        streams.add(stream);
    }
}
