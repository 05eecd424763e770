package app.push4;

import sections.SectionReader;
import ts.TsDescriptor;

/**
 * Makes the reader for an elementary stream type, or null for an unsupported one.
 */
public interface SectionFactory {
    SectionReader createReader(int streamType, TsDescriptor descriptor);
}
