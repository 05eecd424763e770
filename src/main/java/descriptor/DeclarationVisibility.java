package descriptor;

/**
 * Visibility of a declaration in the descriptor model.
 */
public abstract class DeclarationVisibility
{
    public final String name;

    public final boolean isPublicApi;

    protected DeclarationVisibility(String name, boolean isPublicApi)
    {
        this.name = name;
        this.isPublicApi = isPublicApi;
    }

    /**
     * 0 for the same visibility, positive if this one is wider, negative if narrower, null if the
     * two cannot be ordered; a visibility knows no order of its own against the others.
     */
    public Integer relationTo(DeclarationVisibility visibility)
    {
        return this == visibility ? Integer.valueOf(0) : null;
    }

    public String getDisplayName()
    {
        return name;
    }

    public DeclarationVisibility normalize()
    {
        return this;
    }
}
