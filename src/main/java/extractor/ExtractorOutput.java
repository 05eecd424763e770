package extractor;

/**
 * Where extracted tracks go.
 */
public interface ExtractorOutput {
}
